/*
 * Robolectric tests that RecordEntry reads a map of values into its fields and writes them back
 * out as JSON from toString. b and h fetch the key strings by number from the two decrypt helpers.
 * They are the same keys the map constructor reads, so the map put into it and the JSON that comes
 * out can be compared entry by entry. A second test builds an entry from plain arguments and
 * checks the values it stores.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordEntryTest {
    /**
     * b and h fetch key strings by number from the two decrypt helpers; the map and the stored
     * values use these same keys.
     */
    private static String b(int key) {
        return Base64DecryptUtils.decrypt(new byte[]{}, key);
    }

    private static String h(int key) {
        return HexDecryptUtils.decrypt(new byte[]{}, key);
    }

    @Test
    public void aMapBecomesFieldsAndComesBackAsJson() throws Exception {
        // Keyed as the map constructor reads them.
        Map<String, Object> in = new HashMap<>();
        in.put(b(187), "intro");
        in.put(b(80), 3);
        in.put(h(199), "Title");
        in.put(h(235), "About");
        in.put(b(165), "Ann");
        in.put(h(43), "page");
        in.put(h(72), 2);
        in.put(h(101), 12);
        in.put(h(251), 1);
        in.put(h(249), "tag");
        in.put(h(110), 0);
        // A copy is handed over, so the constructor cannot alter in, which is later checked
        // against the JSON.
        RecordEntry entry = new RecordEntry(new HashMap<>(in));
        assertEquals("intro", entry.getName());
        assertEquals(3, entry.getPosition());
        assertEquals(12, entry.getPageCount());
        assertEquals(0, entry.getVisible());

        // Every input pair must come back unchanged from toString's JSON, with exactly one entry
        // more.
        JSONObject json = new JSONObject(entry.toString());
        for (Map.Entry<String, Object> e : in.entrySet()) {
            assertEquals(e.getValue(), json.get(e.getKey()));
        }
        assertEquals(in.size() + 1, json.length()); // plus the value decorate() stores
    }

    @Test
    public void levelZeroBuildsTheValue() {
        // Built with 0 in the seventh place, the level the test's name refers to; the constructor
        // then stores a value under b(115) and the int 1 under b(40).
        RecordEntry entry = new RecordEntry("intro", 1, "T", "D", "A", "page", 0, 1, 1, "tag", false);
        assertNotNull(entry.values.get(b(115)));
        assertEquals(1, entry.values.get(b(40)));
    }
}
