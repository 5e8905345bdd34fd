// Stand-in for the string-hiding tool's hex runtime. The hidden literals' bytes were removed
// from the sources, so this decodes nothing: it returns an opaque token made from the key alone.
package com.android.lib.string.decrypt;

public final class HexDecryptUtils {
    private HexDecryptUtils() {
    }

    public static String decrypt(byte[] data, int key) {
        return "h" + key;
    }
}
