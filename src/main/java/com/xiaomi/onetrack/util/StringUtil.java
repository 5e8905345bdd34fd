/*
 * Holds one static null-safe trim helper; the private constructor blocks instances.
 */
package com.xiaomi.onetrack.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** The text trimmed, "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
