// Stand-in for the Xiaomi MiMo mediation SDK's loaded banner (Xiaomi's AAR, not served by Maven):
// show puts its view into the banner container of the request (render failure without one); a tap
// on the view is a click, its close view dismisses it.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.internal.StandIn;

public class MMBannerAd {
    private final Activity activity;
    private final String tagId;
    private final MMAdConfig config;

    MMBannerAd(Activity activity, String tagId, MMAdConfig config) {
        this.activity = activity;
        this.tagId = tagId;
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        ViewGroup container = config.getBannerContainer();
        if (container == null) {
            listener.onAdRenderFail(StandIn.ERROR_RENDER, "no banner container");
            return;
        }
        container.addView(new StandIn.AdView(activity, tagId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }));
        listener.onAdShow();
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);

        void onAdClicked();
    }
}
