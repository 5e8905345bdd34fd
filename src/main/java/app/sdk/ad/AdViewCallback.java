package app.sdk.ad;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.sdk.lib.common.bridge.AdDispatcher;
import app.sdk.lib.common.bridge.callback.DoneCallback;
import app.cache.cleanup.LogUtils;

public class AdViewCallback {
    public static AdViewCallback getLabel;

    public AdViewCallback() {
        HexDecryptUtils.decrypt(new byte[]{}, 72);
        containers = 100;
        application = null;
    }

    public static AdViewCallback getInstance() {
        if (getLabel == null) {
            getLabel = new AdViewCallback();
        }
        return getLabel;
    }
    public int containers;
    public String application;

    public void setAdListener(Listener listener) {

    }


    public void notifyState(boolean show, String message) {
        if (AdDispatcher.callback != null) {
            AdDispatcher.callback.onState(show, message);
        }
    }


    public void showAd(Context activity, String position) {
        if (AdDispatcher.callback != null) {
            AdDispatcher.callback.onShow(activity, position);
            AdDispatcher.callback.onDone(containers, new DoneCallback() {}
            );
        }else {
            LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 252), Base64DecryptUtils.decrypt(new byte[]{}, 100));
        }
    }

    public String getApplication() {
        return application;
    }

    public interface Listener {}
}
