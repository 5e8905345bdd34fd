package app.cache.cleanup;

import app.core.async.dispatch.log.LogManager;

import java.util.List;

public final class LogUtils {
    public static void printList(List<String> entries) {
        LogManager.getInstance().addTags(entries);
    }

    public static void logDebugWithThrowable(String key, String value, Throwable throwable) {
        LogManager.getInstance().log(3, key, value, throwable);
    }

    public static void logDebug(String key, String value) {
        LogManager.getInstance().log(3, key, value, null);
    }

    public static void logDebugLine(String key, String value) {
        LogManager.getInstance().log(3, key, value, null);
    }

    public static void logDebugPair(String key, String value) {
        LogManager.getInstance().log(3, key, value, null);
    }
}
