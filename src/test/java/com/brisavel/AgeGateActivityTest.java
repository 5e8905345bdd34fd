/*
 * Tests AgeGateActivity's buttons and how they change PermissionHelper consent. Setup runs the
 * screen as far as it can and swallows the IllegalArgumentException raised when the consent text
 * is styled. It then installs a callback that records "result" or "refused" and clears
 * EventReporter. click() tags a button with a number before passing it to onClick, which is how
 * each test picks the action. The loop test checks, for every agreementLevel from -1 to 6, which
 * tags open a second dialog instead of refusing at once.
 */
package com.brisavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.event.EventReporter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.config.remote2.AdSdkHolder;
import app.privacy.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class AgeGateActivityTest {
    private final List<String> answers = new ArrayList<>();
    private AgeGateActivity activity;
    private PermissionHelper consent;

    @Before
    public void open() {
        ActivityController<AgeGateActivity> controller = Robolectric.buildActivity(AgeGateActivity.class);
        // The activity is taken before setup, so the test still holds a reference if setup throws
        // part way through.
        activity = controller.get();
        try {
            controller.setup();
        } catch (IllegalArgumentException e) {
            // the consent text takes its colours from hidden strings; the screen runs up to there
        }
        // This consent object is the one the activity uses; the first test shows that the instance
        // reached through the app context agrees with it.
        consent = PermissionHelper.getInstance(activity);
        consent.callback = new PermissionHelper.Callback() {
            @Override
            public void onResult() {
                answers.add("result");
            }

            @Override
            public void onRefused() {
                answers.add("refused");
            }
        };
        EventReporter.clear();
    }

    private void click(int id, int tag) {
        View button = activity.findViewById(id);
        button.setTag(tag);
        activity.onClick(button);
    }

    @Test
    public void agreeingStoresConsentAndTellsTheHost() {
        // Tag 2 on the positive button agrees: consent is stored, the host hears onResult, event
        // b76 is reported and the screen finishes.
        click(R.id.buttonPositive, 2);
        assertTrue(consent.isAgreed());
        assertTrue(PermissionHelper.getInstance(activity.getApplicationContext()).isAgreed());
        assertEquals(List.of("result"), answers);
        assertEquals(List.of("b76"), EventReporter.getNames());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingClearsConsentAndTellsTheHost() throws Exception {
        consent.setAgreed();
        // Level 4 does not ask a second time for tag 3, as the loop test shows, so refusing ends
        // at once.
        AdSdkHolder.getInstance().update(new JSONObject().put("agreementLevel", 4));
        click(R.id.buttonNegative, 3);
        assertFalse(consent.isAgreed());
        assertEquals(List.of("refused"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondDialogOnlyForTheLevelsThatAskForIt() throws Exception {
        for (int level = -1; level <= 6; level++) {
            for (int tag : new int[]{1, 3}) {
                // Tag 1 asks again at levels -1, 2, 3 and 5 or more, while tag 3 asks again only
                // at -1 and 5 or more; for example, level 2 asks on tag 1 but refuses at once on
                // tag 3.
                boolean asks = tag == 1 ? level == -1 || level == 2 || level == 3 || level >= 5
                        : level == -1 || level >= 5;
                answers.clear();
                EventReporter.clear();
                AdSdkHolder.getInstance().update(new JSONObject().put("agreementLevel", level));
                try {
                    click(tag == 1 ? R.id.buttonClose : R.id.buttonNegative, tag);
                } catch (IllegalArgumentException e) {
                    // the second dialog's text takes hidden colours too
                }
                String at = "level " + level + ", tag " + tag;
                // A second dialog shows as event b224 with no callback yet; otherwise the host
                // hears "refused" straight away.
                assertEquals(at, asks, EventReporter.getNames().contains("b224"));
                assertEquals(at, asks ? List.of() : List.of("refused"), answers);
            }
        }
    }

    @Test
    public void badgeTapShowsTheAgeTip() {
        // ageLevel chooses the tip text, so level 2 gives the level 2 tip.
        activity.ageLevel = 2;
        activity.onClick(activity.findViewById(R.id.buttonLayout));
        assertEquals("Age rating tip for level 2", ShadowToast.getTextOfLatestToast());
    }
}
