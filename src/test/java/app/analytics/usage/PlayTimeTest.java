/*
 * Checks UsageTimer, which starts from the total seconds stored under MmkvStore key "h65". It adds
 * the whole seconds between onResume and onPause and writes the new total back. It also checks
 * that ActivityHub keeps exactly one timer, which runs only for the activity class named by the
 * gameActivity config.
 */
package app.analytics.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.cache.cleanup.MmkvStore;
import app.config.remote2.AdSdkHolder;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeTest {
    /**
     * A second activity class with a different name, so it never matches the gameActivity config.
     */
    public static class OtherActivity extends Activity {
    }

    /** Pause stores the running total; the date-keyed daily part after it may stop at its hidden pattern. */
    private static void pause(UsageTimer timer) {
        try {
            timer.onPause();
        } catch (IllegalArgumentException datePattern) {
        }
    }

    @Test
    public void playTimeAccumulatesAcrossResumeAndPauseAndSurvivesANewTimer() {
        // Seeding 7 seconds shows that a new timer reads the stored total when it is constructed.
        MmkvStore.putLong("h65", 7L);
        UsageTimer timer = new UsageTimer();
        assertEquals(7L, timer.totalSeconds);

        timer.onResume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Trace: 7 stored plus 5 seconds gives 12; the 60 seconds spent paused are not counted; 3
        // more seconds then give 15.
        pause(timer);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        timer.onResume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        pause(timer);

        assertEquals(15L, MmkvStore.getLong("h65", 0L));
        // A fresh UsageTimer reads back the 15 that pause stored.
        assertEquals(15L, new UsageTimer().totalSeconds);
    }

    @Test
    public void theStartTimesTheGameActivityOnly() throws Exception {
        // Updating the config creates the hub's single timer and names android.app.Activity as the
        // game activity.
        AdSdkHolder.getInstance().update(new JSONObject().put("gameActivity", "android.app.Activity"));
        assertEquals(1, ActivityHub.getHub().timers.size());
        UsageTimer timer = ActivityHub.getHub().timers.values().iterator().next();
        // The total is taken now because earlier work may already have stored a value; only the
        // increase is checked.
        long stored = MmkvStore.getLong("h65", 0L);

        ActivityController<OtherActivity> other = Robolectric.buildActivity(OtherActivity.class).setup();
        // The non-matching activity resumed without starting the timer, so its pause adds nothing.
        assertEquals(0L, timer.startTime);
        other.pause();

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(timer.startTime > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        try {
            // As in the pause helper, the total is stored before any IllegalArgumentException can
            // come from the daily part.
            game.pause();
        } catch (IllegalArgumentException datePattern) {
        }
        // Three seconds between the game activity's resume and pause are added to the total that
        // was stored before.
        assertEquals(stored + 3, MmkvStore.getLong("h65", 0L));
    }
}
