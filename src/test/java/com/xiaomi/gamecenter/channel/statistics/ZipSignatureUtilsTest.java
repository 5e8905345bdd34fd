package com.xiaomi.gamecenter.channel.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipSignatureUtilsTest {

    private static File zip(String... names) throws IOException {
        File file = File.createTempFile("channel", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void matchingEntriesNeedTheNamedAndThePatternEntry() throws Exception {
        String named = Base64DecryptUtils.decrypt(new byte[0], 59);
        String pattern = Base64DecryptUtils.decrypt(new byte[0], 220);
        assertTrue(ZipSignatureUtils.hasMatchingEntries(zip("x", named, pattern)));
        assertFalse(ZipSignatureUtils.hasMatchingEntries(zip(named, "x")));
        assertFalse(ZipSignatureUtils.hasMatchingEntries(new File("no-such.apk")));
    }
}
