/*
 * Stores and reads values in one private SharedPreferences file held in the static prefs field.
 * init must run before any other method, since each one dereferences prefs directly, and later
 * init calls keep the first instance. Scalar values are addressed by a key and subKey joined by
 * buildKey, while maps are saved as JSON text and read back by getNestedMap through jsonToMap.
 */
package app.cache.cleanup;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefsUtils {

    /**
     * Writes with commit, which blocks until the value is stored; putMap and putStringSet2 use
     * apply instead.
     */
    public static void putString2(String key, String subKey, String value) {
        prefs.edit().putString(buildKey(key, subKey), value).commit();
    }

    /**
     * Plain concatenation with no separator, so (ab, c) and (a, bc) address the same entry.
     */
    public static String buildKey(String key, String subKey) {
        return key + subKey;
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue)

    {
        return prefs.getStringSet(key, defaultValue);
    }

    public static <K, V> void putMap(String key, Map<K, V> map) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // If building the JSON fails, the catch logs it and apply still runs with no change
            // queued.
            JSONObject json = new JSONObject(map);
            editor.putString(key, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public static void putStringSet2(String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).apply();
    }

    public static void putInt2(String key, String subKey, int value) {
        prefs.edit().putInt(buildKey(key, subKey), value).commit();
    }

    public static void putBoolean2(String key, String subKey, boolean value) {
        prefs.edit().putBoolean(buildKey(key, subKey), value).commit();
    }

    public static void putLong2(String key, String subKey, long value) {
        prefs.edit().putLong(buildKey(key, subKey), value).commit();
    }

    public static int getInt(String key, String subKey, int defaultValue) {
        return prefs.getInt(buildKey(key, subKey), defaultValue);
    }

    public static String getString(String key, String subKey, String defaultValue) {
        return prefs.getString(buildKey(key, subKey), defaultValue);
    }

    public static long getLong(String key, String subKey, long defaultValue) {
        return prefs.getLong(buildKey(key, subKey), defaultValue);
    }

    public static boolean getBoolean(String key, String subKey, boolean defaultValue) {
        return prefs.getBoolean(buildKey(key, subKey), defaultValue);
    }

    public static boolean contains(String key, String subKey) {
        return prefs.contains(buildKey(key, subKey));
    }

    public static void init(Context context) {
        // The null check makes repeated calls keep the first SharedPreferences and ignore later
        // contexts.
        if (prefs == null) prefs = context.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 112),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the entries read before any JSONException, or an empty map for text that is not a
     * JSON object.
     */
    public static HashMap<String, String> jsonToMap(String jsonStr) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<?> keys = json.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = json.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<String, HashMap<String, String>> getNestedMap(String key) {
        // A missing key reads as an empty string and yields null rather than an empty map.
        String str = prefs.getString(key, "");

        if (str.length() > 0) {
            HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
            try {
                JSONObject json = new JSONObject(str);
                Iterator<?> keys = json.keys();

                while (keys.hasNext()) {
                    String entryKey = (String) keys.next();
                    // Each value is taken as text, so a nested JSON object becomes its JSON string
                    // and is parsed again by jsonToMap into a flat string map; a value that is not
                    // an object gives an empty submap.
                    HashMap<String, String> submap = jsonToMap(json.getString(entryKey));
                    map.put(entryKey, submap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        } else return null;
    }

    /**
     * Null until init runs; it is public, so callers can also read it directly.
     */
    public static SharedPreferences prefs;
}
