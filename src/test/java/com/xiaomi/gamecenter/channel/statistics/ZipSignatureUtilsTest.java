package com.xiaomi.gamecenter.channel.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.xiaomi.gamecenter.channel.statistics.zip.ZipFileUtils;
import com.xiaomi.gamecenter.channel.statistics.zip.ZipGuts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipSignatureUtilsTest {

    private static File zip(String comment, String... names) throws IOException {
        File file = File.createTempFile("channel", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
            out.setComment(comment);
        }
        return file;
    }

    @Test
    public void endOfCentralDirectoryOfZipsWithAndWithoutComment() throws Exception {
        for (String comment : new String[] {null, "a comment with PK\u0005\u0006 inside"}) {
            File file = zip(comment, "a.txt", "b.txt");
            int commentLength = comment == null ? 0 : comment.length();
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                ZipSection eocd = ZipFileUtils.locateEndOfCentralDirectory(raf);
                ByteBuffer record = eocd.getBuffer();
                long position = eocd.getPosition();
                assertEquals(file.length() - 22 - commentLength, position);
                assertEquals(22 + commentLength, record.remaining());
                assertEquals(commentLength, ZipGuts.getUnsignedInt16(record, 20));
                assertEquals(position, ZipFileUtils.getCentralDirOffset(record) + ZipFileUtils.getCentralDirSize(record));
                assertFalse(ZipFileUtils.isZip64LocatorPresent(raf, position));
            }
        }
        File notZip = File.createTempFile("plain", ".txt");
        notZip.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(notZip)) {
            out.write(new byte[64]);
        }
        try (RandomAccessFile raf = new RandomAccessFile(notZip, "r")) {
            assertThrows(ZipException.class, () -> ZipFileUtils.locateEndOfCentralDirectory(raf));
        }
    }

    @Test
    public void matchingEntriesNeedTheNamedAndThePatternEntry() throws Exception {
        String named = Base64DecryptUtils.decrypt(new byte[0], 59);
        String pattern = Base64DecryptUtils.decrypt(new byte[0], 220);
        assertTrue(ZipSignatureUtils.hasMatchingEntries(zip(null, "x", named, pattern)));
        assertFalse(ZipSignatureUtils.hasMatchingEntries(zip(null, named, "x")));
        assertFalse(ZipSignatureUtils.hasMatchingEntries(new File("no-such.apk")));
    }
}
