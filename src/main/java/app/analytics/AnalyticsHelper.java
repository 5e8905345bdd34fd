/*
 * Static helpers that start Umeng and turn caller-supplied param maps into fresh maps that event
 * calls can take.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/** Umeng start-up and the shaping of event params into what Umeng accepts. */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    /** Starts Umeng with the app key and channel given to preInit (or the manifest's). */
    public static void init(Context context) {
        // UMConfigure's static appKey and channel must already be set when this runs; the game
        // agent starts after the common configuration.
        UMConfigure.init(context, UMConfigure.appKey, UMConfigure.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(context);
    }

    /** The string params as an object map, without empty keys and null values; empty for null. */
    public static HashMap<String, Object> buildStringParams(HashMap<String, String> params) {
        HashMap<String, Object> result = new HashMap<>();
        if (params != null) {
            // Copying into an Object map lets the same filtering apply, so {"a":"1", "":"x",
            // "b":null} becomes {"a":"1"}.
            result.putAll(buildEventParams(new HashMap<String, Object>(params)));
        }
        return result;
    }

    /** Keeps strings, numbers and booleans as they are, writes other values as text, drops empty keys and null values. */
    public static HashMap<String, Object> buildEventParams(HashMap<String, Object> params) {
        HashMap<String, Object> result = new HashMap<>();
        if (params == null) {
            return result;
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object value = e.getValue();
            if (TextUtils.isEmpty(e.getKey()) || value == null) {
                continue;
            }
            boolean plain = value instanceof String || value instanceof Number || value instanceof Boolean;
            // A list value such as [1, 2] is stored as the string "[1, 2]"; the input map is only
            // read, never changed.
            result.put(e.getKey(), plain ? value : String.valueOf(value));
        }
        return result;
    }
}
