/*
 * Hashes raw id bytes by decoding them as UTF-8 text and passing that text to Md5Utils.md5Safe.
 */
package app.cache.cleanup;

import java.nio.charset.StandardCharsets;

/** Hash of a device-id source. */
public final class DeviceIdHasher {
    private DeviceIdHasher() {
    }

    /** MD5 hex of the bytes, read as UTF-8 text. */
    public static String hash(byte[] source) {
        return Md5Utils.md5Safe(new String(source, StandardCharsets.UTF_8));
    }
}
