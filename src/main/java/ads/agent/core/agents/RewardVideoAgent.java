/*
 * Wraps RewardVideoAdLoader. show and load only load the video, while open, with or without a
 * host, displays it. Close and a time-out both destroy it.
 */
package ads.agent.core.agents;

import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;
import ads.reward.video.RewardVideoAdLoader;

/** Reward videos through the MiMo reward video. */
public class RewardVideoAgent extends BaseAgent {
    public final RewardVideoAdLoader video = new RewardVideoAdLoader();

    /** AdPlugin's load of a reward video. */
    public void show(AdInfo info) {
        // This only loads; the video is displayed by open.
        load(info);
    }

    @Override
    public void load(AdInfo info) {
        video.loadAd(info);
    }

    public void open(AdInfo info) {
        open(info, host(info));
    }

    @Override
    public void open(AdInfo info, ActivityProvider provider) {
        video.showAd(info, provider);
    }

    @Override
    public void close(AdInfo info) {
        video.destroyAd(info);
    }

    @Override
    public void clearTimeOut(AdInfo info) {
        close(info);
    }
}
