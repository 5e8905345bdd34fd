package app.core.remote.tracking.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.remote2.AdSdkHolder;

/**
 * The tracker's event rules, from the settings (AdSdkHolder): the events allowed while tracking is
 * restricted ("allowedEvents"), events merged into one running record instead of being sent one by
 * one ("mergedEvents"), and events sent at once rather than cached ("realtimeEvents").
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private List<String> allowed = new ArrayList<>();
    private List<String> merged = new ArrayList<>();
    private List<String> realtime = new ArrayList<>();
    private final Map<Integer, Integer> mergedCounts = new HashMap<>();
    private final Map<Integer, Map<String, Object>> mergedParams = new HashMap<>();

    public static AdManager splashView() {
        return instance;
    }

    public synchronized void init() {
        AdSdkHolder settings = AdSdkHolder.getInstance();
        allowed = Arrays.asList(settings.getStrings("allowedEvents"));
        merged = Arrays.asList(settings.getStrings("mergedEvents"));
        realtime = Arrays.asList(settings.getStrings("realtimeEvents"));
        mergedCounts.clear();
        mergedParams.clear();
    }

    public synchronized boolean isSplashAllowed(String eventName) {
        return allowed.contains(eventName);
    }

    /** Index of the event among the merged ones, -1 when it is not merged. */
    public synchronized int indexOfAd(String eventName) {
        return merged.indexOf(eventName);
    }

    /** Counts one more occurrence of a merged event and keeps its latest params. */
    public synchronized void updateAd(int index, String eventName, Map<String, Object> params) {
        Integer count = mergedCounts.get(index);
        mergedCounts.put(index, count == null ? 1 : count + 1);
        mergedParams.put(index, params == null ? new HashMap<String, Object>() : new HashMap<>(params));
    }

    public synchronized boolean isAdReady(String eventName) {
        return realtime.contains(eventName);
    }
}
