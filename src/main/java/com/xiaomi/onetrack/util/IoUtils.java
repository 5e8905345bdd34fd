/*
 * Static pass-throughs to the b.a overloads, chosen by argument type, plus a null-checked
 * connection close.
 */
package com.xiaomi.onetrack.util;

import com.xiaomi.ad.common.io.b;

import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** The stream helpers of com.xiaomi.ad.common.io.b under the pipeline's names, plus closing a connection. */
public final class IoUtils {
    private IoUtils() {
    }

    public static byte[] toByteArray(InputStream in) {
        return b.a(in);
    }

    public static void closeQuietly(Closeable closeable) {
        b.a(closeable);
    }

    /**
     * HttpURLConnection is not a Closeable, so it needs its own overload; a null connection is
     * ignored.
     */
    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static String bytesToHex(byte[] data) {
        return b.a(data);
    }
}
