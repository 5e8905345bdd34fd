/*
 * Checks that ReportSender hands events to EventReporter with their parameters intact. It also
 * checks that reportLevel sends one event per level reached, even when an earlier level comes
 * back.
 */
package app.ads.splash;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.event.EventReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

    @Before
    public void clear() {
        // EventReporter keeps its recorded events statically, so clearing them first makes index 0
        // this test's own first event.
        EventReporter.clear();
    }

    @Test
    public void sendEventHandsTheEventToTheSink() {
        ReportSender.sendEvent("login", Collections.singletonMap("user", "42"));
        assertEquals(List.of("login"), EventReporter.getNames());
        assertEquals("42", EventReporter.getParams(0).get("user"));
    }

    @Test
    public void reportLevelSendsEachLevelOnce() {
        // Resetting the static lastLevel and startTime keeps earlier calls from other tests from
        // suppressing or changing the events.
        ReportSender.lastLevel = -1;
        ReportSender.startTime = 0;
        for (int level : new int[]{1, 1, 2, 1, 3, 3}) {
            ReportSender.reportLevel(level);
        }
        // Trace: first 1 sends h180, the repeated 1 sends nothing, 2 sends b149, the 1 after it
        // sends nothing, and 3 sends b193 once.
        assertEquals(List.of("h180", "b149", "b193"), EventReporter.getNames());
        assertEquals(Build.CPU_ABI, EventReporter.getParams(0).get("h137"));
    }
}
