/*
 * Checks RegisterActivity's form validation and SignUpService's registration answers. The first
 * test clicks submit four times and fills one more field after each click. Every empty field must
 * therefore give its own toast, and no progress dialog may open. The second test registers one
 * fresh account twice and expects success and then a refusal.
 */
package com.privevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.idcard.validation.SignUpService;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void eachEmptyFieldShowsItsOwnMessageAndMakesNoCall() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText[] fields = {activity.accountEdit, activity.passwordEdit, activity.confirmEdit, activity.codeEdit};
        Set<String> messages = new HashSet<>();
        // Before click n, the fields from index n onward are still empty. The first click sees all
        // four empty and the last sees only the code empty, so four distinct toasts mean each
        // field has its own message.
        for (int filled = 0; filled < fields.length; filled++) {
            activity.submitButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            messages.add(ShadowToast.getTextOfLatestToast());
            fields[filled].setText("x");
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(4, messages.size());
        assertNull(activity.progressDialog);
    }

    @Test
    public void registerPassesTheAccountServersAnswerToItsCallback() throws Exception {
        final int[] status = {-1, -1};
        final CountDownLatch done = new CountDownLatch(1);
        // A time-based name keeps the first registration new on every run. The nested second call
        // reuses the name after the first answer and must get a nonzero status.
        final String account = "player" + System.nanoTime();
        SignUpService.getInstance().register(account, "pw", "110101199003074477", (first, m1, e1) -> {
            status[0] = first;
            SignUpService.getInstance().register(account, "pw2", "110101199003074477", (again, m2, e2) -> {
                status[1] = again;
                done.countDown();
            });
        });
        // The answers may come from another thread, so the latch bounds the wait at five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, status[0]);
        assertNotEquals(0, status[1]);
    }
}
