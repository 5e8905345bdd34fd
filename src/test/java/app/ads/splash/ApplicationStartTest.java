/*
 * Verifies the start-up wiring of the application that Robolectric builds from the manifest. It
 * must be an ActivityTracker and must be registered in ActivityHolder. MmkvStore and
 * SharedPrefsUtils must already accept writes and return them on reads. ActivityHolder must follow
 * the lifecycle: the resumed activity becomes both activity and context, and after it is destroyed
 * the context falls back to the application.
 */
package app.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;


import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startInitialisesStoresAndTracksTheResumedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric instantiates the application class named in the manifest, so this fails if
        // the manifest names a class that is not an ActivityTracker.
        assertTrue(app instanceof ActivityTracker);
        assertSame(app, ActivityHolder.getInstance().getApplication());

        MmkvStore.putString("name", "value");
        MmkvStore.putInt("count", 3);
        assertEquals("value", MmkvStore.getString("name", ""));
        assertEquals(3, MmkvStore.getInt("count", 0));

        // The value is written with putLong2 and read with getLong using the same two key parts,
        // "time" and "_a"; only this round trip of 42 is proven.
        SharedPrefsUtils.putLong2("time", "_a", 42L);
        assertEquals(42L, SharedPrefsUtils.getLong("time", "_a", 0L));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityHolder.getInstance().getActivity());
        assertSame(controller.get(), ActivityHolder.getInstance().getContext());
        // Destroying the only activity leaves no resumed activity, so getContext must return the
        // application instead of a dead activity.
        controller.pause().stop().destroy();
        assertSame(app, ActivityHolder.getInstance().getContext());
    }
}
