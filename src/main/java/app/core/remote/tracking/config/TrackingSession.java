/*
 * Tracks a session in memory and a time total on disk. refresh gives a new random id and restarts
 * event numbering, and recordEvent stamps each event's args with both. addDuration adds to a total
 * kept in MmkvStore that refresh leaves untouched, and buildEvent copies that total into each
 * funnel body.
 */
package app.core.remote.tracking.config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.cache.cleanup.MmkvStore;

/** The tracking session: its id, the events counted in it, and the time spent in tracked activities. */
public class TrackingSession {
    private static final String DURATION_KEY = "tracked_duration_ms";
    private static TrackingSession instance;

    public static synchronized TrackingSession getInstance() {
        if (instance == null) {
            instance = new TrackingSession();
        }
        return instance;
    }

    private String sessionId = UUID.randomUUID().toString();
    private int eventCount;

    /** Starts a new session. */
    public synchronized void refresh() {
        sessionId = UUID.randomUUID().toString();
        eventCount = 0;
    }

    /** Stamps the event with the session and its number in it. */
    public synchronized void recordEvent(String eventName, Map<String, Object> args) {
        // Numbering starts at 1 after each refresh; args must be a non-null, mutable map, since it
        // is changed in place.
        eventCount++;
        args.put("session_id", sessionId);
        args.put("session_seq", eventCount);
    }

    /** Adds time spent in a tracked activity to the kept total. */
    public synchronized void addDuration(int ms) {
        // The read and the write both run under the lock, so concurrent adds are not lost; e.g. a
        // stored 1200 plus 300 saves 1500.
        MmkvStore.putLong(DURATION_KEY, getDuration() + ms);
    }

    public long getDuration() {
        return MmkvStore.getLong(DURATION_KEY, 0L);
    }

    /** The body of a funnel event: its funnel step, label and action, with the total tracked time. */
    public HashMap<String, Object> buildEvent(int funnel, String label, String action) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("funnel", funnel);
        body.put("label", label);
        body.put("action", action);
        body.put("duration_ms", getDuration());
        return body;
    }
}
