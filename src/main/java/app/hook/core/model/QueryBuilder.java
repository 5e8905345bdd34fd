/*
 * Builds a query string in a fixed order and signs it. buildQuery copies the map into a TreeMap,
 * so keys come out sorted whatever the caller's map order. sign runs that exact string through
 * HMAC-SHA1, keyed with the UTF-8 bytes of the key.
 */
package app.hook.core.model;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request parameters as "k=v&k=v" in key order, and their HMAC-SHA1 signature in hex. */
public final class QueryBuilder {
    private QueryBuilder() {
    }

    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        // Keys and values are appended raw, without URL encoding. For example, {b=2, a=1} gives
        // "a=1&b=2", and an empty map gives an empty string.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }

    public static String sign(Map<String, String> params, String key) throws Exception {
        // The algorithm lookup and the key setup can throw checked exceptions, which is why sign
        // declares Exception.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        byte[] digest = mac.doFinal(buildQuery(params).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff turns the signed byte into 0..255, so each byte yields exactly two
            // lowercase hex digits. A 20-byte SHA-1 MAC therefore gives a 40-character string.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
