/*
 * Encrypts and decrypts byte arrays and strings with a secret key, encoding results as Base64 or
 * hex text. A static block prepares a shared KeyGenerator for 128-bit keys, which generateKey
 * uses. Every cipher call builds a new SecretKeySpec and Cipher from names given by the decoders,
 * and the string methods take the key from the key text's bytes in the platform charset. Cipher
 * failures are logged and returned as null. saltedHash sorts a string's characters and passes them
 * to DigestUtils.hashText.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCipher {
    /**
     * Set once in the static block; if the lookup there fails, it stays null and generateKey
     * throws a NullPointerException.
     */
    private static KeyGenerator keyGenerator;
    private static final String presetText;
    private static final String fixedText;
    private static final String constantText;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 89));
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.error(Logger.buildTag(HexDecryptUtils.decrypt(new byte[]{}, 97)), Base64DecryptUtils.decrypt(new byte[]{}, 173),
                    e);
        }
        presetText = Base64DecryptUtils.decrypt(new byte[]{}, 43);
        fixedText = Base64DecryptUtils.decrypt(new byte[]{}, 18);
        constantText = Base64DecryptUtils.decrypt(new byte[]{}, 228);

    }
    public static byte[] generateKey() {
        // Each call returns the encoded bytes of a fresh random key, sized by the init(128) in the
        // static block.
        return keyGenerator.generateKey().getEncoded();
    }

    public static byte[] decrypt(byte[] src, byte[] key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, Base64DecryptUtils.decrypt(new byte[]{}, 180));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 47));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 109), HexDecryptUtils.decrypt(new byte[]{}, 132), e);
            // The second log line records the input and key lengths beside the exception.
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 72), Base64DecryptUtils.decrypt(new byte[]{}, 17) + src.length + HexDecryptUtils.decrypt(new byte[]{}, 9) + key.length);
            return null;
        }
    }

    /**
     * Reads two hex digits per byte, so "1f" gives 1*16 + 15 = 31. An odd-length string drops its
     * last digit, and a non-hex character throws NumberFormatException out to decryptHex's caller.
     */
    private static byte[] hexToBytes(String src) {
        if (src == null || src.length() < 1) {
            return null;
        }
        byte[] dest = new byte[src.length() / 2];
        for (int j = 0; j < src.length() / 2; j++) {
            dest[j] = (byte) (Integer.parseInt(src.substring(j * 2, j * 2 + 1), 16) * 16 + Integer.parseInt(src.substring(j * 2 + 1, j * 2 + 2), 16));
        }
        return dest;
    }

    public static String decryptFromBase64(String srcBase64, String key) {
        // Flag 10 is URL_SAFE (8) plus NO_WRAP (2), the same flags encryptBase64 uses, so its
        // output decodes here.
        byte[] src = Base64.decode(srcBase64, 10);
        byte[] dst = decryptWithKeyText(src, key);
        return dst == null ? null : new String(dst);
    }

    private static byte[] encryptText(String plainText, String keyText) {
        return encrypt(plainText.getBytes(), keyText.getBytes());
    }

    public static byte[] encrypt(byte[] src, byte[] key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, HexDecryptUtils.decrypt(new byte[]{}, 190));
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 253));
            cipher.init(Cipher.ENCRYPT_MODE,keySpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            Logger.error(Logger.buildTag(Base64DecryptUtils.decrypt(new byte[]{}, 172)),Base64DecryptUtils.decrypt(new byte[]{}, 136),e);
            return null;
        }
    }

    private static byte[] decryptWithKeyText(byte[] text, String keyText) {
        try {
            // The key length in bytes must suit the cipher. A wrong length, or null keyText giving
            // a null key, makes the spec or init throw, and the catch turns that into null.
            byte[] key = toBytes(keyText);
            SecretKeySpec keySpec = new SecretKeySpec(key, HexDecryptUtils.decrypt(new byte[]{}, 165));
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 50));
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(text);
        } catch (Exception e) {
            Logger.error(Logger.buildTag(Base64DecryptUtils.decrypt(new byte[]{}, 8)),Base64DecryptUtils.decrypt(new byte[]{}, 165),e);
            return null;
        }
    }

    private static byte[] toBytes(String str) {
        if (str != null) {
            return str.getBytes();
        }
        return null;
    }

    public static String decryptHex(String cipherHex, String keyText) {
        // Null or empty cipherHex gives null bytes here; the cipher then throws on the null input
        // inside decryptWithKeyText's try, which returns null.
        byte[] text = hexToBytes(cipherHex);
        byte[] plainText = decryptWithKeyText(text, keyText);

        return plainText == null ? null : new String(plainText);
    }

    /**
     * encrypt a string
     *
     * @param plainText original text to be encrypted
     * @param keyText a word(key) used for encryption of text
     * @return Base64 of the encrypted text, or null when it can't be encrypted
     */
    public static String encryptBase64(String plainText, String keyText) {
        byte[] encrypted = encryptText(plainText, keyText);
        // A null from encryption stays null rather than being encoded.
        return encrypted == null ? null : Base64.encodeToString(encrypted, 10);
    }

    /**
     * encrypt a string
     *
     * @param plainText original text to be encrypted
     * @param keyText a word(key) used for encryption of text
     * @return hex of the encrypted text
     */
    public static String encryptHex(String plainText, String keyText) {
        return IoUtils.bytesToHex(encryptText(plainText, keyText));
    }

    public static String saltedHash(String str) {
        char[] chars;
        char temp;
        String hash = "";
        try{
            // String concatenation turns a null str into "null", so null input is hashed rather
            // than rejected.
            chars = (str + KeyStoreCipher.EMPTY_TEXT).toCharArray();
            // The nested swaps sort the characters in ascending order: "cab" becomes "acb" after i
            // = 1 and "abc" after i = 2. Strings with the same characters in a different order,
            // such as "cab" and "bca", therefore give the same hash.
            for (int i = 0; i < chars.length; i++) {
                for (int j = 0; j < chars.length -1; j++) {
                    if (chars[i] < chars[j]){
                        temp = chars[i];
                        chars[i] = chars[j];
                        chars[j] = temp;
                    }
                }
            }
            hash = DigestUtils.hashText(new String(chars));
        }catch (Exception e){
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 79),
                    "" + Base64DecryptUtils.decrypt(new byte[]{}, 71));
        }
        // An exception leaves hash as "", the same value hashText returns for empty input.
        return hash;
    }



}
