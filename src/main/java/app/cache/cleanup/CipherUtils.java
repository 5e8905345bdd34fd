/*
 * Symmetric encryption helpers that turn a text key into a fixed 16-byte block and use that block
 * both as the secret key and as the IV. encrypt and decrypt return raw bytes, or null on any
 * failure. encryptToBase64 and decryptFromBase64 wrap them with NO_WRAP Base64 and turn failures
 * into an empty string. Both directions pad the key through the shared static charset, so the same
 * key string yields the same key bytes when encrypting and decrypting.
 */
package app.cache.cleanup;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密工具类
 */
public class CipherUtils {

    public static Charset charset = Charset.forName(HexDecryptUtils.decrypt(new byte[]{}, 93));

    static {
        Base64DecryptUtils.decrypt(new byte[]{}, 228);
        Base64DecryptUtils.decrypt(new byte[]{}, 245);
    }

    /*
     * 将密钥字符串截取或以'0'补齐为16字节
     */
    public static byte[] padKey(String str) {

        // Example: key "abc" gives bytes a, b, c followed by 13 ASCII '0' bytes, and a key longer
        // than 16 bytes keeps only its first 16. A null key throws here, which encrypt and decrypt
        // catch and report as null.
        byte byteResult[] = str.getBytes(charset);
        byte result[] = new byte[16];
        for (int i = 0; i < result.length; i++) {
            if (byteResult.length > i) {
                result[i] = byteResult[i];
            } else {
                result[i] = '0';
            }

        }
        return result;
    }

    public static String decryptFromBase64(String encrypt, String key) {

        // Null or empty input short-circuits to "" before any decoding.
        if (TextUtils.isEmpty(encrypt)) {
            return "";
        }

        String retVal = "";
        // Any failure, including malformed Base64 or a wrong key, leaves retVal as "", so callers
        // cannot tell bad input from an empty plaintext.
        try {

            byte[] encrypted = android.util.Base64.decode(encrypt.getBytes(), android.util.Base64.NO_WRAP);
            if (encrypted != null) {

                byte[] decrypted = decrypt(encrypted, key);

                if (decrypted != null) {
                    retVal = new String(decrypted);
                }

            }

        } catch (Exception e) {
        }

        return retVal;
    }

    public static String encryptToBase64(String orig, String key) {
        String retVal = "";
        byte[] encrypted = encrypt(orig, key);
        // A null from encrypt, for example when orig is null, becomes "".
        if (encrypted != null) {
            retVal = new String(android.util.Base64.encode(encrypted, android.util.Base64.NO_WRAP));
        }
        return retVal;
    }

    public static byte[] encrypt(String orig, String key) {
        try {
            // The same padded bytes feed both the key spec and the IV below, so decrypt must pad
            // the key identically to reverse this.
            byte[] raw = padKey(key);
            SecretKeySpec keySpec = new SecretKeySpec(raw, HexDecryptUtils.decrypt(new byte[]{}, 85));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 156));

            // 以填充后的密钥作为 IV
            IvParameterSpec iv = new IvParameterSpec(raw);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            return cipher.doFinal(orig.getBytes(charset));
        } catch (Throwable e) {
            // Throwable is caught, so every failure is printed and reported as null rather than
            // thrown.
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] decrypt(byte[] encrypt, String key) {
        try {

            byte[] raw = padKey(key);

            SecretKeySpec keySpec = new SecretKeySpec(raw, HexDecryptUtils.decrypt(new byte[]{}, 82));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 79));
            IvParameterSpec iv = new IvParameterSpec(raw);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher.doFinal(encrypt);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
