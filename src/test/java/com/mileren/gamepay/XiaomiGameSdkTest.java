/*
 * Exercises the channel that SdkFacade holds for XiaomiGameSdk.CHANNEL_ID, calling it through
 * PayManager while MiCommplatform's signIn, markPaid and answerExit drive the platform's side.
 * Each test starts logged out, with a live refresh executor and a fresh activity, and collects
 * every pay result into a list. An order placed before sign-in gets no answer until an account
 * arrives. An order the platform marks paid gets code 0 and is reported back as delivered. Exit
 * kills the process at once, or only after back or the platform's answer, depending on login
 * state.
 */
package com.mileren.gamepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import app.pay.PayManager;
import app.pay.SdkFacade;
import app.pay.SettingsSnapshot;

@RunWith(RobolectricTestRunner.class)
public class XiaomiGameSdkTest {
    private final List<SettingsSnapshot> results = new ArrayList<>();
    private final MiCommplatform mi = MiCommplatform.getInstance();
    private final PayManager pay = PayManager.getInstance();
    private XiaomiGameSdk xiaomi;
    private Activity activity;

    @Before
    public void setUp() {
        // The start made the channel ready and registered it under its pay type.
        xiaomi = (XiaomiGameSdk) SdkFacade.getInstance().getChannel(XiaomiGameSdk.CHANNEL_ID);
        // The channel object is shared across tests, so the login flag is reset and an executor
        // shut down by the exit test is replaced.
        xiaomi.loggedIn = false;
        if (xiaomi.refreshExecutor.isShutdown()) {
            xiaomi.refreshExecutor = Executors.newScheduledThreadPool(1);
        }
        mi.signIn(null);
        pay.setPayResultCallback(results::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An order in SettingsSnapshot's map form (keys are the hidden names' tokens): pay type, product code, order number. */
    private void orderPay(String order) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("h91", String.valueOf(XiaomiGameSdk.CHANNEL_ID));
        params.put("b81", "gems.code");
        params.put("b232", order);
        pay.orderPay(params);
    }

    @Test
    public void signsInThenPaysUnpaidAndPaid() {
        assertTrue(xiaomi.isReady());
        // This order comes before any sign-in, so it must stay unanswered until signIn delivers an
        // account; it then gets code 1 with the order number as its summary.
        orderPay("order-1");
        assertFalse(xiaomi.loggedIn);
        assertTrue(results.isEmpty());

        mi.signIn(new MiAccountInfo("uid-1", "Nick", "session-1"));
        assertTrue(xiaomi.loggedIn);
        assertEquals("uid-1", xiaomi.uid);
        assertEquals("session-1", xiaomi.sessionId);
        assertEquals(1, results.size());
        assertEquals("order-1", results.get(0).getSummary());
        assertEquals(1, results.get(0).getErrorCode());
        // The report count is taken before the paid order, so the checks below look only at the
        // one report that order adds.
        int reports = mi.getReports().size();

        mi.markPaid("order-2");
        orderPay("order-2");
        assertEquals(2, results.size());
        assertEquals(0, results.get(1).getErrorCode());
        List<MiReportOrder> sent = mi.getReports();
        assertEquals(reports + 1, sent.size());
        assertEquals("order-2", sent.get(reports).getCpOrderId());
        assertTrue(sent.get(reports).isDelivery());
    }

    @Test
    public void orderWithoutProductCodeIsRefused() {
        xiaomi.loggedIn = true;
        // This overload carries no product code, and such an order is answered with -3.
        pay.orderPay(1, 600, XiaomiGameSdk.CHANNEL_ID, "goods", "order-3");
        assertEquals(-3, results.get(0).getErrorCode());
    }

    @Test
    public void exitCodes() {
        int pid = android.os.Process.myPid();
        // When logged out, exit finishes the activity and kills the process. When logged in, the
        // first exit does not kill, but a second exit after onBackPressed does. Answering the
        // platform's exit with true also kills the process and shuts down the refresh executor.
        pay.openExitGame();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(pid));

        ShadowProcess.clearKilledProcesses();
        xiaomi.loggedIn = true;
        pay.openExitGame();
        assertFalse(ShadowProcess.wasKilled(pid));
        xiaomi.onBackPressed(activity);
        pay.openExitGame();
        assertTrue(ShadowProcess.wasKilled(pid));

        ShadowProcess.clearKilledProcesses();
        mi.answerExit(true);
        assertTrue(ShadowProcess.wasKilled(pid));
        assertTrue(xiaomi.refreshExecutor.isShutdown());
    }
}
