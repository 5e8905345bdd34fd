/*
 * URL-encodes a query value as UTF-8, with spaces becoming "+", and returns the value unchanged if
 * the encoding is reported unsupported.
 */
package app.cache.cleanup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringCodec {
    private StringCodec() {
    }

    /** Encodes a value for a URL query. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
