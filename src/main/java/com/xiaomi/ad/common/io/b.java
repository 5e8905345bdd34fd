/*
 * Stream and byte helpers: draining an input stream into a byte array, closing a Closeable while
 * swallowing errors, and turning bytes into a lowercase hex string.
 */
package com.xiaomi.ad.common.io;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class b {

    public static byte[] a(InputStream inputStream) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024 * 8];
        int length;

        try {
            // Reads in 8 KiB chunks until read returns 0 or -1; both streams are closed in
            // finally, and any exception yields null.
            while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                os.write(buffer, 0, length);
            }

            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a((Closeable) inputStream);
            a(os);
        }

        return null;
    }

    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    public static String a(byte[] datas) {
        if (datas == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (byte value : datas) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as "ff"
            // instead of eight f's.
            tmp = Integer.toHexString(value & 0xFF);

            // Single-digit values such as 10, which gives "a", get the decrypted prefix added in
            // front until they are two characters long.
            while (tmp.length() < 2) {
                tmp = HexDecryptUtils.decrypt(new byte[] {
                        89
                }, 105) + tmp;
            }

            sb.append(tmp);
        }
        return sb.toString();
    }
}
