/*
 * Computes message digests of strings and byte arrays and renders them as hex text. Text inputs
 * become bytes using a charset name from Base64DecryptUtils or HexDecryptUtils. They are then
 * hashed by one of three digest getters, whose algorithm names come from the same decoders, and
 * the digest goes through toHex, which picks a lowercase or uppercase digit table. hashText and
 * hashHex take a separate route that formats the digest as a non-negative BigInteger, and md5Hex
 * hands its input to Md5Utils. Each digest call creates a fresh MessageDigest, so calls share no
 * digest state.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import app.cache.cleanup.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final char[] HEX_DIGITS_LOWER =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_DIGITS_UPPER =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String PRESET_TEXT = Base64DecryptUtils.decrypt(new byte[]{}, 160);

    /**
     * Turns a missing algorithm into an unchecked RuntimeException that carries only the message
     * text, so callers need no checked-exception handling.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static byte[] primaryDigestOfText(String data) {
        return primaryDigest(getBytes(data, Base64DecryptUtils.decrypt(new byte[]{}, 162)));
    }

    public static String primaryHexOfText(String data) {
        return toHex(primaryDigestOfText(data), true);
    }

    public static String tertiaryHexOfText(String data) {
        return toHex(tertiaryDigestOfText(data), true);
    }

    public static String secondaryHexOfText(String data) {
        return toHex(secondaryDigestOfText(data), true);
    }

    public static byte[] secondaryDigestOfText(String data) {
        return secondaryDigest(getBytes(data, Base64DecryptUtils.decrypt(new byte[]{}, 186)));
    }

    public static byte[] tertiaryDigestOfText(String data) {
        return getTertiaryDigest().digest(getBytes(data, HexDecryptUtils.decrypt(new byte[]{}, 131)));
    }

    /**
     * Null or empty text yields "" without hashing; otherwise the string's bytes in the platform
     * default charset go to hashHex.
     */
    public static String hashText(String text){
        if (TextUtils.isEmpty(text)){
            return "";
        }
        return hashHex(text.getBytes());
    }

    public static String primaryHex(byte[] bytes) {
        return toHex(primaryDigest(bytes), true);
    }



    private static MessageDigest getTertiaryDigest() {
        return getDigest(Base64DecryptUtils.decrypt(new byte[]{}, 151));
    }

    public static String secondaryHex(byte[] bytes) {
        return toHex(secondaryDigest(bytes), true);
    }

    public static String hashHex(byte[] data){
        String result = "";
        try {
            if(data != null){
                MessageDigest messageDigest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 72));
                messageDigest.update(data);
                // Signum 1 reads the digest as a non-negative number, so a digest whose first byte
                // is 0x80 or higher is not formatted with a minus sign.
                BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
                result = String.format(Base64DecryptUtils.decrypt(new byte[]{}, 222), bigInteger);
            }
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 48), Base64DecryptUtils.decrypt(new byte[]{}, 255)+e);
        }
        // Null data, or any exception above, leaves result as "", so callers get an empty string
        // rather than an exception.
        return result.toLowerCase();
    }

    private static MessageDigest getPrimaryDigest() {
        return getDigest(Base64DecryptUtils.decrypt(new byte[]{}, 46));
    }

    private static MessageDigest getSecondaryDigest() {
        return getDigest(HexDecryptUtils.decrypt(new byte[]{}, 115));
    }

    public static byte[] secondaryDigest(byte[] bytes) {
        return getSecondaryDigest().digest(bytes);
    }

    public static byte[] primaryDigest(byte[] bytes) {
        return getPrimaryDigest().digest(bytes);
    }



    public static String md5Hex(String data) {
        return Md5Utils.md5Safe(data);
    }

    public static String toHex(byte[] bytes, boolean toLowerCase) {
        return new String(
            encodeHex(bytes, toLowerCase ? HEX_DIGITS_LOWER : HEX_DIGITS_UPPER));
    }

    /**
     * Each byte becomes two characters, high nibble first. The byte -85 (0xAB) gives (0xA0)>>>4 =
     * 10 and 0x0B = 11, which is "ab" with the lowercase table. Masking before the unsigned shift
     * keeps both indexes in 0..15 even for negative bytes.
     */
    private static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        int i = 0;
        for (int j = 0; i < l; i++) {
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }

    /**
     * Returns null both for null data and for an unsupported charset name, so callers cannot tell
     * the two cases apart.
     */
    private static byte[] getBytes(String data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
