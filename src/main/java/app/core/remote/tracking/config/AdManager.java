package app.core.remote.tracking.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.config.remote2.AdSdkHolder;

/**
 * The tracker's event rules, from the settings (AdSdkHolder): the events allowed while tracking is
 * restricted ("allowedEvents"), events held back instead of being sent one by one ("mergedEvents"),
 * and events sent at once rather than cached ("realtimeEvents").
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private List<String> allowed = new ArrayList<>();
    private List<String> merged = new ArrayList<>();
    private List<String> realtime = new ArrayList<>();

    public static AdManager splashView() {
        return instance;
    }

    public synchronized void init() {
        AdSdkHolder settings = AdSdkHolder.getInstance();
        allowed = Arrays.asList(settings.getStrings("allowedEvents"));
        merged = Arrays.asList(settings.getStrings("mergedEvents"));
        realtime = Arrays.asList(settings.getStrings("realtimeEvents"));
    }

    public synchronized boolean isSplashAllowed(String eventName) {
        return allowed.contains(eventName);
    }

    /** Index of the event among the merged ones, -1 when it is not merged. */
    public synchronized int indexOfAd(String eventName) {
        return merged.indexOf(eventName);
    }

    /** A merged event is held back: nothing here sends a merged record, so nothing is kept of it. */
    public void updateAd(int index, String eventName, Map<String, Object> params) {
    }

    public synchronized boolean isAdReady(String eventName) {
        return realtime.contains(eventName);
    }
}
