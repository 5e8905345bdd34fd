/*
 * Wraps one private SharedPreferences file for config, credential, timing, version and key values.
 * Every accessor looks the file up again through ContextProvider, so a context must be set first.
 * String getters default to "" and long getters to 0 when a key is absent. Writes go through
 * apply(), which updates the in-memory values at once and saves to disk in the background. Each
 * setter commits its own edit, so two setters are never one atomic change.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.onetrack.event2.ContextProvider;

/** The pipeline's SharedPreferences. */
public final class PrefsStore {
    private static final String PREFS_NAME = "onetrack_prefs";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_CONFIG_STRING = "config_string";
    private static final String KEY_CONFIG_EXPIRE_TIME = "config_expire_time";
    private static final String KEY_ENCRYPTED_CONFIG = "encrypted_config";
    private static final String KEY_CONFIG_UPDATE_TIME = "config_update_time";
    private static final String KEY_LAST_EVENT_TIME = "last_event_time";
    private static final String KEY_DEBUG_CODE = "debug_code";
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_LOCAL_KEY = "local_key";

    private PrefsStore() {
    }

    private static SharedPreferences prefs() {
        // Android returns the same instance for the same name within a process, so repeated
        // lookups share one in-memory map.
        return ContextProvider.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply() reports no disk failure back, but the new value is visible to the next getString
        // call right away.
        prefs().edit().putString(key, value).apply();
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** The global config JSON kept from the last sync. */
    public static String getConfig() {
        return getString(KEY_CONFIG);
    }

    public static void setConfig(String config) {
        putString(KEY_CONFIG, config);
    }

    public static void setConfigString(String config) {
        putString(KEY_CONFIG_STRING, config);
    }

    public static long getConfigExpireTime() {
        // Returns 0 until an expire time has been saved.
        return prefs().getLong(KEY_CONFIG_EXPIRE_TIME, 0L);
    }

    public static void setConfigExpireTime(long time) {
        putLong(KEY_CONFIG_EXPIRE_TIME, time);
    }

    /** The device credentials, Keystore-encrypted. */
    public static String getEncryptedConfig() {
        return getString(KEY_ENCRYPTED_CONFIG);
    }

    public static void setEncryptedConfig(String config) {
        putString(KEY_ENCRYPTED_CONFIG, config);
    }

    public static void setConfigUpdateTime(long time) {
        putLong(KEY_CONFIG_UPDATE_TIME, time);
    }

    public static void setLastEventTime(long time) {
        putLong(KEY_LAST_EVENT_TIME, time);
    }

    public static String getDebugCode() {
        return getString(KEY_DEBUG_CODE);
    }

    public static String getVersionName() {
        return getString(KEY_VERSION_NAME);
    }

    public static String getVersionCode() {
        return getString(KEY_VERSION_CODE);
    }

    /** The local storage key (Base64), "" before one is made. */
    public static String getLocalKey() {
        return getString(KEY_LOCAL_KEY);
    }

    public static void setLocalKey(String key) {
        putString(KEY_LOCAL_KEY, key);
    }
}
