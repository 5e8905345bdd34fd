/*
 * Thin entry point that passes AdInfo load, open and close calls to the MiMoAdHub singleton, and
 * handles results by releasing the info and notifying AdController.
 */
package ads.reward.video;

import ads.agent.base.AdController;
import ads.agent.base.ActivityProvider;
import ads.agent.base.AdInfo;

/**
 * 广告入口委托：把 AdInfo 的各项操作转交给 MiMo 中枢（MiMoAdHub）和 AdController。
 */

public class MiMoAdDelegate {
    public void release(AdInfo info) {
        info.release();
    }

    public void forward(AdInfo info) {
        MiMoAdHub.getInstance().loadAd(info);
    }

    public void handleResult(AdInfo info) {
        // A null info is silently ignored, so neither recycling nor the controller notification
        // happens.
        if (info != null) {
            // Recycling runs first; the ad id passed to notifyResult is read afterwards.
            info.release();
            AdController.getInstance().notifyResult(info.getId());
        }
    }

    public void dispatch(AdInfo info, ActivityProvider listener) {
        MiMoAdHub.getInstance().openAd(info, listener);
    }

    /**
     * Accepts every package list, including an empty one.
     */
    public boolean accepts(String... pkgs) {
        return true;
    }

    /**
     * Closes the ad through MiMoAdHub.closeAd, which picks the agent by ad type.
     */
    public void delegate(AdInfo info) {
        MiMoAdHub.getInstance().closeAd(info);
    }
}
