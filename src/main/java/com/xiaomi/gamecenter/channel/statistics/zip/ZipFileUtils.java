/*
 * Finds a zip file's end-of-central-directory record by scanning its last bytes backwards, then
 * reads central-directory fields from that record. locateEndOfCentralDirectory returns a
 * ZipSection whose buffer starts at the record and whose position is the record's file offset.
 * That offset feeds isZip64LocatorPresent, and the buffer feeds getCentralDirOffset and
 * getCentralDirSize, which read relative to the buffer's position.
 */
package com.xiaomi.gamecenter.channel.statistics.zip;

import com.xiaomi.gamecenter.channel.statistics.ZipSection;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipException;

/**
 * The zip end-of-central-directory (EOCD) record: 22 bytes (signature 0x06054b50, ..., central
 * directory size at 12, its offset at 16, comment length at 20) followed by the comment, at the
 * very end of the file. A ZIP64 file has a ZIP64 EOCD locator (signature 0x07064b50, 20 bytes)
 * just before it.
 */
public final class ZipFileUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_LOCATOR_SIZE = 20;

    private ZipFileUtils() {
    }

    /** The EOCD record with its comment, and its offset in the file. */
    public static ZipSection locateEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            throw new ZipException("too short for a zip: " + length + " bytes");
        }
        // Reads at most 22 + 65535 bytes, the largest record plus comment; a 100-byte file is read
        // whole.
        int tail = (int) Math.min(length, EOCD_SIZE + MAX_COMMENT);
        ByteBuffer buffer = ByteBuffer.allocate(tail).order(ByteOrder.LITTLE_ENDIAN);
        // readFully fills the backing array directly, so the buffer's position stays 0 and the
        // absolute getInt and getShort calls index the tail.
        file.seek(length - tail);
        file.readFully(buffer.array());
        // The record nearest the end whose comment length reaches exactly to the end of the file.
        for (int commentLength = 0; commentLength <= tail - EOCD_SIZE; commentLength++) {
            // Comment length 0 is tried first, which tests the record ending exactly at the end of
            // the file; with tail 100 and comment length 5, the candidate starts at index 73.
            int start = tail - EOCD_SIZE - commentLength;
            // Requiring the stored comment length to match rejects signature bytes that happen to
            // occur inside a comment.
            if (buffer.getInt(start) == EOCD_SIGNATURE && (buffer.getShort(start + 20) & 0xffff) == commentLength) {
                // The slice covers the record and its comment, so index 0 of the result is the
                // signature.
                ByteBuffer record = ByteBufferSlicer.slice(buffer, start, tail);
                // length - tail is the file offset where the buffer began, so adding start gives
                // the record's offset.
                return ZipSection.create(record, length - tail + start);
            }
        }
        throw new ZipException("no end of central directory record");
    }

    /** Whether a ZIP64 EOCD locator sits just before the EOCD record at the given offset. */
    public static boolean isZip64LocatorPresent(RandomAccessFile file, long eocdOffset) throws IOException {
        // The 20-byte locator must end exactly where the record starts, and a record nearer than
        // 20 bytes to the file start cannot have one.
        long locator = eocdOffset - ZIP64_LOCATOR_SIZE;
        if (locator < 0) {
            return false;
        }
        file.seek(locator);
        // readInt is big-endian, so the bytes are reversed before comparing with the little-endian
        // signature.
        return Integer.reverseBytes(file.readInt()) == ZIP64_LOCATOR_SIGNATURE;
    }

    public static long getCentralDirOffset(ByteBuffer eocd) {
        // Expects the buffer positioned at the record's start, which holds for the buffer returned
        // by locateEndOfCentralDirectory.
        return ZipGuts.getUnsignedInt32(eocd, 16);
    }

    public static long getCentralDirSize(ByteBuffer eocd) {
        return ZipGuts.getUnsignedInt32(eocd, 12);
    }
}
