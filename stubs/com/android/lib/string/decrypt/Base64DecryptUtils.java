// Stand-in for the string-hiding tool's Base64 runtime. The hidden literals' bytes were removed
// from the sources, so this decodes nothing: it returns an opaque token made from the key alone.
package com.android.lib.string.decrypt;

public final class Base64DecryptUtils {
    private Base64DecryptUtils() {
    }

    public static String decrypt(byte[] data, int key) {
        return "b" + key;
    }
}
