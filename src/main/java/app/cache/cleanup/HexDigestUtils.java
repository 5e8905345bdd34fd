/*
 * Converts message digests of strings into hexadecimal-style text in two ways. digestToHex formats
 * each byte with Integer.toHexString. digestToHexByTable goes through bytesToHex and byteToHex,
 * which map each byte's high and low four bits to entries of the 16-element hexChars table. The
 * two digest methods also fail differently: one returns "", the other returns a copy of the input
 * or null.
 */
package app.cache.cleanup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.MessageDigest;

public final class HexDigestUtils {

    public static final String hexChars[] = {HexDecryptUtils.decrypt(new byte[]{65}, 113), HexDecryptUtils.decrypt(new byte[]{109}, 92), Base64DecryptUtils.decrypt(new byte[]{}, 247), Base64DecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 239), HexDecryptUtils.decrypt(new byte[]{57}, 12), HexDecryptUtils.decrypt(new byte[]{87}, 97), HexDecryptUtils.decrypt(new byte[]{-104}, 175), Base64DecryptUtils.decrypt(new byte[]{}, 170), Base64DecryptUtils.decrypt(new byte[]{}, 17), HexDecryptUtils.decrypt(new byte[]{-32}, 129), HexDecryptUtils.decrypt(new byte[]{106}, 8), HexDecryptUtils.decrypt(new byte[]{67}, 32), HexDecryptUtils.decrypt(new byte[]{66}, 38), HexDecryptUtils.decrypt(new byte[]{24}, 125), HexDecryptUtils.decrypt(new byte[]{-49}, 169)};

    /**
     * 将单个字节按高低四位查 hexChars 表转换成字符串。
     */
    public static String byteToHex(byte b) {
        int value = b;
        // Maps a signed byte into 0..255; for example -1 becomes 255, giving high = 15 and low =
        // 15, which both index inside the 16-entry table.
        if (b < 0) {
            value = b + 256;
        }
        int high = value / 16;
        int low = value % 16;
        return hexChars[high] + hexChars[low];
    }

    /**
     * 计算字符串的摘要并转换为十六进制字符串<br>
     *
     * @param string : 要计算摘要的字符串<br>
     * @return String : 十六进制摘要，出错时返回空字符串
     */
    public static String digestToHex(String string) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{119, 111, 97, 122, 10}, 143));
            // getBytes() uses the platform default charset, so results for non-ASCII input depend
            // on it. A null string throws, and the method returns "".
            byte bytes[] = digest.digest(string.getBytes());
            StringBuilder hash = new StringBuilder();
            for (byte b : bytes) {
                // & binds before |, so b is masked to 0..255 first. For example, b = 10 gives
                // "ffffff0a", and substring(6) keeps "0a", so every byte yields exactly two
                // digits.
                hash.append(Integer.toHexString(0xFFFFFF00 | b & 0x00FF).substring(6));
            }
            result = hash.toString();
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer hexStr = new StringBuffer();
        //把数组每一字节经 hexChars 转换后连成字符串
        for (int i = 0; i < bytes.length; i++) {
            hexStr.append(byteToHex(bytes[i]));
        }
        return hexStr.toString();
    }

    /**
     * 计算字符串的摘要并通过 hexChars 表转换为字符串
     *
     * @param inStr : 要计算摘要的字符串<br>
     * @return String : 转换后的摘要；出错时返回输入字符串的副本，输入为 null 时返回 null
     */
    public static String digestToHexByTable(String inStr) {
        MessageDigest md;
        String outStr = null;
        try {
            // A null input throws here, so outStr stays null and null is returned. Failures after
            // this line return this copy of the input.
            outStr = new String(inStr);
            md = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 213));
            byte[] digest = md.digest(outStr.getBytes());
            outStr = bytesToHex(digest);
        } catch (Exception e) {
            //do nothing
        }
        return outStr;
    }
}
