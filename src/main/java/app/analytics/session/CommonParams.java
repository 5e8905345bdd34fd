/*
 * Lazily created singleton holding the shared event params, persisted as JSON in MmkvStore. fetch
 * merges the stored copy into memory, refreshes the device and app fields and sets state to 1.
 * reset clears memory and fetches again. Only setToken saves at once; putParam changes stay in
 * memory until the next save.
 */
package app.analytics.session;

import android.os.Build;

import com.device.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cache.cleanup.MmkvStore;
import app.core.remote.tracking.config.ActivityTracker;

/** The common params every tracked event carries: gathered from the device, kept in the store. */
public class CommonParams {
    private static final String STORE_KEY = "common_params";
    public static final String TOKEN = "token";

    public static CommonParams instance;

    public static synchronized CommonParams getInstance() {
        if (instance == null) {
            instance = new CommonParams();
        }
        return instance;
    }

    /**
     * Read and written only inside this object's synchronized methods.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    /** Params the game adds; every event carries them. */
    public HashMap<String, Object> extraParams = new HashMap<>();
    private int state;

    /** 0 until the params have been gathered (fetch): events are not tracked then. */
    public synchronized int getState() {
        return state;
    }

    /** A copy of the complete common params for an event (flags: 0 for the complete set). */
    public synchronized Map<String, Object> getParams(String event, int flags) {
        // A fresh HashMap is returned, so callers can modify it without touching the shared map.
        return new HashMap<>(params);
    }

    public synchronized Object getParam(String key, Object defaultValue) {
        Object value = params.get(key);
        // A key mapped to null also yields defaultValue.
        return value != null ? value : defaultValue;
    }

    public synchronized void putParam(String key, Object value) {
        params.put(key, value);
    }

    public synchronized void setToken(String token) {
        params.put(TOKEN, token);
        save();
    }

    /** Adds the game's own params to every event. */
    public synchronized void mergeParams(Map<String, Object> values) {
        if (values != null) {
            extraParams.putAll(values);
        }
    }

    /** Forgets the params and gathers them again. */
    public synchronized void reset() {
        params.clear();
        state = 0;
        // clear leaves the stored copy untouched, so fetch reloads every saved key, the token
        // included; both state changes happen under the lock, so getState never shows 0 to another
        // thread here.
        fetch();
    }

    /** Loads the kept params, then gathers the device and app values; the params are ready after. */
    public synchronized void fetch() {
        String saved = MmkvStore.getString(STORE_KEY, "");
        if (!saved.isEmpty()) {
            try {
                // If the stored text is not valid JSON the constructor throws and nothing from it
                // is loaded.
                JSONObject json = new JSONObject(saved);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys already in memory win, so a value put with putParam but not yet saved
                    // is kept over its stored value.
                    if (!params.containsKey(key)) {
                        params.put(key, json.get(key));
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        // These five fields are overwritten on every fetch, so stored device values never outlive
        // a fetch.
        params.put("app", DeviceInfo.getAppParam());
        params.put("device", DeviceInfo.getDeviceParam());
        params.put("user", DeviceInfo.getUserParam());
        params.put("os", Build.VERSION.RELEASE);
        params.put("sdk_int", Build.VERSION.SDK_INT);
        state = 1;
    }

    public synchronized void save() {
        MmkvStore.putString(STORE_KEY, new JSONObject(params).toString());
    }

    /** Tracks a stage of the game (its params as text) as an event. */
    public void trackEvent(String stage, HashMap<String, String> values) {
        HashMap<String, Object> args = new HashMap<>();
        if (values != null) {
            // The string values pass through unchanged and null gives an empty arg map; this
            // method takes no lock.
            args.putAll(values);
        }
        ActivityTracker.getInstance().track(stage, args);
    }
}
