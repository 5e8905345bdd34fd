/*
 * Holds three event-name lists read from settings, plus per-event merged records waiting to be
 * taken. The single eager instance starts with empty lists, so every check answers false or -1
 * until init runs, and init replaces all three lists. Every method locks the instance, so lists
 * and records change one call at a time.
 */
package app.core.remote.tracking.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.remote2.AdSdkHolder;

/**
 * The tracker's event rules, from the settings (AdSdkHolder): the events allowed while tracking is
 * restricted ("allowedEvents"), events merged into one record instead of being sent one by one
 * ("mergedEvents"), and events sent at once rather than cached ("realtimeEvents").
 */
public class EventRules {
    private static final EventRules instance = new EventRules();

    private List<String> allowed = new ArrayList<>();
    private List<String> merged = new ArrayList<>();
    private List<String> realtime = new ArrayList<>();
    private final Map<String, Map<String, Object>> mergedRecords = new LinkedHashMap<>();

    public static EventRules getInstance() {
        return instance;
    }

    public synchronized void init() {
        AdSdkHolder settings = AdSdkHolder.getInstance();
        // Arrays.asList gives fixed-size views of the arrays; the lists are only read here.
        allowed = Arrays.asList(settings.getStrings("allowedEvents"));
        merged = Arrays.asList(settings.getStrings("mergedEvents"));
        realtime = Arrays.asList(settings.getStrings("realtimeEvents"));
    }

    public synchronized boolean isAllowed(String eventName) {
        return allowed.contains(eventName);
    }

    /** Index of the event among the merged ones, -1 when it is not merged. */
    public synchronized int indexOfMerged(String eventName) {
        return merged.indexOf(eventName);
    }

    /** Keeps a merged event's latest params with the number of times it came ("count"). */
    public synchronized void updateMerged(int index, String eventName, Map<String, Object> params) {
        Map<String, Object> kept = mergedRecords.get(eventName);
        // The first arrival counts 1; each later one adds 1 to the count kept before.
        int count = kept == null ? 1 : (Integer) kept.get("count") + 1;
        // The latest params replace earlier ones, and a caller's own "count" key is overwritten.
        // Example: three arrivals keep the third params with count 3.
        kept = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        kept.put("count", count);
        mergedRecords.put(eventName, kept);
    }

    /** The merged records kept so far, by event name; they are cleared here. */
    public synchronized Map<String, Map<String, Object>> takeMerged() {
        Map<String, Map<String, Object>> taken = new LinkedHashMap<>(mergedRecords);
        // Clearing means the next arrival of an event starts again at count 1; the copy keeps
        // insertion order.
        mergedRecords.clear();
        return taken;
    }

    public synchronized boolean isRealtime(String eventName) {
        return realtime.contains(eventName);
    }
}
