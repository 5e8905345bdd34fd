/*
 * Checks AnalyticsFacade.forwardEvent. Only event names registered through setEventNames are
 * counted and passed to the listener. A registered event increments an MmkvStore counter named
 * "h145" plus its b172 type value. Depending on the other parameters, it may also increment a
 * second counter.
 */
package app.analytics.usage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.cache.cleanup.MmkvStore;

@RunWith(RobolectricTestRunner.class)
public class EventCountersTest {
    /**
     * Builds the three parameters forwardEvent reads: b172 as the counted type, h221 as the id the
     * listener prints, and b187 as the page.
     */
    private static HashMap<String, String> params(String type, String id, String page) {
        HashMap<String, String> p = new HashMap<>();
        p.put("b172", type);
        p.put("h221", id);
        p.put("b187", page);
        return p;
    }

    @Test
    public void countedEventsAreCountedPerTypeAndIdAndHeard() {
        AnalyticsFacade facade = AnalyticsFacade.getInstance();
        List<String> heard = new ArrayList<>();
        facade.setEventNames(new ArrayList<>(Collections.singletonList("h116")));
        facade.setListener((name, p) -> heard.add(name + ":" + p.get("h221")));

        // Trace: h116 is registered, so type "level" gives h145level = 1, b407 becomes 1 with page
        // "shop", and the listener hears "h116:7".
        facade.forwardEvent("h116", params("level", "7", "shop"));
        assertEquals(1, MmkvStore.getInt("h145level", 0));
        assertEquals(1, MmkvStore.getInt("b407", 0));
        assertEquals(Collections.singletonList("h116:7"), heard);

        // Type "bag" is counted under h145bag, but with page "b78" the b408 counter stays at 0.
        facade.forwardEvent("h116", params("bag", "8", "b78"));
        assertEquals(1, MmkvStore.getInt("h145bag", 0));
        assertEquals(0, MmkvStore.getInt("b408", 0));

        // "other" was never registered, so no counter moves and the listener is not called; heard
        // keeps its two entries.
        facade.forwardEvent("other", params("coin", "9", "shop"));
        assertEquals(0, MmkvStore.getInt("h145coin", 0));
        assertEquals(2, heard.size());
    }
}
