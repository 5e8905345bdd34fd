/*
 * Wraps BannerAdLoader for banners. show and load both open the ad in the store's host, and open
 * sets the loader's width from the screen before posting the delayed load. Close and a time-out
 * both remove the banner and its container by the info's id.
 */
package ads.agent.core.agents;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.reward.video.BannerAdLoader;

/** Banners through the MiMo banner: a banner shows as soon as it is loaded. */
public class BannerAgent extends BaseAgent {
    public final BannerAdLoader banner = new BannerAdLoader();

    /** AdPlugin's load of a banner: it shows in the store's host. */
    public void show(AdInfo info) {
        load(info);
    }

    @Override
    public void load(AdInfo info) {
        open(info, host(info));
    }

    @Override
    public void open(AdInfo info, ActivityProvider provider) {
        banner.init();
        banner.loadAdDelayed(info, provider);
    }

    @Override
    public void close(AdInfo info) {
        banner.removeBanner(info);
    }

    @Override
    public void clearTimeOut(AdInfo info) {
        close(info);
    }
}
