// Stand-in for the Xiaomi MiMo mediation SDK's splash ad (Xiaomi's AAR, not served by Maven):
// a load shows its view in the request's splash container on the main thread and dismisses it
// after SHOW_MILLIS; its close view skips it, a tap on it is a click. Errors: the load error of
// StandIn.checkLoad, or no container to show in.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandIn;

public class MMAdSplash {
    public static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String tagId;

    public MMAdSplash(Activity activity, String tagId) {
        this.activity = activity;
        this.tagId = tagId;
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandIn.checkLoad(tagId);
                ViewGroup container = config.getSplashContainer();
                if (error == null && container == null) {
                    error = new MMAdError(StandIn.ERROR_RENDER, "no splash container");
                }
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                show(container, listener);
            }
        });
    }

    private void show(ViewGroup container, final SplashAdInteractionListener listener) {
        final StandIn.AdView[] view = new StandIn.AdView[1];
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                view[0].detach();
                listener.onAdDismissed();
            }
        };
        view[0] = new StandIn.AdView(activity, tagId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                StandIn.cancel(dismiss);
                listener.onAdSkip();
            }
        });
        container.addView(view[0]);
        listener.onAdShow();
        StandIn.postDelayed(dismiss, SHOW_MILLIS);
    }

    public interface SplashAdInteractionListener {
        void onAdDismissed();

        void onAdSkip();

        void onAdClicked();

        void onAdShow();

        void onError(MMAdError error);
    }
}
