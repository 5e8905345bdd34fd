/*
 * Reads, writes and strips a signature trailer kept inside a ZIP archive's
 * end-of-central-directory comment. The trailer sits at the very end of the file as an encrypted
 * payload, then its length as a little-endian short, then the six ZipMagic.magic bytes. Every
 * reader first checks the last six bytes against the magic and then reads the length just before
 * them, so the trailer must stay the last thing in the file. Writing and removing both keep the
 * EOCD comment-length field at offset 20 in step with the bytes they add or cut.
 */
package com.xiaomi.gamecenter.channel.statistics;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.gamecenter.channel.statistics.zip.ZipFileUtils;
import com.xiaomi.gamecenter.channel.statistics.zip.ZipGuts;
import com.xiaomi.gamecenter.channel.statistics.zip.SignatureFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for the comment trailer; the four section fields are used only by toString.
 */
public class ZipSignatureUtils {
    public ZipSection contents;
    public ZipSection signingBlock;
    public ZipSection centralDirectory;
    public ZipSection eocd;

    /**
     * Decrypts the trailer payload and decodes it into a String; throws if the magic is absent or
     * the stored length is not positive.
     */
    public static String readComment(File file) throws Exception {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 122));
            // The magic occupies the last six bytes, so a file shorter than six bytes gives a
            // negative seek position.
            long magicLocation = raf.length() - 6L;

            byte[] magicBuffer = new byte[6];
            raf.seek(magicLocation);
            raf.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 169));
            }

            // The two-byte payload length sits directly before the magic.
            raf.seek(magicLocation - 2);
            short commentLength = readLittleEndianShort(raf);
            if (commentLength <= 0) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 187));
            }
            // The payload ends where the length field starts, so it begins commentLength bytes
            // earlier.
            raf.seek(magicLocation - 2 - commentLength);
            byte[] commentBytes = new byte[commentLength];
            raf.readFully(commentBytes);
            byte[] decrypted = decrypt(commentBytes);
            return new String(decrypted, Base64DecryptUtils.decrypt(new byte[] {}, 211));
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Hashes the file as it was before the trailer was added, and returns null when no trailer is
     * present. It hashes every byte up to the EOCD comment-length field, then a rebuilt length
     * field, then only the original comment bytes, skipping the trailer. The result is hex text
     * from DigestUtils.
     */
    public static String computeFileDigest(String filePath, String algName) throws IOException, NoSuchAlgorithmException {
        RandomAccessFile inFile = new RandomAccessFile(filePath, Base64DecryptUtils.decrypt(new byte[] {}, 6));
        try {
            long magicLocation = inFile.length() - 6L;

            byte[] magicBuffer = new byte[6];
            inFile.seek(magicLocation);
            inFile.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                inFile.close();
                return null;
            }
            inFile.seek(magicLocation - 2);
            short commentLength = readLittleEndianShort(inFile);
            if (commentLength <= 0) {
                inFile.close();
                return null;
            }

            ZipSection eocd = ZipFileUtils.locateEndOfCentralDirectory(inFile);
            // Removes the trailer's size from the stored comment length. For example, a field of
            // 50 with a 32-byte payload gives 50 - (32 + 6 + 2) = 10 original comment bytes.
            int oldCommentLength = ZipGuts.getUnsignedInt16(eocd.getBuffer(), 20) - (commentLength + 6 + 2);
            long length = 0;
            inFile.seek(0);
            MessageDigest md = MessageDigest.getInstance(algName);
            byte[] buffer = new byte[8192];
            int n = 0;
            // Offset 20 inside the EOCD is the comment-length field, so the loop hashes everything
            // before that field.
            long limit = eocd.getPosition() + 20L;
            while (length < limit) {
                long remaining = limit - length;
                n = inFile.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (n == -1) {
                    break;
                }
                length += n;
                md.update(buffer, 0, n);
            }

            // Feeds the restored length low byte first, matching the little-endian layout of the
            // field it replaces.
            md.update((byte) oldCommentLength);
            md.update((byte) (oldCommentLength >> 8));
            byte[] oldComment = new byte[oldCommentLength];
            // Steps past the real two-byte length field to the start of the original comment.
            inFile.seek(limit + 2L);
            inFile.readFully(oldComment);
            md.update(oldComment);
            inFile.close();
            return DigestUtils.toHex(md.digest(), true);
        } finally {
            inFile.close();
        }
    }

    /**
     * Returns a signed short, so bytes 0x20 0x00 give 32 and a value above 32767 comes back
     * negative; callers reject anything not above zero.
     */
    private static short readLittleEndianShort(DataInput stream) throws IOException {
        byte[] shortBuffer = new byte[2];
        stream.readFully(shortBuffer);
        ByteBuffer byteBuffer = ByteBuffer.wrap(shortBuffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getShort(0);
    }

    /**
     * Keeps only the low 16 bits of value, written low byte first; 50 becomes 0x32 0x00.
     */
    private static void writeLittleEndianShort(int value, DataOutput output) throws IOException {
        ByteBuffer writeBuffer = ByteBuffer.allocate(2);
        writeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        writeBuffer.putShort((short) value);
        output.write(writeBuffer.array());
    }

    /**
     * Encrypts commentText and appends it as a trailer inside the archive comment. It throws on a
     * missing file or empty text. It does nothing when a trailer already ends the file, so calling
     * it twice does not stack trailers.
     */
    public static void writeSignature(File file, String commentText) throws Exception {
        if (file == null || !file.exists() || !file.isFile() || commentText == null || commentText.isEmpty()) {
            throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 152) + file + HexDecryptUtils.decrypt(new byte[] {},
                    101) + commentText);
        }

        byte[] comment = encrypt(commentText);

        ZipSection eocd;
        if (file != null && file.exists() && file.isFile()) {
            RandomAccessFile in = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 23));
            try {
                eocd = ZipFileUtils.locateEndOfCentralDirectory(in);
                // Archives with a Zip64 locator are refused before anything is written.
                if (ZipFileUtils.isZip64LocatorPresent(in, eocd.getPosition())) {
                    throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[] {}, 67));
                }
            } finally {
                in.close();
            }
        } else {
            eocd = null;
        }

        // Trailer layout: encrypted comment, its length, then the magic bytes.
        if (eocd.getBuffer().remaining() == 22) {
            // Reached when the located EOCD buffer is exactly 22 bytes. The code then treats the
            // comment-length field as the final two bytes of the file and overwrites it there.
            RandomAccessFile out = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 238));
            out.seek(file.length() - 2);
            // The new comment is the payload plus its length and the magic. A 32-byte payload
            // gives 32 + 2 + 6 = 40.
            int commentSize = comment.length + 2 + 6;
            ZipSignatureUtils.writeLittleEndianShort(commentSize, out);
            out.write(comment);
            ZipSignatureUtils.writeLittleEndianShort(comment.length, out);
            out.write(ZipMagic.magic);
            out.close();
        } else {
            // If the magic already ends the file, the existing trailer is left untouched.
            if (!hasSignatureTrailer(file)) {
                int existCommentSize = ZipGuts.getUnsignedInt16(eocd.getBuffer(), 20);
                // The new total keeps the existing comment. For example, 10 existing bytes and a
                // 32-byte payload give 10 + 32 + 8 = 50.
                int commentSize = comment.length + existCommentSize + 2 + 6;
                RandomAccessFile out = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 215));
                // Offset 22 - 2 = 20 from the EOCD start is the comment-length field.
                out.seek(eocd.getPosition() + 22L - 2L);
                ZipSignatureUtils.writeLittleEndianShort(commentSize, out);
                // The payload goes after the existing comment, so the original comment bytes stay
                // where they were.
                out.seek(eocd.getPosition() + 22L + existCommentSize);
                out.write(comment);
                ZipSignatureUtils.writeLittleEndianShort(comment.length, out);
                out.write(ZipMagic.magic);
                out.close();
            }
        }
    }

    /**
     * Encrypts the string's bytes with a fixed key taken from a hex string. Any failure, including
     * a bad key, is rethrown as a single Exception that carries the cause.
     */
    public static byte[] encrypt(String content) throws Exception {
        SecretKeySpec key;
        try {
            byte[] rawKey = hexToBytes(Base64DecryptUtils.decrypt(new byte[] {}, 69));
            if (rawKey == null) {
                System.out.print(HexDecryptUtils.decrypt(new byte[] {}, 194));
                throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 177));
            }
            // The hex key must decode to exactly 16 bytes; an odd-length hex string has already
            // been rejected as null.
            if (rawKey.length != 16) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 4));
            }
            key = new SecretKeySpec(rawKey, HexDecryptUtils.decrypt(new byte[] {}, 115));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[] {}, 222));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(content.getBytes(Base64DecryptUtils.decrypt(new byte[] {}, 25)));
        } catch (Exception e) {
            System.out.println(HexDecryptUtils.decrypt(new byte[] {}, 45));
            throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 45), e);
        }
    }

    /**
     * Reverses encrypt using the same key checks. A payload that was not produced with that key
     * fails in doFinal and is rethrown wrapped.
     */
    public static byte[] decrypt(byte[] content) throws Exception {
        SecretKeySpec key;
        try {
            byte[] rawKey = hexToBytes(Base64DecryptUtils.decrypt(new byte[] {}, 96));
            if (rawKey == null) {
                System.out.print(HexDecryptUtils.decrypt(new byte[] {}, 249));
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 40));
            }
            if (rawKey.length != 16) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 229));
            }
            key = new SecretKeySpec(rawKey, HexDecryptUtils.decrypt(new byte[] {}, 78));
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[] {}, 247));
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(content);
        } catch (Exception e) {
            System.out.println(Base64DecryptUtils.decrypt(new byte[] {}, 54));
            throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 177), e);
        }
    }

    /**
     * Strips the trailer by shrinking the EOCD comment-length field and truncating the file. It
     * throws instead of returning false when there is no trailer, and returns true otherwise.
     */
    public static boolean removeSignature(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 108) + file);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 131));
            long magicLocation = raf.length() - 6L;

            byte[] magicBuffer = new byte[6];
            raf.seek(magicLocation);
            raf.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 128));
            }
            raf.seek(magicLocation - 2);
            short commentLength = readLittleEndianShort(raf);
            if (commentLength <= 0) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 58));
            }
            ZipSection eocd = ZipFileUtils.locateEndOfCentralDirectory(raf);
            raf.seek(eocd.getPosition() + 20L);
            // The field must shrink by the whole trailer. A field of 50 with a 32-byte payload
            // becomes 50 - 40 = 10, the size of the original comment.
            writeLittleEndianShort(ZipGuts.getUnsignedInt16(eocd.getBuffer(), 20) - (commentLength + 6 + 2), raf);
            // The trailer is the file's tail, so cutting commentLength + 8 bytes leaves the
            // archive as it was before the signature was added.
            raf.setLength(file.length() - (commentLength + 6 + 2));
            raf.close();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
        return true;
    }

    /**
     * Requires exactly six bytes and compares each one to ZipMagic.magic in order.
     */
    private static boolean isMagicValid(byte[] magicCandidate) {
        if (magicCandidate.length != 6) {
            return false;
        }
        for (int i = 0; i < 6; i++) {
            if (magicCandidate[i] != ZipMagic.magic[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses two hex digits per byte, so "0aff" gives {0x0a, -1}. An odd length returns null, an
     * empty string gives an empty array, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int length = hex.length();
        if (length % 2 == 1) {
            return null;
        }
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i != length / 2; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2),
                    16);
        }
        return bytes;
    }

    /**
     * Same stripping as removeSignature, but the trailer is first read and decrypted.
     */
    public static boolean removeVerifiedSignature(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 192) + file);
        }
        // A trailer that cannot be read or decrypted throws here, before the file is opened for
        // writing.
        String verifyCode = readComment(file);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, Base64DecryptUtils.decrypt(new byte[] {}, 25));
            long magicLocation = raf.length() - 6L;

            byte[] magicBuffer = new byte[6];
            raf.seek(magicLocation);
            raf.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 84));
            }
            raf.seek(magicLocation - 2);
            short commentLength = readLittleEndianShort(raf);
            if (commentLength <= 0) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 121));
            }
            ZipSection eocd = ZipFileUtils.locateEndOfCentralDirectory(raf);
            raf.seek(eocd.getPosition() + 20L);
            writeLittleEndianShort(ZipGuts.getUnsignedInt16(eocd.getBuffer(), 20) - (commentLength + 6 + 2), raf);
            raf.setLength(file.length() - (commentLength + 6 + 2));
            raf.close();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
        return true;
    }

    /**
     * True only when one fixed entry name exists and at least one entry name matches a fixed
     * pattern. Any IOException while opening or scanning the archive gives false.
     */
    public static boolean hasMatchingEntries(File apkFile) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkFile);
            JarEntry namedEntry = jarFile.getJarEntry(Base64DecryptUtils.decrypt(new byte[] {}, 59));
            JarEntry matchedEntry = null;

            Enumeration<JarEntry> en = jarFile.entries();
            while (en.hasMoreElements()) {
                JarEntry entry = en.nextElement();
                // Stops at the first matching name, since one match is enough.
                if (entry.getName().matches(Base64DecryptUtils.decrypt(new byte[] {}, 220))) {
                    matchedEntry = jarFile.getJarEntry(entry.getName());
                    break;
                }
            }
            if (namedEntry != null && matchedEntry != null) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Checks only the last six bytes against the magic; the length field and payload are not
     * validated.
     */
    private static boolean hasSignatureTrailer(File file) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, Base64DecryptUtils.decrypt(new byte[] {}, 53));

            long magicLocation = raf.length() - 6L;
            byte[] magicBuffer = new byte[6];
            raf.seek(magicLocation);
            raf.readFully(magicBuffer);

            return isMagicValid(magicBuffer);
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Labels and joins the four section fields; a field that is null prints as "null".
     */
    @Override
    public String toString() {
        return HexDecryptUtils.decrypt(new byte[] {}, 211) + contents + Base64DecryptUtils.decrypt(new byte[] {}, 115)
                + signingBlock + HexDecryptUtils.decrypt(new byte[] {}, 193) + centralDirectory
                + HexDecryptUtils.decrypt(new byte[] {}, 109) + eocd;
    }
}
