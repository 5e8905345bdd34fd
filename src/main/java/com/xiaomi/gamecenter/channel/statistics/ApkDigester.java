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

    public static String computeDigest(String apkPath, String algorithm) throws SignatureFormatException, IOException, NoSuchAlgorithmException {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return null;
        }
        RandomAccessFile file = new RandomAccessFile(apkFile, HexDecryptUtils.decrypt(new byte[]{}, 41));
        try {
            EocdLocation eocdPos = ZipFileUtils.locateEndOfCentralDirectory(file);
            ByteBuffer signingBlock = (ByteBuffer) eocdPos.getBuffer();
            long eocdStart = ((Long) eocdPos.getPosition()).longValue();
            if (ZipFileUtils.isZip64LocatorPresent(file, eocdStart)) {
                throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 99));
            }
            long cdOffset = ZipFileUtils.getCentralDirOffset(signingBlock);
            if (cdOffset > eocdStart) {
                throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 52) + cdOffset + HexDecryptUtils.decrypt(new byte[]{}, 175) + eocdStart);
            } else if (ZipFileUtils.getCentralDirSize(signingBlock) + cdOffset != eocdStart) {
                throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 21));
            } else if (cdOffset < 32) {
                throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 3) + cdOffset);
            } else {
                ByteBuffer footer = ByteBuffer.allocate(24);
                footer.order(ByteOrder.LITTLE_ENDIAN);
                file.seek(cdOffset - ((long) footer.capacity()));
                file.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
                if (footer.getLong(8) == 2334950737559900225L && footer.getLong(16) == 3617552046287187010L) {
                    long blockSize = footer.getLong(0);
                    if (blockSize < ((long) footer.capacity()) || blockSize > 2147483639) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 122) + blockSize);
                    }
                    int totalSize = ((int) blockSize) + 8;
                    long blockOffset = cdOffset - ((long) totalSize);
                    if (blockOffset < 0) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 252) + blockOffset);
                    }
                    ByteBuffer block = ByteBuffer.allocate(totalSize);
                    block.order(ByteOrder.LITTLE_ENDIAN);
                    file.seek(blockOffset);
                    file.readFully(block.array(), block.arrayOffset(), block.capacity());
                    long headerSize = block.getLong(0);
                    if (headerSize != blockSize) {
                        throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 212) + headerSize + HexDecryptUtils.decrypt(new byte[]{}, 18) + blockSize);
                    }
                    EocdLocation instance = EocdLocation.create(block, Long.valueOf(blockOffset));
                    EocdLocation centralDir = EocdLocation.create(readRange(file, cdOffset, (int) (eocdStart - cdOffset)), Long.valueOf(cdOffset));
                    EocdLocation contents = EocdLocation.create(readRange(file, 0, (int) ((Long) instance.getPosition()).longValue()), Long.valueOf(0L));
                    ZipSignatureUtils zipSignatureUtils = new ZipSignatureUtils();
                    zipSignatureUtils.sigBlock = contents;
                    zipSignatureUtils.eocdPosition = instance;
                    zipSignatureUtils.centralDirectory = centralDir;
                    zipSignatureUtils.signingBlock = eocdPos;
                    Map<Integer, ByteBuffer> parseSigningBlock = parseSigningBlock((ByteBuffer) instance.getBuffer());
                    if (!parseSigningBlock.containsKey(-262969152)) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 255));
                    } else if (!parseSigningBlock.containsKey(1296648281)) {
                        return null;
                    } else {
                        parseSigningBlock.remove(Integer.valueOf(1296648281));
                        ByteBuffer encodeSigningBlock = encodeSigningBlock(parseSigningBlock);
                        byte[] newBlock = encodeSigningBlock.array();
                        int remaining = ((ByteBuffer) zipSignatureUtils.sigBlock.getBuffer()).remaining();
                        long oldBlockSize = (long) ((ByteBuffer) zipSignatureUtils.eocdPosition.getBuffer()).remaining();
                        long centralDirStart = ((Long) zipSignatureUtils.centralDirectory.getPosition()).longValue();
                        int offsetFieldPos = ((int) ((Long) zipSignatureUtils.signingBlock.getPosition()).longValue()) + 16;
                        RandomAccessFile randomAccessFile = new RandomAccessFile(apkPath, HexDecryptUtils.decrypt(new byte[]{}, 49));
                        try {
                            byte[] buffer = new byte[8192];
                            long length = randomAccessFile.length();
                            int position = 0;
                            MessageDigest digest = MessageDigest.getInstance(algorithm);
                            boolean contentsDone = false;
                            boolean blockReplaced = false;
                            boolean offsetPatched = false;
                            boolean eocdReached = false;
                            // Hashes the file with the re-encoded signing block in place of the original one
                            // and the central directory offset in the EOCD adjusted to the new block size.
                            while (position < length) {
                                if (contentsDone && !blockReplaced) {
                                    digest.update(newBlock);
                                    randomAccessFile.seek(centralDirStart);
                                    position = (int) (position + oldBlockSize);
                                    blockReplaced = true;
                                }
                                if (eocdReached && !offsetPatched) {
                                    int patchedOffset = (int) (((Long) zipSignatureUtils.centralDirectory.getPosition()).longValue() - (oldBlockSize - ((long) encodeSigningBlock.remaining())));
                                    digest.update(new byte[]{(byte) patchedOffset, (byte) (patchedOffset >> 8), (byte) (patchedOffset >> 16), (byte) (patchedOffset >>> 24)});
                                    randomAccessFile.skipBytes(4);
                                    position += 4;
                                    offsetPatched = true;
                                }
                                int read;
                                if (!contentsDone && position + 8192 > remaining) {
                                    read = remaining - position;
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
                                read = randomAccessFile.read(buffer, 0, read);
                                if (read == -1) {
                                    break;
                                }
                                position += read;
                                digest.update(buffer, 0, read);
                            }
                            randomAccessFile.close();
                            return DigestUtils.toHex(digest.digest(), true);
                        } finally {
                            randomAccessFile.close();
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

    private static ByteBuffer readRange(RandomAccessFile randomAccessFile, long offset, int size) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(size);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        randomAccessFile.seek(offset);
        randomAccessFile.readFully(allocate.array(), allocate.arrayOffset(), allocate.capacity());
        return allocate;
    }

    private static ByteBuffer encodeSigningBlock(Map<Integer, ByteBuffer> map) {
        if (map == null || map.isEmpty()) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 98));
        }
        long blockSize = 24;
        for (Map.Entry<Integer, ByteBuffer> entry : map.entrySet()) {
            blockSize += (long) (entry.getValue().remaining() + 12);
        }
        ByteBuffer allocate = ByteBuffer.allocate((int) (8 + blockSize));
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.putLong(blockSize);
        for (Map.Entry<Integer, ByteBuffer> entry : map.entrySet()) {
            ByteBuffer byteBuffer = entry.getValue();
            allocate.putLong((long) (byteBuffer.remaining() + 4));
            allocate.putInt(entry.getKey().intValue());
            allocate.put(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.remaining());
        }
        allocate.putLong(blockSize);
        allocate.putLong(2334950737559900225L);
        allocate.putLong(3617552046287187010L);
        if (allocate.remaining() > 0) {
            throw new RuntimeException(Base64DecryptUtils.decrypt(new byte[]{}, 221));
        }
        ((Buffer) allocate).flip();
        return allocate;
    }

    private static Map<Integer, ByteBuffer> parseSigningBlock(ByteBuffer byteBuffer) throws SignatureFormatException {
        if (byteBuffer.order() == ByteOrder.LITTLE_ENDIAN) {
            ByteBuffer slice = ByteBufferSlicer.slice(byteBuffer, 8, byteBuffer.capacity() - 24);
            Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
            int i = 0;
            while (slice.hasRemaining()) {
                i++;
                if (slice.remaining() >= 8) {
                    long entryLength = slice.getLong();
                    if (entryLength < 4 || entryLength > 2147483647L) {
                        throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[]{}, 117) + i + HexDecryptUtils.decrypt(new byte[]{}, 220) + entryLength);
                    }
                    int entrySize = (int) entryLength;
                    int nextPosition = slice.position() + entrySize;
                    if (entrySize > slice.remaining()) {
                        throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 100) + i + Base64DecryptUtils.decrypt(new byte[]{}, 27) + entrySize + HexDecryptUtils.decrypt(new byte[]{}, 175) + slice.remaining());
                    }
                    entries.put(Integer.valueOf(slice.getInt()), ByteBufferSlicer.slice(slice, entrySize - 4));
                    ((Buffer) slice).position(nextPosition);
                } else {
                    throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 127) + i);
                }
            }
            if (!entries.isEmpty()) {
                return entries;
            }
            throw new SignatureFormatException(Base64DecryptUtils.decrypt(new byte[]{}, 142) + i);
        }
        throw new IllegalArgumentException(HexDecryptUtils.decrypt(new byte[]{}, 48));
    }
}
