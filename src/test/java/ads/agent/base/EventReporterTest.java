/*
 * Drives the counters of ads.agent.base.EventReporter and checks which reports reach
 * com.event.EventReporter, whose static log of sent names is cleared before each test. sent counts
 * how many times a name appears in that log. The tests cover four cases: unmatched requests
 * against a full ring of slots, bursts of events inside a short time window, events spread over
 * time, and request counts per one-minute window.
 */
package ads.agent.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.event.EventReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** The anti-abuse counters of ads.agent.base.EventReporter and the reports they send. */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with zeroed counters.
     */
    private final ads.agent.base.EventReporter reporter = new ads.agent.base.EventReporter();

    @Before
    public void clear() {
        EventReporter.clear();
    }

    private int sent(String name) {
        return Collections.frequency(EventReporter.getNames(), name);
    }

    @Test
    public void requestFillPairsSendNoBlockedReport() {
        // Every request is matched by a slot, so misses never build up to a report.
        for (int i = 0; i < 20; i++) {
            reporter.recordEvent("request");
            reporter.recordSlot("request");
        }
        assertEquals(0, sent("h194"));
    }

    @Test
    public void sixMissesInAFullRingAreReportedOnce() {
        // Sixteen fill slots fill the ring; the five unmatched requests that follow count as five
        // misses without a report.
        for (int i = 0; i < 16; i++) {
            reporter.recordSlot("fill");
        }
        for (int i = 0; i < 5; i++) {
            reporter.recordEvent("request");
        }
        assertEquals(5, reporter.slotMisses);
        assertEquals(0, sent("h194"));
        // The sixth miss sends exactly one report and resets the miss count to zero.
        reporter.recordEvent("request");
        assertEquals(1, sent("h194"));
        assertEquals(0, reporter.slotMisses);
    }

    @Test
    public void tenEventsWithin180msAreABurst() {
        // Ten events with no clock advance between them form a burst and count as ten failures.
        for (int i = 0; i < 10; i++) {
            reporter.recordEvent("b110");
        }
        assertEquals(1, sent("h211"));
        assertEquals(10, reporter.failures);
    }

    @Test
    public void tenEventsSpreadOverTimeAreNoBurst() {
        for (int i = 0; i < 10; i++) {
            reporter.recordEvent("request");
            // 50 ms between events spreads the ten over 450 ms, so no 180 ms span holds more than
            // four.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(0, sent("h211"));
    }

    @Test
    public void moreThanAHundredRequestsInAMinuteSendTheWindowReport() {
        // A hundred requests stay within the limit; the 101st goes over it and sends exactly one
        // report.
        for (int i = 0; i < 100; i++) {
            reporter.countRequest("request");
        }
        assertEquals(0, sent("h173"));
        reporter.countRequest("request");
        assertEquals(1, sent("h173"));
    }
}
