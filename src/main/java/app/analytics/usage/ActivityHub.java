/*
 * Fans lifecycle calls out to every UsageTimer held in a map keyed by integer, and passes event
 * tracking and initialization through to ActivityTracker. resumeAll and onActivityChanged both
 * restart each timer's start mark, pauseAll folds elapsed time into each timer's stored totals,
 * and stopAll forwards onStop. An empty map makes every loop a no-op.
 */
package app.analytics.usage;

import android.app.Activity;
import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Iterator;

import welvanor.detect.probe.registry.base.SingletonProvider;
import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;
import app.config.remote2.AdSdkHolder;
import app.ads.splash.ActivityHolder;
import app.core.remote.tracking.config.ActivityTracker;

/**
 * One shared instance is obtained through SingletonProvider; getHub casts the result of
 * getInstance(ActivityHub.class) back to this type.
 */
public class ActivityHub extends SingletonProvider {
    /**
     * HashMap values are visited in no fixed order, so timers are updated in an unspecified
     * sequence.
     */
    public final HashMap<Integer, UsageTimer> timers = new HashMap<>();

    public ActivityHub() {
    }

    public static ActivityHub getHub() {
        return (ActivityHub) getInstance(ActivityHub.class);
    }

    public void event(String eventName, HashMap<String, String> params) {
        ActivityTracker.getInstance().trackEvent(eventName, params);
    }

    public void init() {
        // Needs ActivityHolder to already hold the Application, since that is what the tracker is
        // initialized with.
        ActivityTracker.getInstance().init(ActivityHolder.getInstance().getApplication());
    }

    public void resumeAll() {
        if (timers.size() > 0) {
            Iterator<UsageTimer> iterator = timers.values().iterator();
            while (iterator.hasNext()) {
                UsageTimer timer = iterator.next();
                timer.startTiming();
            }
        }
    }

    public void saveIndex(int index) {
        // Each call overwrites the previously stored int under the same key.
        MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 75), index);
    }

    public void onActivityChanged(Activity activity) {
        // Runs only for the activity whose local class name matches the game activity name from
        // AdSdkHolder's context info; TextUtils.equals also treats two nulls as equal.
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), AdSdkHolder.getContextInfo().getGameActivity()) && timers.size() > 0) {
            String tag = HexDecryptUtils.decrypt(new byte[]{}, 159);
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 33);
            LogUtils.logDebug(tag, msg);
            Iterator<UsageTimer> iterator = timers.values().iterator();
            while (iterator.hasNext()) {
                UsageTimer timer = iterator.next();
                // Resuming only overwrites the start mark, so time since the previous mark that
                // was never accumulated is dropped.
                timer.onResume();
            }
        }
    }

    public void pauseAll() {
        if (timers.size() > 0) {
            Iterator<UsageTimer> iterator = timers.values().iterator();
            while (iterator.hasNext()) {
                UsageTimer timer = iterator.next();
                // Pausing accumulates elapsed seconds into the persisted totals and then clears
                // the mark.
                timer.onPause();
            }
        }
    }

    public void stopAll() {
        if (timers.size() > 0) {
            Iterator<UsageTimer> iterator = timers.values().iterator();
            while (iterator.hasNext()) {
                UsageTimer timer = iterator.next();
                timer.onStop();
            }
        }
    }
}
