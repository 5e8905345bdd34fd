/*
 * Starts the MiMo SDK with the app id read from the SDK settings, and tells the listener when the
 * start succeeds.
 */
package ads.agent.core.agents;

import ads.agent.core.plugin.AdDialogView;
import ads.reward.video.MiMoAdInitializer;
import app.config.remote2.AdSdkHolder;

/** Starts the MiMo ad SDK with the app id of the SDK setting {@code mimoAppId}. */
public class InitAgent {
    public boolean initialized;

    public void loadSource(AdDialogView host, final InitListener listener) {
        String appId = AdSdkHolder.getInstance().getString("mimoAppId");
        MiMoAdInitializer.getInstance().init(appId, new MiMoAdInitializer.InitListener() {
            @Override
            public void onSuccess() {
                // The flag takes the initializer's own state rather than plain true, and the
                // listener is only called from this success callback.
                initialized = MiMoAdInitializer.getInstance().isInitialized();
                listener.onInit();
            }
        });
    }

    /** Told when the SDK's start has answered (see {@link #initialized}). */
    public interface InitListener {
        default void onInit() {
        }
    }
}
