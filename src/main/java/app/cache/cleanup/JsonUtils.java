/*
 * Reads a string or int from a JSONObject with a fallback: a missing key returns the default at
 * once, and a value that org.json cannot read as the requested type is logged and also returns the
 * default, so neither method throws JSONException.
 */
package app.cache.cleanup;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    
    public static String getJsonString(JSONObject jsonObj, String key, String defaultValue) {
        if (!jsonObj.has(key)) {
            return defaultValue;
        } else {
            try {
                return jsonObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
    }
    
    public static int getJsonInt(JSONObject jsonObj, String key, int defaultValue) {
        if (!jsonObj.has(key)) {
            return defaultValue;
        } else {
            try {
                // A present but non-numeric value, such as "abc", takes the catch path and returns
                // the default.
                return jsonObj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
    }
}
