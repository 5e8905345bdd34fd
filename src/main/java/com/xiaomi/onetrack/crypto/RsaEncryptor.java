/*
 * Encrypts byte arrays with a public key and returns the ciphertext, or logs and returns null if
 * any step fails. encrypt uses a key held as a string inside the class, which parsePublicKey
 * decodes and builds into a key; its cipher names both a transformation and a provider.
 * encryptWithKey takes the caller's key bytes through toPublicKey and names only a transformation.
 * Each call builds a fresh key and cipher, and no state is shared between calls.
 */
package com.xiaomi.onetrack.crypto;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    public static final String KEY_A = null;
    private static final String KEY_B = null;
    private static final String KEY_C = null;
    private static final String KEY_D = null;
    private static final String KEY_E = null;

    /**
     * Every failure is caught here, including parsing errors from parsePublicKey and input that
     * doFinal rejects, so callers get null rather than an exception despite the throws clause.
     */
    public static byte[] encrypt(byte[] input) throws Exception {
        try {
            String publicKey = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 130);
            RSAPublicKey pubKey = parsePublicKey(publicKey);
            // The two-argument getInstance selects a transformation from a named provider and
            // throws if that provider is not installed.
            Cipher cipher = Cipher.getInstance(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 173),
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 197));
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            String tag = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 173);
            Logger.error(Logger.buildTag(tag),
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 65),
                    e);
            return null;
        }
    }

    /**
     * keyBytes must be a DER-encoded X.509 SubjectPublicKeyInfo. If the factory yields a non-RSA
     * key, the cast throws ClassCastException, and the caller's catch turns that into null.
     */
    private static RSAPublicKey toPublicKey(byte[] keyBytes)
            throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(
                com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 125));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    /**
     * Returns null, after logging, when the key bytes cannot be parsed or encryption fails.
     */
    public static byte[] encryptWithKey(byte[] keyBytes, byte[] input) {
        try {
            RSAPublicKey pubKey = toPublicKey(keyBytes);
            Cipher cipher = Cipher.getInstance(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 14));
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return cipher.doFinal(input);
        } catch (Exception e) {
            Logger.error(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 246),
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 106),
                    e);
            return null;
        }
    }

    private static RSAPublicKey parsePublicKey(String key)
            throws Exception {
        KeyFactory keyFactory;
        // From API 28 on, the factory is looked up by algorithm alone; older devices also name a
        // provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyFactory = KeyFactory.getInstance(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 48));
        } else {
            keyFactory = KeyFactory.getInstance(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 79),
                    com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 71));
        }
        // EventCodec.decode turns the key string into raw bytes before they are wrapped as an
        // X.509 spec.
        byte[] keyBytes = EventCodec.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }
}
