/*
 * Sends every level through print, which prefixes the tag and drops lines below WARN unless
 * debugEnabled is set.
 */
package com.xiaomi.onetrack.util;

import android.util.Log;

/** The pipeline's one static logger over android.util.Log; debug and info lines only while debugEnabled. */
public final class Logger {
    private static final String PREFIX = "OneTrack-";

    /** The one debug switch. */
    public static volatile boolean debugEnabled = false;

    private Logger() {
    }

    public static String buildTag(String tag) {
        // The tag "Upload" becomes "OneTrack-Upload".
        return PREFIX + tag;
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        // Log.DEBUG (3) and INFO (4) sit below WARN (5), so with debug off, debug and info lines
        // are dropped while warn and error (6) still print.
        if (priority < Log.WARN && !debugEnabled) {
            return;
        }
        // With a throwable, the stack trace follows the message after a newline; a null message
        // prints as "null" either way.
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, buildTag(tag), text);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }
}
