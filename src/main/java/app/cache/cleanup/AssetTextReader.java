/*
 * Reads a whole asset file into a UTF-8 string, giving "" when opening or reading fails.
 */
package app.cache.cleanup;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a plain asset file as text. */
public class AssetTextReader {
    /** The asset's text (UTF-8), or "" when it can't be read. */
    public static String readAssetText(String path, Context context) {
        // try-with-resources closes the asset stream on every path, including the IOException one.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1. Decoding happens once at the end, so a
            // multi-byte character split across two chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
