package app.cache.cleanup;

import android.util.Log;

import app.core.async.dispatch.log.Logger2;

import java.util.List;

public final class LogUtils {
    public static void addTags(List<String> tags) {
        Logger2.getInstance().addTags(tags);
    }

    public static void logDebugWithThrowable(String key, String value, Throwable throwable) {
        Logger2.getInstance().log(Log.DEBUG, key, value, throwable);
    }

    public static void logDebug(String key, String value) {
        Logger2.getInstance().log(Log.DEBUG, key, value, null);
    }

    public static void logDebugLine(String key, String value) {
        Logger2.getInstance().log(Log.DEBUG, key, value, null);
    }

    public static void logDebugPair(String key, String value) {
        Logger2.getInstance().log(Log.DEBUG, key, value, null);
    }
}
