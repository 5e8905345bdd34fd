/*
 * A static front for settings values stored in AdSdkHolder, with a listener list that is told
 * after each update, and a helper that places a banner container at the bottom of the current
 * activity. update writes the values first and only then calls the listeners, so a listener that
 * reads getString sees the new values.
 */
package com.config;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.splash.ActivityHolder;
import app.config.remote2.AdSdkHolder;
import app.timing.ui.DensityUtils;

/**
 * The remote-config values the ad code reads, kept in the SDK settings ({@link AdSdkHolder}), and
 * the listeners told when new values are laid over them.
 */
public final class ConfigStore {
    /**
     * Copy-on-write lets listeners be added while update is iterating. Iteration uses a snapshot,
     * so a listener added during an update is not called for that update.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private ConfigStore() {
    }

    /** The value under the key, "" when there is none. */
    public static String getString(String key) {
        return AdSdkHolder.getInstance().getString(key);
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Lays new values over the settings and tells every listener what kind of values they were
     * ({@code app.core.base.common.lifecycle.ConfigUpdateType}) and whose ({@code app.ads.splash.DeviceIdentity}).
     */
    public static void update(int type, int identity, JSONObject values) {
        AdSdkHolder.getInstance().update(values);
        for (Listener listener : listeners) {
            listener.onUpdate(type, identity);
        }
    }

    public interface Listener {
        void onUpdate(int type, int identity);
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
        // Looks the slot up by tag, so repeated calls with the same tag reuse one view instead of
        // stacking banners.
        View slot = content.findViewWithTag(tag);
        if (slot instanceof FrameLayout) {
            return (FrameLayout) slot;
        }
        FrameLayout banner = new FrameLayout(activity);
        banner.setTag(tag);
        // Full width and 50dp tall, for example 138 px at density 2.75, and laid along the bottom
        // edge over the existing content.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 50), Gravity.BOTTOM));
        return banner;
    }
}
