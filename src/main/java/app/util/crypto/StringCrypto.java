/*
 * A singleton that decrypts Base64 text with a key from the string resources, and returns an empty
 * string on any failure instead of throwing.
 */
package app.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import app.R;
import app.ads.splash.ActivityHolder;
import app.cache.cleanup.EncryptedAssetReader;

/**
 * Decrypts Base64 text with the default key (string resource string_crypto_default_key), by the
 * project's AES routine (key padded with '0' to 16 bytes and used as IV). That routine is the one
 * in CipherUtils; EncryptedAssetReader's copy is used because CipherUtils can't load while its
 * charset name is hidden.
 */
public class StringCrypto {
    private static final StringCrypto instance = new StringCrypto();

    public static StringCrypto sharedInstance() {
        return instance;
    }

    /** The plain text, or "" when text is empty or can't be decrypted. */
    public String decryptDefault(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // The key is read on every call, so a context must be available. Any exception on this
            // path, including Base64.decode rejecting malformed text, gives an empty result.
            String key = ActivityHolder.getInstance().getContext().getString(R.string.string_crypto_default_key);
            byte[] plain = EncryptedAssetReader.decryptData(Base64.decode(text.getBytes(), Base64.NO_WRAP), key);
            // new String uses the platform default charset, which is UTF-8 on Android.
            return plain == null ? "" : new String(plain);
        } catch (Exception e) {
            return "";
        }
    }
}
