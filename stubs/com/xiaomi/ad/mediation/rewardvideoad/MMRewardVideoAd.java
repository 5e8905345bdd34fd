// Stand-in for the Xiaomi MiMo mediation SDK's loaded reward video (Xiaomi's AAR, not served by
// Maven): showAd covers the activity's content with its view and plays for PLAY_MILLIS, then
// reports completion and the reward; closing earlier skips the video (no
// reward). A tap on the view is a click; its close view closes the ad.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandIn;

public class MMRewardVideoAd {
    public static final long PLAY_MILLIS = 15000;

    private final String tagId;
    private RewardVideoAdInteractionListener listener;
    private StandIn.AdView view;
    private boolean completed;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            completed = true;
            listener.onAdVideoComplete(MMRewardVideoAd.this);
            listener.onAdReward(MMRewardVideoAd.this, new MMAdReward());
        }
    };

    MMRewardVideoAd(String tagId) {
        this.tagId = tagId;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            listener.onAdError(this, new MMAdError(StandIn.ERROR_RENDER, "cannot show"));
            return;
        }
        final MMRewardVideoAd ad = this;
        view = new StandIn.AdView(activity, tagId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!completed) {
                    StandIn.cancel(complete);
                    listener.onAdVideoSkipped(ad);
                }
                listener.onAdClosed(ad);
            }
        });
        view.showOver(activity);
        listener.onAdShown(this);
        StandIn.postDelayed(complete, PLAY_MILLIS);
    }

    public void destroy() {
        StandIn.cancel(complete);
        if (view != null) {
            view.detach();
        }
    }

    public interface RewardVideoAdInteractionListener {
        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }
}
