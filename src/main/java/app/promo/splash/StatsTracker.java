/*
 * MMKV holds three kinds of entries: the day the counts belong to, the counted keys as one
 * newline-ended list, and one counter per key. Every read or write of a count first calls
 * resetIfNewDay, so counts from an earlier day are never seen. Settings come from AdSdkHolder on
 * each call, except the stats switch, which initialize reads once.
 */
package app.promo.splash;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;
import app.config.remote2.AdSdkHolder;

/**
 * Daily splash impression counts per key, kept in MMKV and started afresh each day, and whether a
 * splash may show: keys listed in the setting {@code splashExemptKeys} always may, others up to the
 * setting {@code splashDailyLimit} a day (0 = no limit). The setting {@code splashStats} = 0 turns
 * the stats off.
 */
public final class StatsTracker {
    private static final String TAG = "StatsTracker";
    static final String DAY = "splash_stats_day";
    private static final String KEYS = "splash_stats_keys";
    private static final String COUNT = "splash_stats_count_";

    /**
     * False until initialize runs.
     */
    public static boolean enabled;

    private StatsTracker() {
    }

    public static void initialize() {
        // A missing setting defaults to 1, so stats are on unless the setting is 0.
        enabled = AdSdkHolder.getInstance().getInt("splashStats", 1) != 0;
    }

    /** Forgets the counts of an earlier day. */
    public static void resetIfNewDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(MmkvStore.getString(DAY, ""))) {
            // The key list is how the earlier day's counters are found; split drops the trailing
            // empty entry.
            for (String key : MmkvStore.getString(KEYS, "").split("\n")) {
                MmkvStore.remove(COUNT + key);
            }
            MmkvStore.putString(KEYS, "");
            MmkvStore.putString(DAY, today);
        }
    }

    public static void recordImpression(int count, String key, String value) {
        if (!enabled) {
            return;
        }
        resetIfNewDay();
        // A key joins the list only when its counter does not exist yet, so it is listed once per
        // day.
        if (!MmkvStore.contains(COUNT + key)) {
            MmkvStore.putString(KEYS, MmkvStore.getString(KEYS, "") + key + "\n");
        }
        // Adds count to today's total, so a key at 2 with count 1 is stored as 3.
        MmkvStore.putInt(COUNT + key, getCount(key) + count);
        LogUtils.logDebug(TAG, key + " +" + count + " (" + value + ")");
    }

    /** Today's impressions of the key. */
    public static int getCount(String key) {
        resetIfNewDay();
        return MmkvStore.getInt(COUNT + key, 0);
    }

    public static boolean isSpecialKey(String key) {
        return Arrays.asList(AdSdkHolder.getInstance().getStrings("splashExemptKeys")).contains(key);
    }

    /** With the stats off, the caller's wish; else the wish within the key's daily limit. */
    public static boolean shouldShow(boolean wanted, String key, String extra) {
        // Exempt keys and unwanted splashes return the wish unchanged.
        if (!enabled || !wanted || isSpecialKey(key)) {
            return wanted;
        }
        int limit = AdSdkHolder.getInstance().getInt("splashDailyLimit", 0);
        // With a limit of 3, a key shown twice today may show again; at 3 it may not.
        boolean show = limit <= 0 || getCount(key) < limit;
        LogUtils.logDebug(TAG, key + " (" + extra + ") show: " + show);
        return show;
    }

    /** The splash window fills its parent. */
    public static void applyLayoutSize(FrameLayout window) {
        ViewGroup.LayoutParams params = window.getLayoutParams();
        // A view without layout params gets new ones.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayoutParams(params);
    }
}
