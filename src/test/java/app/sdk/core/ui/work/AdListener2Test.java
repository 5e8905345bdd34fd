/*
 * Tests that AdListener2, run as a WorkManager one-time request, shows a dialog over the activity
 * that is resumed. The worker does not run on the main thread, so the test polls up to 200 times,
 * 25 ms apart (about 5 s), and runs the main looper on each pass until a dialog appears. The
 * dialog must be showing, must not be cancelable, must be built on the activity and must hold the
 * expected text and a second view.
 */
package app.sdk.core.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdListener2Test {

    @Test
    public void enqueuedWorkerShowsUncancellableDialogOverResumedActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(AdListener2.class));
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            // Idling runs anything the worker has posted to the main thread by now.
            shadowOf(Looper.getMainLooper()).idle();
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog's context wraps the activity, so its base context must be that very activity.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        TextView message = dialog.findViewById(2131296536);
        assertEquals(app.getString(2131689635), message.getText().toString());
        assertNotNull(dialog.findViewById(2131296535));
    }
}
