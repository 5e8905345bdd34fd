/*
 * Forwards ad show and state events to the static callback held by AdDispatcher, through a lazily
 * created shared instance. showAd passes the context and position to onShow, then reports doneCode
 * through onDone; when no callback is set it only writes a debug log line.
 */
package app.sdk.ad;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.sdk.lib.common.bridge.AdDispatcher;
import app.sdk.lib.common.bridge.callback.DoneCallback;
import app.cache.cleanup.LogUtils;

public class AdViewCallback {
    public static AdViewCallback instance;

    public AdViewCallback() {
        HexDecryptUtils.decrypt(new byte[]{}, 72);
        // 100 is the code that showAd sends with onDone unless a caller changes the public field
        // first.
        doneCode = 100;
        application = null;
    }

    public static AdViewCallback getInstance() {
        if (instance == null) {
            instance = new AdViewCallback();
        }
        return instance;
    }
    public int doneCode;
    public String application;

    public void setAdListener(Listener listener) {

    }


    public void notifyState(boolean show, String message) {
        if (AdDispatcher.callback != null) {
            AdDispatcher.callback.onState(show, message);
        }
    }


    public void showAd(Context activity, String position) {
        // notifyState and showAd both do nothing with the callback while it is null.
        if (AdDispatcher.callback != null) {
            AdDispatcher.callback.onShow(activity, position);
            AdDispatcher.callback.onDone(doneCode, new DoneCallback() {}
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
