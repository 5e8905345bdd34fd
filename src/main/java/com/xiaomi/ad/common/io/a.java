/*
 * File helpers: an existence check, a whole-file read into a String, and writes of text or bytes
 * that remove the target file when writing fails. Streams are closed through b's quiet close, so
 * close errors never surface.
 */
package com.xiaomi.ad.common.io;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.MLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class a {

    public static final String a = HexDecryptUtils.decrypt(new byte[]{2}, 99);

    /**
     * Null or empty paths return false without touching the file system.
     */
    public static boolean a(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.exists();
        }

        return false;
    }

    public static boolean a(String str, File file) {
        if (str == null) {
            return false;
        }
        // A decrypted suffix is appended before the text is encoded with the platform default
        // charset.
        return a((str + Base64DecryptUtils.decrypt(new byte[]{}, 128)).getBytes(), file);
    }

    public static String a(File file) {
        if (file == null) {
            return null;
        }

        FileInputStream inputStream = null;
        String content = null;
        try {
            inputStream = new FileInputStream(file);
            // Sizes the buffer from available() and fills it with a single read.
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            content = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            b.a((Closeable) inputStream);
        }

        return content;
    }

    public static boolean a(byte[] data, File filePath) {
        if (data == null) {
            return false;
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            os.write(data);
            os.flush();
            // Returning here still runs the finally block, so the stream is closed before true
            // reaches the caller.
            return true;
        } catch (Exception e) {
            MLog.e(a, Base64DecryptUtils.decrypt(new byte[]{}, 156), e);

            if (filePath.exists()) {
                filePath.delete();
            }
        } finally {
            b.a(os);
        }

        return false;
    }
}
