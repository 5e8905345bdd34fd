/*
 * Runs the event tracking pipeline against a local HTTP server. The server's URL is placed in the
 * app metadata under EventCacheManager.UPLOAD_URL_KEY. Events from ActivityHub.event and
 * ActivityTracker.track are cached in EventCacheManager and uploaded as JSON batches with an
 * "events" array, which the server collects. The tests cover the flush at 30 pending events and
 * the flush with time accounting when an IBase activity pauses. They also cover merging configured
 * events into one counted event and dropping events while CommonParams has no instance.
 */
package app.core.remote.tracking.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.base.IBase;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.session.CommonParams;
import app.analytics.usage.ActivityHub;
import app.config.remote2.AdSdkHolder;
import app.cache.store.EventCacheManager;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * An activity implementing IBase; pausing such an activity is what these tests expect to flush
     * the cache and add time.
     */
    public static class AdActivity extends Activity implements IBase {
    }

    private HttpServer server;
    /**
     * The server's handler thread adds to this list while the test thread reads it; the
     * copy-on-write list lets both proceed without locking.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with
        // getAddress().getPort() for the upload URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                // Each request body is one JSON batch object, stored whole.
                received.add(new JSONObject(out.toString(StandardCharsets.UTF_8.name())));
            } catch (Exception e) {
                // The handler cannot throw checked JSON exceptions, so they are wrapped to surface
                // in the server.
                throw new RuntimeException(e);
            }
            // A length of -1 answers 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The upload URL is changed in the package metadata before any event is tracked, so
        // uploads reach this server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(EventCacheManager.UPLOAD_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/events");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void awaitNoPending() throws InterruptedException {
        // Uploads finish in the background, so the pending count is polled up to 200 times 25 ms,
        // five seconds in all.
        for (int i = 0; i < 200 && EventCacheManager.getInstance().getPendingCount() > 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(0, EventCacheManager.getInstance().getPendingCount());
    }

    private int uploadedEvents() throws Exception {
        int n = 0;
        for (JSONObject batch : received) {
            n += batch.getJSONArray("events").length();
        }
        return n;
    }

    @Test
    public void eventsAreCachedWithTheirParamsAndFlushedAtTheThreshold() throws Exception {
        // These common params are expected in every event, as the check on "game" below shows.
        ActivityTracker.getInstance().putParams(Collections.<String, Object>singletonMap("game", "demo"));
        HashMap<String, String> stage = new HashMap<>();
        stage.put("step", "3");
        // 29 events stay below the threshold: all remain pending and nothing has been sent.
        for (int i = 0; i < 29; i++) {
            ActivityHub.getHub().event("stage", stage);
        }
        assertEquals(29, EventCacheManager.getInstance().getPendingCount());
        assertTrue(received.isEmpty());

        // The 30th event triggers the flush; all 30 go in one batch, so the last is at index 29.
        ActivityHub.getHub().event("stage", stage);
        awaitNoPending();
        assertEquals(30, uploadedEvents());
        JSONObject last = received.get(0).getJSONArray("events").getJSONObject(29);
        // The event name sits under "h232", and the stage params are flattened into the same
        // object next to the common params.
        assertEquals("stage", last.getString("h232"));
        assertEquals("3", last.getString("step"));
        assertEquals("demo", last.getString("game"));
        // session_seq numbers events within the session, so the 30th carries 30.
        assertEquals(30, last.getInt("session_seq"));
    }

    @Test
    public void pausingATrackedActivityAddsItsTimeAndFlushes() throws Exception {
        // setup resumes the activity, which is when the tracker's startTime is taken.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        ActivityTracker.getInstance().track("click", null);
        assertEquals(1, EventCacheManager.getInstance().getPendingCount());
        // Moving startTime back 4000 ms stands for four seconds on screen without sleeping, so the
        // session duration must reach at least 4000.
        ActivityTracker.getInstance().startTime -= 4000;
        controller.pause();
        awaitNoPending();
        assertEquals(1, uploadedEvents());
        assertTrue(TrackingSession.getInstance().getDuration() >= 4000);
    }

    @Test
    public void mergedEventsAreSentAsOneCountedEventOnPause() throws Exception {
        // The config names "coin" as merged, and init reloads the event rules from it.
        AdSdkHolder.getInstance().update(new JSONObject().put("mergedEvents", new JSONArray().put("coin")));
        EventRules.getInstance().init();
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        for (int i = 1; i <= 3; i++) {
            ActivityTracker.getInstance().track("coin", new HashMap<String, Object>(Collections.singletonMap("total", i)));
        }
        // Merged events are held back instead of being cached, so nothing is pending yet.
        assertEquals(0, EventCacheManager.getInstance().getPendingCount());

        // Pausing emits the merged event: count 3 for three calls and total 3, the last of the
        // values 1, 2, 3.
        controller.pause();
        awaitNoPending();
        assertEquals(1, uploadedEvents());
        JSONObject merged = received.get(0).getJSONArray("events").getJSONObject(0);
        assertEquals(3, merged.getInt("count"));
        assertEquals(3, merged.getInt("total"));
        // The event name is read under the key from decrypt index 232.
        assertEquals("coin", merged.getString(HexDecryptUtils.decrypt(new byte[]{}, 232)));
    }

    @Test
    public void eventsAreDroppedWhileTheParamsAreNotReady() {
        // Clearing the static instance makes track drop events instead of caching them.
        CommonParams.instance = null;
        ActivityTracker.getInstance().track("early", null);
        assertEquals(0, EventCacheManager.getInstance().getPendingCount());

        // After fetch the params are ready again, so the next event is cached.
        CommonParams.getInstance().fetch();
        ActivityTracker.getInstance().track("ready", null);
        assertEquals(1, EventCacheManager.getInstance().getPendingCount());
    }
}
