package com.config;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.splash.ActivityHolder;
import app.timing.ui.DensityUtils;

public final class ConfigStore {

    private ConfigStore() {
    }

    /**
     * The banner slot with this tag over the current activity's content: a 50dp strip along the
     * bottom, made on first use. Null when there is no activity.
     */
    public static FrameLayout getBannerLayout(String tag) {
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View slot = content.findViewWithTag(tag);
        if (slot instanceof FrameLayout) {
            return (FrameLayout) slot;
        }
        FrameLayout banner = new FrameLayout(activity);
        banner.setTag(tag);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 50), Gravity.BOTTOM));
        return banner;
    }
}
