/*
 * Computes a hash of an APK file as if one entry of its signing block were absent. computeDigest
 * locates the end-of-central-directory (EOCD) record. It checks that the central directory sits
 * directly before the EOCD and that a signing block with a 24-byte footer sits directly before the
 * central directory, then reads these sections. parseSigningBlock splits the block into ID-keyed
 * entries; after one ID is removed, encodeSigningBlock rebuilds a shorter block. The file is then
 * streamed through a MessageDigest with the rebuilt block substituted and the EOCD's central
 * directory offset rewritten to match the new block size.
 */
package com.xiaomi.gamecenter.channel.statistics;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.gamecenter.channel.statistics.zip.ByteBufferSlicer;
import com.xiaomi.gamecenter.channel.statistics.zip.SignatureFormatException;
import com.xiaomi.gamecenter.channel.statistics.zip.ZipFileUtils;
import com.xiaomi.onetrack.crypto.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApkDigester {
    private final ByteBuffer centralDirBuffer;
    private final long centralDirOffset;
    private final long eocdOffset;
    private final ByteBuffer eocdBuffer;
    private final long signingBlockOffset;

    public ApkDigester(ByteBuffer centralDirBuffer, long signingBlockOffset, long centralDirOffset, long eocdOffset, ByteBuffer eocdBuffer) {
        this.centralDirBuffer = centralDirBuffer;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.eocdBuffer = eocdBuffer;
    }

    /**
     * Returns null when the path does not exist or when the block lacks entry 1296648281, and
     * throws SignatureFormatException on malformed layouts. algorithm is any name
     * MessageDigest.getInstance accepts, otherwise NoSuchAlgorithmException is thrown.
     */
    public static String computeDigest(String apkPath, String algorithm) throws SignatureFormatException, IOException, NoSuchAlgorithmException {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return null;
        }
        RandomAccessFile file = new RandomAccessFile(apkFile, HexDecryptUtils.decrypt(new byte[]{}, 41));
        try {
            ZipSection eocd = ZipFileUtils.locateEndOfCentralDirectory(file);
            ByteBuffer eocdRecord = eocd.getBuffer();
            long eocdStart = eocd.getPosition();
            // A ZIP64 locator before the EOCD is rejected, so only the 32-bit offsets read from
            // the EOCD record are handled.
            if (ZipFileUtils.isZip64LocatorPresent(file, eocdStart)) {
                throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 99));
            }
            long cdOffset = ZipFileUtils.getCentralDirOffset(eocdRecord);
            // The central directory must end exactly where the EOCD starts, with no gap or
            // overlap.
            if (cdOffset > eocdStart) {
                throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 52) + cdOffset + HexDecryptUtils.decrypt(new byte[]{}, 175) + eocdStart);
            } else if (ZipFileUtils.getCentralDirSize(eocdRecord) + cdOffset != eocdStart) {
                throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 21));
            } else if (cdOffset < 32) {
                throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 3) + cdOffset);
            } else {
                // The footer holds the block size at byte 0 and two fixed magic longs at bytes 8
                // and 16, all little-endian.
                ByteBuffer footer = ByteBuffer.allocate(24);
                footer.order(ByteOrder.LITTLE_ENDIAN);
                file.seek(cdOffset - footer.capacity());
                file.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
                if (footer.getLong(8) == 2334950737559900225L && footer.getLong(16) == 3617552046287187010L) {
                    long blockSize = footer.getLong(0);
                    // Below 24 the size could not even cover the footer, and the upper cap keeps
                    // blockSize + 8 within int range for the allocation.
                    if (blockSize < footer.capacity() || blockSize > 2147483639) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 122) + blockSize);
                    }
                    // The stored size excludes the leading 8-byte size field, so the whole block
                    // is 8 bytes larger; for example blockSize 4088 gives totalSize 4096, starting
                    // at cdOffset - 4096.
                    int totalSize = ((int) blockSize) + 8;
                    long blockOffset = cdOffset - totalSize;
                    if (blockOffset < 0) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 252) + blockOffset);
                    }
                    ByteBuffer block = ByteBuffer.allocate(totalSize);
                    block.order(ByteOrder.LITTLE_ENDIAN);
                    file.seek(blockOffset);
                    file.readFully(block.array(), block.arrayOffset(), block.capacity());
                    long headerSize = block.getLong(0);
                    // The size field at the block's start must repeat the footer's size.
                    if (headerSize != blockSize) {
                        throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 212) + headerSize + HexDecryptUtils.decrypt(new byte[]{}, 18) + blockSize);
                    }
                    ZipSection signingBlock = ZipSection.create(block, blockOffset);
                    ZipSection centralDir = ZipSection.create(readRange(file, cdOffset, (int) (eocdStart - cdOffset)), cdOffset);
                    // Everything before the signing block is the contents section; only its length
                    // is used below.
                    ZipSection contents = ZipSection.create(readRange(file, 0, (int) signingBlock.getPosition().longValue()), 0L);
                    ZipSignatureUtils sections = new ZipSignatureUtils();
                    sections.contents = contents;
                    sections.signingBlock = signingBlock;
                    sections.centralDirectory = centralDir;
                    sections.eocd = eocd;
                    Map<Integer, ByteBuffer> blockEntries = parseSigningBlock(signingBlock.getBuffer());
                    // Entry -262969152 must be present or the block counts as malformed; without
                    // entry 1296648281 there is nothing to strip and no digest is returned.
                    if (!blockEntries.containsKey(-262969152)) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 255));
                    } else if (!blockEntries.containsKey(1296648281)) {
                        return null;
                    } else {
                        // The remaining entries keep their file order because parseSigningBlock
                        // returns a LinkedHashMap.
                        blockEntries.remove(Integer.valueOf(1296648281));
                        ByteBuffer encodedBlock = encodeSigningBlock(blockEntries);
                        byte[] newBlock = encodedBlock.array();
                        int contentsSize = sections.contents.getBuffer().remaining();
                        long oldBlockSize = sections.signingBlock.getBuffer().remaining();
                        long centralDirStart = sections.centralDirectory.getPosition();
                        // Absolute position of the 4-byte central directory offset field, 16 bytes
                        // into the EOCD record.
                        int offsetFieldPos = ((int) sections.eocd.getPosition().longValue()) + 16;
                        RandomAccessFile apk = new RandomAccessFile(apkPath, HexDecryptUtils.decrypt(new byte[]{}, 49));
                        try {
                            byte[] buffer = new byte[8192];
                            long length = apk.length();
                            int position = 0;
                            MessageDigest digest = MessageDigest.getInstance(algorithm);
                            // These flags mark the stream's phases in order: contents hashed,
                            // block substituted, EOCD offset field reached, offset patched.
                            boolean contentsDone = false;
                            boolean blockReplaced = false;
                            boolean offsetPatched = false;
                            boolean eocdReached = false;
                            // Hashes the file with the re-encoded signing block in place of the original one
                            // and the central directory offset in the EOCD adjusted to the new block size.
                            while (position < length) {
                                // Once the contents are hashed, the rebuilt block replaces the old
                                // one. The file pointer jumps to the central directory and
                                // position advances by the old block's size, so position keeps
                                // tracking real file offsets.
                                if (contentsDone && !blockReplaced) {
                                    digest.update(newBlock);
                                    apk.seek(centralDirStart);
                                    position = (int) (position + oldBlockSize);
                                    blockReplaced = true;
                                }
                                if (eocdReached && !offsetPatched) {
                                    // The central directory moves back by as much as the block
                                    // shrank; for example cdOffset 30000 with an old block of 4096
                                    // bytes and a new one of 3000 gives 28904, emitted
                                    // little-endian in place of the 4 skipped original bytes.
                                    int patchedOffset = (int) (sections.centralDirectory.getPosition() - (oldBlockSize - encodedBlock.remaining()));
                                    digest.update(new byte[]{(byte) patchedOffset, (byte) (patchedOffset >> 8), (byte) (patchedOffset >> 16), (byte) (patchedOffset >>> 24)});
                                    apk.skipBytes(4);
                                    position += 4;
                                    offsetPatched = true;
                                }
                                int read;
                                // Chunks are 8192 bytes, but the last chunk of contents is cut to
                                // end exactly at the signing block; for example contentsSize 20000
                                // reads 8192, then 8192, then 3616.
                                if (!contentsDone && position + 8192 > contentsSize) {
                                    read = contentsSize - position;
                                    contentsDone = true;
                                } else if (eocdReached || position + 8192 <= offsetFieldPos) {
                                    long chunk = length - position;
                                    if (chunk > 8192) {
                                        chunk = 8192;
                                    }
                                    read = (int) chunk;
                                } else {
                                    read = offsetFieldPos - position;
                                    eocdReached = true;
                                }
                                // Position advances by the count read actually returns, since read
                                // may deliver fewer bytes than requested.
                                read = apk.read(buffer, 0, read);
                                if (read == -1) {
                                    break;
                                }
                                position += read;
                                digest.update(buffer, 0, read);
                            }
                            apk.close();
                            return DigestUtils.toHex(digest.digest(), true);
                        } finally {
                            apk.close();
                        }
                    }
                } else {
                    throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 211));
                }
            }
        } finally {
            file.close();
        }
    }

    /**
     * Reads exactly size bytes from offset into a new little-endian buffer; readFully throws
     * EOFException if the file ends first.
     */
    private static ByteBuffer readRange(RandomAccessFile randomAccessFile, long offset, int size) throws IOException {
        ByteBuffer range = ByteBuffer.allocate(size);
        range.order(ByteOrder.LITTLE_ENDIAN);
        randomAccessFile.seek(offset);
        randomAccessFile.readFully(range.array(), range.arrayOffset(), range.capacity());
        return range;
    }

    /**
     * Builds a block laid out the way parseSigningBlock reads one: a leading size, then for each
     * entry an 8-byte length, a 4-byte ID and the value, then the repeated size and the two magic
     * longs. A null or empty map is rejected.
     */
    private static ByteBuffer encodeSigningBlock(Map<Integer, ByteBuffer> entries) {
        if (entries == null || entries.isEmpty()) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 98));
        }
        // The size counts the 24-byte footer plus 12 bytes of length and ID per entry, but not the
        // leading size field; for example one 100-byte value gives 136 and a 144-byte buffer.
        long blockSize = 24;
        for (Map.Entry<Integer, ByteBuffer> entry : entries.entrySet()) {
            blockSize += entry.getValue().remaining() + 12;
        }
        ByteBuffer block = ByteBuffer.allocate((int) (8 + blockSize));
        block.order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize);
        for (Map.Entry<Integer, ByteBuffer> entry : entries.entrySet()) {
            ByteBuffer value = entry.getValue();
            // The entry length covers the 4-byte ID as well as the value.
            block.putLong(value.remaining() + 4);
            block.putInt(entry.getKey().intValue());
            // Copying from the backing array leaves the value buffer's own position unchanged, and
            // it requires each value to be array-backed.
            block.put(value.array(), value.arrayOffset() + value.position(), value.remaining());
        }
        block.putLong(blockSize);
        block.putLong(2334950737559900225L);
        block.putLong(3617552046287187010L);
        // A buffer that is not filled exactly means the size sum and the writes disagree.
        if (block.remaining() > 0) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 221));
        }
        ((Buffer) block).flip();
        return block;
    }

    /**
     * Splits a little-endian signing block into values keyed by 4-byte ID, in file order; a
     * repeated ID keeps the last value. Throws if any entry is truncated or if no entry is found.
     */
    private static Map<Integer, ByteBuffer> parseSigningBlock(ByteBuffer block) throws SignatureFormatException {
        if (block.order() == ByteOrder.LITTLE_ENDIAN) {
            // The leading 8-byte size field is skipped, and the slice is bounded by capacity - 24
            // to keep the footer out of the entry loop.
            ByteBuffer slice = ByteBufferSlicer.slice(block, 8, block.capacity() - 24);
            Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
            int entryNumber = 0;
            while (slice.hasRemaining()) {
                entryNumber++;
                // Fewer than 8 bytes left means a truncated length field.
                if (slice.remaining() >= 8) {
                    long entryLength = slice.getLong();
                    // An entry's length must at least cover its 4-byte ID.
                    if (entryLength < 4 || entryLength > 2147483647L) {
                        throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 117) + entryNumber + HexDecryptUtils.decrypt(new byte[]{}, 220) + entryLength);
                    }
                    int entrySize = (int) entryLength;
                    int nextPosition = slice.position() + entrySize;
                    if (entrySize > slice.remaining()) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 100) + entryNumber + Base64DecryptUtils.decrypt(new byte[]{}, 27) + entrySize + HexDecryptUtils.decrypt(new byte[]{}, 175) + slice.remaining());
                    }
                    // The value is the entrySize - 4 bytes after the ID; the position is then set
                    // to nextPosition explicitly so the next entry starts right after this one.
                    entries.put(Integer.valueOf(slice.getInt()), ByteBufferSlicer.slice(slice, entrySize - 4));
                    ((Buffer) slice).position(nextPosition);
                } else {
                    throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 127) + entryNumber);
                }
            }
            if (!entries.isEmpty()) {
                return entries;
            }
            throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 142) + entryNumber);
        }
        // Big-endian buffers are refused because every field is read as little-endian.
        throw new IllegalArgumentException(HexDecryptUtils.decrypt(new byte[]{}, 48));
    }
}
