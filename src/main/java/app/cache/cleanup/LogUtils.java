/*
 * Thin wrappers that pass tags and debug messages to the LogManager singleton, always at Log.DEBUG
 * level and fetching the singleton on each call.
 */
package app.cache.cleanup;

import android.util.Log;

import app.core.async.dispatch.log.LogManager;

import java.util.List;

public final class LogUtils {
    public static void addTags(List<String> tags) {
        LogManager.getInstance().addTags(tags);
    }

    public static void logDebugWithThrowable(String key, String value, Throwable throwable) {
        LogManager.getInstance().log(Log.DEBUG, key, value, throwable);
    }

    public static void logDebug(String key, String value) {
        LogManager.getInstance().log(Log.DEBUG, key, value, null);
    }

    /**
     * Makes the same call as logDebug; the name changes neither the level nor the arguments.
     */
    public static void logDebugLine(String key, String value) {
        LogManager.getInstance().log(Log.DEBUG, key, value, null);
    }

    public static void logDebugPair(String key, String value) {
        LogManager.getInstance().log(Log.DEBUG, key, value, null);
    }
}
