// Stand-in for the Xiaomi MiMo mediation SDK's banner loader (Xiaomi's AAR, not served by Maven):
// a load answers on the main thread with one banner, or with the load error of StandIn.checkLoad.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final Activity activity;
    private final String tagId;

    public MMAdBanner(Activity activity, String tagId) {
        this.activity = activity;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandIn.checkLoad(tagId);
                if (error != null) {
                    listener.onBannerAdLoadError(error);
                } else {
                    listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(activity, tagId, config)));
                }
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
