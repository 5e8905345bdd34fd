/*
 * Converts bytes to and from Base64 text without line breaks, and provides a random 16-byte key.
 * The key is generated once and then kept in the prefs, so every later call returns the same
 * bytes.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.onetrack.util.PrefsStore;

import java.security.SecureRandom;

/** Text form of binary values (Base64, no line breaks) and the per-install key for stored events. */
public final class EventCodec {
    /**
     * 16 bytes, that is a 128-bit key.
     */
    private static final int KEY_SIZE = 16;

    private EventCodec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** The local storage key, made once at random and kept in the prefs. */
    public static synchronized byte[] getKey() {
        String stored = PrefsStore.getLocalKey();
        if (!TextUtils.isEmpty(stored)) {
            return decode(stored);
        }
        byte[] key = new byte[KEY_SIZE];
        new SecureRandom().nextBytes(key);
        PrefsStore.setLocalKey(encode(key));
        return key;
    }
}
