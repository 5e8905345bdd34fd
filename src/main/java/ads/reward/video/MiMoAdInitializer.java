/*
 * Starts the Xiaomi MiMo ad SDK through one lazily created shared instance and reports readiness
 * to a listener supplied by the caller. init builds an SDK config whose debug flag comes from the
 * device debug mode, and it names the app by its package label. It then hands a callback to
 * MiMoNewSdk.init. That callback updates the shared initialized flag and initCount, and it posts
 * listener notification to BackgroundRunner. Once the instance is initialized, later init calls
 * answer the listener at once and skip the SDK.
 */
package ads.reward.video;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.ads.splash.ActivityHolder;
import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.cleanup.BackgroundRunner;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Xiaomi Ad SDK Initializer
 */
public class MiMoAdInitializer {

    public static MiMoAdInitializer instance = null;

    /**
     * Only the SDK success callback sets this to true. init checks it to return early, and
     * isInitialized exposes it.
     */
    public boolean initialized = false;

    /**
     * Counts the SDK success callbacks that were acted on. It is only incremented while it is
     * zero, so it goes from 0 to 1 once and then stays there.
     */
    public int initCount;

    /**
     * Added to the front of the message text of every log line this class writes.
     */
    public String tag = HexDecryptUtils.decrypt(new byte[]{}, 147);
    
    public static MiMoAdInitializer getInstance() {
        if (instance == null)
            instance = new MiMoAdInitializer();
        return instance;
    }

    public void init(String appId, final InitListener listener) {
        // A repeat call answers the listener synchronously on the caller's thread, while the first
        // success is posted to BackgroundRunner.
        if (initialized) {
            if (listener != null)
                listener.onSuccess();

            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 167),
                    tag + Base64DecryptUtils.decrypt(new byte[]{}, 41));
            return;
        }

        String appName = getAppLabel();

        // Only a debug mode of exactly 1 turns on SDK debug, so 0 or 2 both give false.
        boolean isDebug = DeviceInfo.getDebugMode() == 1;
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().
                setDebug(isDebug).
                build();

        // Log a value read from the content of an SDK tracking action; failures are ignored
        try {
            // Any exception thrown while building the action or reading its content is swallowed,
            // so this logging step cannot stop the SDK init below.
            String actionValue = new BaseAction.Builder(ActivityHolder.getInstance().getApplication())
                    .action(Base64DecryptUtils.decrypt(new byte[]{}, 153)).tagId("").triggerId("")
                    .build().mContent.optString(Base64DecryptUtils.decrypt(new byte[]{}, 128));

            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 166),
                    tag + HexDecryptUtils.decrypt(new byte[]{}, 214) + actionValue);
        }catch (Exception e){ }

        MiMoNewSdk.init(ActivityHolder.getInstance().getApplication(),
                appId , appName, config, new IMediationConfigInitListener() {

            @Override
            public void onSuccess() {

                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 249),
                        tag + Base64DecryptUtils.decrypt(new byte[]{}, 67));

                // Guarding on initCount means only the first success sets the flag and notifies
                // the listener. Any later success callback is ignored.
                if (initCount == 0) {
                    initCount++;
                    initialized = true;
                    BackgroundRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int error) {
                String msg = tag + HexDecryptUtils.decrypt(new byte[]{}, 127) + error;
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 45), msg);

                if (initCount == 0) {
                    initialized = false; // Back to uninitialized status; not counted, so a later init is answered
                    BackgroundRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onSuccess();
                        }
                    });
                }
            }
        });
    }
    
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Reads the label of the running app's own package. On NameNotFoundException it returns the
     * empty string, which init then passes to the SDK as the app name.
     */
    public String getAppLabel() {
        try {
            final Context context = ActivityHolder.getInstance().getApplication();
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo;
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            return pm.getApplicationLabel(appInfo).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
    
    /**
     * Callback type for init. Its single method is called when init reports readiness.
     */
    public interface InitListener {
        void onSuccess();
    }
}
