/*
 * Checks that DeviceUtils.getScreenSize for a set-up activity gives a positive first value equal
 * to the display metrics' width in pixels.
 */
package app.cache.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void screenSizeOfAnActivityIsItsVisibleFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Only the first element of the IntPair is compared; the second is not checked here.
        IntPair size = DeviceUtils.getScreenSize(activity);
        assertTrue(size.getFirst() > 0);
        assertEquals(metrics.widthPixels, size.getFirst());
    }
}
