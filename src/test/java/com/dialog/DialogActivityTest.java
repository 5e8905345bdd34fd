/*
 * Checks that DialogActivity takes its requested orientation from the settings pushed into
 * AdSdkHolder, stays open when the back key is pressed, and finishes when the view with the given
 * id is clicked.
 */
package com.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.remote2.AdSdkHolder;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void opensInTheSetOrientationAndItsCloseViewFinishesIt() throws Exception {
        // The setting is pushed before the activity is built because the orientation is read right
        // after setup.
        AdSdkHolder.getInstance().update(new JSONObject().put("orientation", 0));
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class).setup().get();
        assertEquals(0, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(0x7f0901a5).performClick();
        assertTrue(activity.isFinishing());
    }
}
