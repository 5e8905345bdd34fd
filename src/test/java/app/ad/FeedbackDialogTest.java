/*
 * Robolectric tests for FeedbackDialog's submit button, which sends the typed text to the listener
 * or refuses empty text with a toast. showDialog wraps the application context so that one service
 * name, the name the dialog asks for, returns a plain LayoutInflater. It then shows the dialog and
 * records whatever the listener receives in a one-slot array.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    /**
     * One-slot array so the anonymous listener can write into it; null means onSubmit never ran.
     */
    private final String[] submitted = new String[1];

    private FeedbackDialog showDialog() {
        final Context app = RuntimeEnvironment.getApplication();
        // The inflater is asked for by a hidden service name: feed it under that token.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Only the name built by decrypt with key 46 gets the application's
                // LayoutInflater; every other service falls through to the wrapped context.
                return name.equals(Base64DecryptUtils.decrypt(new byte[]{}, 46))
                        ? LayoutInflater.from(app) : super.getSystemService(name);
            }
        };
        FeedbackDialog dialog = new FeedbackDialog(context, 0);
        dialog.setListener(new FeedbackDialog.SubmitListener() {
            @Override
            public void onSubmit(String content) {
                submitted[0] = content;
            }
        });
        // Shown before the tests look up views, so the dialog's content is in place for
        // findViewById.
        dialog.show();
        return dialog;
    }

    @Test
    public void submitHandsTheTextToTheListener() {
        FeedbackDialog dialog = showDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("slow loading");
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertEquals("slow loading", submitted[0]);
    }

    @Test
    public void emptyTextIsRefusedWithAToast() {
        FeedbackDialog dialog = showDialog();
        // With the text field left empty, submit skips the listener and shows exactly one toast.
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertNull(submitted[0]);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
