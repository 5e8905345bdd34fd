// Stand-in for the Xiaomi MiMo mediation SDK's loaded full-screen interstitial (Xiaomi's AAR, not
// served by Maven): showAd covers the activity's content with its view (render failure without an
// activity or once destroyed); a tap on the view is a click, its close view closes it.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.internal.StandIn;

public class MMFullScreenInterstitialAd {
    private final String tagId;
    private FullScreenInterstitialAdInteractionListener listener;
    private StandIn.AdView view;
    private boolean destroyed;

    MMFullScreenInterstitialAd(String tagId) {
        this.tagId = tagId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing() || destroyed) {
            listener.onAdRenderFail(this, StandIn.ERROR_RENDER, "cannot show");
            return;
        }
        final MMFullScreenInterstitialAd ad = this;
        view = new StandIn.AdView(activity, tagId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(ad);
            }
        });
        view.showOver(activity);
        listener.onAdShown(this);
    }

    public void onDestroy() {
        destroyed = true;
        if (view != null) {
            view.detach();
        }
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
