package ads.reward.video;

import ads.agent.base.AdController;
import ads.sdk.core.model.AdInfo;
import ads.sdk.core.model.AdListener2;

/**
 * 广告入口委托：把 AdInfo 的各项操作转交给 AdInfo 和 AdController。
 */

public class AdEntry {
    public void release(AdInfo info) {
        info.dispose();
    }

    public void forward(AdInfo info) {
        AdInfo.channelPriceMap().send(info);
    }

    public void handleResult(AdInfo info) {
        // A null info is silently ignored, so neither recycling nor the controller notification
        // happens.
        if (info != null) {
            // Recycling runs first; the ad id passed to notifyResult is read afterwards.
            info.recycle();
            AdController.getInstance().notifyResult(info.getAdId());
        }
    }

    public void dispatch(AdInfo info, AdListener2 listener) {
        AdInfo.channelPriceMap().handle(info, listener);
    }

    public boolean accepts(String... pkgs) {
        return true;
    }

    public void delegate(AdInfo info) {
        AdInfo.channelPriceMap().accept(info);
    }
}
