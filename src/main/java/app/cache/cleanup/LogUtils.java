package app.cache.cleanup;

import app.core.async.dispatch.log.Logger2;

import java.util.List;

public final class LogUtils {
    public static void printList(List<String> entries) {
        Logger2.getInstance().addTags(entries);
    }

    public static void logDebugWithThrowable(String key, String value, Throwable throwable) {
        Logger2.getInstance().log(3, key, value, throwable);
    }

    public static void logDebug(String key, String value) {
        Logger2.getInstance().log(3, key, value, null);
    }

    public static void logDebugLine(String key, String value) {
        Logger2.getInstance().log(3, key, value, null);
    }

    public static void logDebugPair(String key, String value) {
        Logger2.getInstance().log(3, key, value, null);
    }
}
