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
import ad.core.player.view.NativeAd;
import ads.agent.base.ActivityProvider;
import ads.agent.base.NativeAdProxy;
import ads.agent.base.Storage;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.cache.cleanup.LogUtils;

public class CountdownActivity extends Activity {
    public static final String TAG = CountdownActivity.class.getSimpleName();

    public int pageIndex;
    public NativeBannerAdView pageLoader;
    public CircleCountDownView countdownView;
    public ImageView closeButton;
    public LinearLayout topContainer, bottomContainer;
    public NativeAd pageData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 121));

        setContentView(2131493164);

        Intent intent = getIntent();
        pageIndex = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{}, 70), -1);
        if (pageIndex == -1) {
            LogUtils.logDebugPair(TAG, HexDecryptUtils.decrypt(new byte[]{}, 153));
            finish();
            return;
        }

        pageData = (NativeAd) NativeAdProxy.getInstance().getNativeData(pageIndex);
        pageLoader = new NativeBannerAdView(this, pageData);

        topContainer = findViewById(R.id.content);
        bottomContainer = findViewById(R.id.download_layout);
        countdownView = findViewById(R.id.count_down_view);
        closeButton = findViewById(R.id.iv_close_btn);

        pageLoader.setAdView(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return CountdownActivity.this;
            }

            @Override
            public void containers(View rootView, String routeName) {
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                rootView.setLayoutParams(layoutParams == null ? new FrameLayout.LayoutParams(-1, -1) : layoutParams);
                topContainer.removeAllViews();
                topContainer.addView(rootView);

                bottomContainer.removeAllViews();
                bottomContainer.addView(pageLoader.getBottomView());
            }
        });

        startCountdown();
    }

    public final void startCountdown() {
        BackgroundRunner.postDelayed2(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        }, 15000L);

        countdownView.setVisibility(View.VISIBLE);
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
                    if (pageLoader != null) {
                        pageLoader.dismiss();
                        Storage.getInstance().entry(pageIndex).apply();
                        pageLoader = null;
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
