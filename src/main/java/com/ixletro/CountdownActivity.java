/*
 * Shows a stored native ad full screen for the ad id passed in the launching intent, and lets the
 * user close it only after a fifteen-second countdown. onCreate reads the id, fetches the ad data
 * from NativeAdProxy and wraps it in a NativeBannerAdView. That view gets an ActivityProvider that
 * puts the ad's page view in the top container and its bottom view in the bottom container.
 * startCountdown then runs the circular countdown, reveals the close button when it ends, and
 * wires the close handler that dismisses the ad, applies a Storage entry for the id and finishes.
 */
package com.ixletro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.app.countdown.CircleCountDownView;

import ad.banner.view.NativeBannerAdView;
import ad.core.player.view.ActivityHolder;
import ads.agent.base.ActivityProvider;
import ads.agent.base.NativeAdProxy;
import ads.agent.base.Storage;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;

public class CountdownActivity extends Activity {
    public static final String TAG = CountdownActivity.class.getSimpleName();

    public int adId;
    public NativeBannerAdView adView;
    public CircleCountDownView countdownView;
    public ImageView closeButton;
    public LinearLayout topContainer, bottomContainer;
    public ActivityHolder nativeAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 121));

        setContentView(2131493164);

        Intent intent = getIntent();
        // A missing extra returns the default -1, so the activity finishes before any view is
        // looked up and none of the view fields are set on that path.
        adId = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{}, 70), -1);
        if (adId == -1) {
            LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 153));
            finish();
            return;
        }

        // The cast assumes the proxy holds an ActivityHolder for this id; any other type throws
        // ClassCastException inside onCreate.
        nativeAd = (ActivityHolder) NativeAdProxy.getInstance().getNativeData(adId);
        adView = new NativeBannerAdView(this, nativeAd);

        // The provider's containers callback writes into topContainer and bottomContainer, so
        // these lookups come before setAdView.
        topContainer = findViewById(R.id.content);
        bottomContainer = findViewById(R.id.download_layout);
        countdownView = findViewById(R.id.count_down_view);
        closeButton = findViewById(R.id.iv_close_btn);

        adView.setAdView(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return CountdownActivity.this;
            }

            @Override
            public void containers(View pageView, String tag) {
                ViewGroup.LayoutParams layoutParams = pageView.getLayoutParams();
                // A page view keeps its own layout params, and only one without any is made to
                // fill the parent.
                pageView.setLayoutParams(layoutParams == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) : layoutParams);
                // Clearing first makes a repeated containers call replace the shown views rather
                // than stack them.
                topContainer.removeAllViews();
                topContainer.addView(pageView);

                bottomContainer.removeAllViews();
                bottomContainer.addView(adView.getBottomView());
            }
        });

        startCountdown();
    }

    public final void startCountdown() {
        // The reveal and the countdown length both use 15000, so the close button replaces the
        // circle as the countdown runs out.
        BackgroundRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        }, 15000L);

        countdownView.setVisibility(View.VISIBLE);
        // Posting to the view defers the countdown setup until the view's message queue runs,
        // after it has been made visible.
        countdownView.post(new Runnable() {
            @Override
            public void run() {
                countdownView.setTimeLength(15000L);
                countdownView.startCountDown(15L);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Nulling adView after the first close makes later taps skip the block, so
                    // dismiss, the Storage entry and finish run once.
                    if (adView != null) {
                        adView.dismiss();
                        Storage.getInstance().entry(adId).apply();
                        adView = null;
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With this empty override, back never closes the ad, and the close button is the only way out
     * once an ad is shown.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
