/*
 * Wraps InterstitialAdLoader. prepare and load load the ad, show and both open variants display it
 * through a host, close destroys it, and a time-out releases it.
 */
package ads.agent.core.agents;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.reward.video.InterstitialAdLoader;

/** Full-screen interstitials through the MiMo interstitial. */
public class InterstitialAgent extends BaseAgent {
    public final InterstitialAdLoader interstitial = new InterstitialAdLoader();

    public void prepare(AdInfo info) {
        load(info);
    }

    @Override
    public void load(AdInfo info) {
        interstitial.loadAd(info);
    }

    /** Shows the loaded ad in the store's host. */
    public void show(AdInfo info) {
        open(info, host(info));
    }

    public void open(AdInfo info) {
        show(info);
    }

    @Override
    public void open(AdInfo info, ActivityProvider provider) {
        interstitial.showAd(info, provider);
    }

    @Override
    public void close(AdInfo info) {
        interstitial.destroyAd(info);
    }

    /** Drops the loaded ad without reporting it. */
    public void dismiss(AdInfo info) {
        interstitial.releaseAd(info);
    }

    @Override
    public void clearTimeOut(AdInfo info) {
        // A time-out only releases the loaded ad; the destroy that close performs is not used
        // here.
        dismiss(info);
    }
}
