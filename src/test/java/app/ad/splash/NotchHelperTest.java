/*
 * Checks, under Robolectric on SDK 35, that NotchHelper finds no notch and returns a safe area
 * equal to the window's visible display frame. It checks this for a fully set-up activity and for
 * one that has only been created. One shared helper holds both assertions.
 */
package app.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotchHelperTest {

    /**
     * The expected rectangle comes from the decor view itself. The check therefore follows
     * whatever display Robolectric configures instead of fixed pixel numbers.
     */
    private static void assertNoNotchAndFullSafeArea(Activity activity) throws Exception {
        assertFalse(NotchHelper.hasNotch(activity));

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        assertEquals(frame, NotchHelper.getSafeArea(activity));
    }

    @Test
    public void screenWithoutCutoutHasNoNotchAndFullSafeArea() throws Exception {
        assertNoNotchAndFullSafeArea(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void beforeTheWindowIsAttachedThereIsNoNotchAndNoCutoutInset() throws Exception {
        // create() stops after onCreate, so the decor view is not yet attached to a window and no
        // cutout inset can be known.
        assertNoNotchAndFullSafeArea(Robolectric.buildActivity(Activity.class).create().get());
    }
}
