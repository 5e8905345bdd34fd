/*
 * Tests NoticeDialog.showNext, which parses a JSON config of notices and shows one of them as a
 * dialog. notice() builds one entry with text, title and ids taken from its id, the same priority
 * under two keys, a type, a limit and a mode; config() wraps the entries with the two marker
 * fields. Each test starts a fresh activity and clears the singleton. shown() then moves the main
 * looper clock three seconds ahead, so any dialog posted with a delay up to that point is on
 * screen before the latest one is read.
 */
package app.notice.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the static instance keeps notices queued in one test from reaching the next.
        NoticeDialog.instance = null;
    }

    // keys are the hidden-string tokens the code reads; "h100" and "b241" are the markers it looks for
    private static String notice(String id, int priority, int type, int limit, int mode) {
        // The priority is written under both h185 and h82; the second test changes only h82 so
        // that the two keys disagree.
        return "{\"h89\":\"text " + id + "\",\"b88\":\"title " + id + "\",\"h241\":\"" + id + "\",\"b187\":\"" + id
                + "\",\"h185\":" + priority + ",\"h82\":" + priority + ",\"h59\":" + type + ",\"h30\":" + limit
                + ",\"h245\":" + mode + "}";
    }

    private static String config(String... notices) {
        return "{\"h100\":1,\"b241\":1,\"b46\":{\"b204\":[" + String.join(",", notices) + "]}}";
    }

    private Dialog shown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesShowByPriorityAndNextButtonPassesOverSpentOnes() {
        String json = config(notice("low", 5, 1002, 0, 1), notice("top", 9, 1001, 0, 2), notice("spent", 7, 1003, 0, 2));
        NoticeDialog.getInstance().showNext(json);

        // Priority 9 is above 7 and 5, so "top" is the notice that opens first.
        Dialog first = shown();
        assertEquals("title top", text(first, R.id.at7));
        assertEquals("text top", text(first, R.id.at6));
        assertEquals(activity.getString(R.string.dto), text(first, R.id.at5));
        // The dialog cannot be cancelled, so the button is the only way to leave it.
        assertFalse(shadowOf(first).isCancelable());

        // The click dismisses the first dialog, and after the looper runs the next notice opens.
        first.findViewById(R.id.at5).performClick();
        Dialog second = shown();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // "spent" (1003, limit 0) is passed over
        assertEquals("title low", text(second, R.id.at7));
        assertEquals(activity.getString(R.string.dtp), text(second, R.id.at5));
    }

    @Test
    public void noNoticeOfTheTopPriorityShowsNothing() {
        // Only h82 is raised to 8 while h185 stays at 4; with the two priority keys set apart, the
        // test expects no dialog at all.
        String json = config(notice("a", 4, 1001, 0, 2).replace("\"h82\":4", "\"h82\":8"));
        NoticeDialog.getInstance().showNext(json);
        assertNull(shown());
    }
}
