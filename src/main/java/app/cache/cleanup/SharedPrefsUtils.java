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

    public static void putString2(String key, String key_SUB, String value) {
        prefs.edit().putString(buildKey(key, key_SUB), value).commit();
    }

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
            JSONObject json = new JSONObject(map);
            editor.putString(key, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public static void putStringSet2(String key, Set<String> setTags) {
        prefs.edit().putStringSet(key, setTags).apply();
    }

    public static void putInt2(String key, String key_SUB, int value) {
        prefs.edit().putInt(buildKey(key, key_SUB), value).commit();
    }

    public static void putBoolean2(String key, String key_SUB, boolean value) {
        prefs.edit().putBoolean(buildKey(key, key_SUB), value).commit();
    }

    public static void putLong2(String key, String key_SUB, long value) {
        prefs.edit().putLong(buildKey(key, key_SUB), value).commit();
    }

    public static int getInt(String key, String key_SUB, int defaultValue) {
        return prefs.getInt(buildKey(key, key_SUB), defaultValue);
    }

    public static String getString(String key, String key_SUB, String defaultValue) {
        return prefs.getString(buildKey(key, key_SUB), defaultValue);
    }

    public static long getLong(String key, String key_SUB, long defaultValue) {
        return prefs.getLong(buildKey(key, key_SUB), defaultValue);
    }

    public static boolean getBoolean(String key, String key_SUB, boolean defaultValue) {
        return prefs.getBoolean(buildKey(key, key_SUB), defaultValue);
    }

    public static boolean contains(String key, String key_SUB) {
        return prefs.contains(buildKey(key, key_SUB));
    }

    public static void init(Context context) {
        if (prefs == null) prefs = context.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 112),
                Context.MODE_PRIVATE);
    }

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
        String str = prefs.getString(key, "");

        if (str.length() > 0) {
            HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
            try {
                JSONObject json = new JSONObject(str);
                Iterator<?> keys = json.keys();

                while (keys.hasNext()) {
                    String _key = (String) keys.next();
                    HashMap<String, String> submap = jsonToMap(json.getString(_key));
                    map.put(_key, submap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        } else return null;
    }

    public static SharedPreferences prefs;
}
