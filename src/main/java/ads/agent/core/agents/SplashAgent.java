/*
 * Drives the shared SplashAdLoader. load fetches without a listener, open and show load into a
 * given host, and every close variant dismisses the one splash, whatever ad is passed. open with a
 * position first starts the SDK through initAgent when one is set and not yet ready, then loads by
 * position with no ad info.
 */
package ads.agent.core.agents;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.reward.video.SplashAdLoader;
import app.ads.splash.ActivityHolder;
import app.cache.cleanup.LogUtils;

/** Splash ads through the MiMo splash loader; it shows as it loads. */
public class SplashAgent extends BaseAgent {
    /** Starts the SDK first when a splash is opened before it is ready; set by AdPlugin.openSplash. */
    public InitAgent initAgent;

    /** Shows the splash over the current activity, in the store's splash container. */
    @Override
    public void load(AdInfo info) {
        SplashAdLoader.getInstance().loadWithoutListener(info);
    }

    public void show(AdInfo info, ActivityProvider provider) {
        open(info, provider);
    }

    @Override
    public void open(AdInfo info, ActivityProvider provider) {
        SplashAdLoader.getInstance().load(info, provider);
    }

    public void close() {
        SplashAdLoader.getInstance().dismiss();
    }

    @Override
    public void close(AdInfo info) {
        close();
    }

    @Override
    public void clearTimeOut(AdInfo info) {
        close();
    }

    /** Shows the splash of the ad position (its MiMo tag id), once the SDK is ready. */
    public void open(String mode, String tag, final String adPosition, String scid) {
        LogUtils.logDebug("SplashAgent", "open " + mode + " " + tag + " " + adPosition + " " + scid);
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                SplashAdLoader loader = SplashAdLoader.getInstance();
                loader.sourceAd = null; // no ad info: the loader reports by position
                loader.loadAd(adPosition, null);
            }
        };
        // Without an initAgent, or once it is initialized, the load runs at once. Otherwise it
        // runs from the init callback, after the initialized flag has been set.
        if (initAgent == null || initAgent.initialized) {
            load.run();
        } else {
            // The host passed is a method reference to the application from ActivityHolder;
            // loadSource does not use it.
            initAgent.loadSource(ActivityHolder.getInstance()::getApplication, new InitAgent.InitListener() {
                @Override
                public void onInit() {
                    load.run();
                }
            });
        }
    }
}
