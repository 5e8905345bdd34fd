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

public class ZipSignatureUtils {
    public EocdLocation sigBlock;
    public EocdLocation eocdPosition;
    public EocdLocation centralDirectory;
    public EocdLocation signingBlock;

    public static String readComment(File file) throws Exception {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 122));
            long eocdLocation = raf.length() - 6L;

            byte[] magicBuffer = new byte[6];
            raf.seek(eocdLocation);
            raf.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 169));
            }

            raf.seek(eocdLocation - (long) 2);
            short commentLength = readLittleEndianShort(raf);
            if (commentLength <= 0) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 187));
            }
            raf.seek(eocdLocation - (long) 2 - (long) commentLength);
            byte[] commentBytes = new byte[commentLength];
            raf.readFully(commentBytes);
            byte[] decodedByte = decrypt(commentBytes);
            return new String(decodedByte, Base64DecryptUtils.decrypt(new byte[] {}, 211));
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    public static String computeFileDigest(String filePath, String algName) throws IOException, NoSuchAlgorithmException {
        RandomAccessFile inFile = new RandomAccessFile(filePath, Base64DecryptUtils.decrypt(new byte[] {}, 6));
        try {
            long eocdLocation = inFile.length() - 6L;

            byte[] magicBuffer = new byte[6];
            inFile.seek(eocdLocation);
            inFile.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                inFile.close();
                return null;
            }
            inFile.seek(eocdLocation - (long) 2);
            short commentLength = readLittleEndianShort(inFile);
            if (commentLength <= 0) {
                inFile.close();
                return null;
            }

            EocdLocation eocd = ZipFileUtils.locateEndOfCentralDirectory(inFile);
            int oldCommentLength = ZipGuts.getUnsignedInt16((ByteBuffer) eocd.getBuffer(), 20) - (commentLength + 6 + 2);
            long length = 0;
            inFile.seek(0);
            MessageDigest md = MessageDigest.getInstance(algName);
            byte[] buffer = new byte[8192];
            int n = 0;
            long limit = (Long) eocd.getPosition() + 20L;
            while (length < limit) {
                long remaining = limit - length;
                n = inFile.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (n == -1) {
                    break;
                }
                length += n;
                md.update(buffer, 0, n);
            }

            md.update((byte) oldCommentLength);
            md.update((byte) (oldCommentLength >> 8));
            byte[] oldComment = new byte[oldCommentLength];
            inFile.seek(limit + 2L);
            inFile.readFully(oldComment);
            md.update(oldComment);
            inFile.close();
            return DigestUtils.toHex(md.digest(), true);
        } finally {
            inFile.close();
        }
    }

    private static short readLittleEndianShort(DataInput stream) throws IOException {
        byte[] shortBuffer = new byte[2];
        stream.readFully(shortBuffer);
        ByteBuffer byteBuffer = ByteBuffer.wrap(shortBuffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getShort(0);
    }

    private static void writeLittleEndianShort(int v, DataOutput output) throws IOException {
        ByteBuffer writeBuffer = ByteBuffer.allocate(2);
        writeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        short s = (short) v;
        writeBuffer.putShort(s);
        byte[] newbytes = writeBuffer.array();
        output.write(newbytes);
    }

    public static void writeSignature(File file, String comentaryStr) throws Exception {
        if (file == null || !file.exists() || !file.isFile() || comentaryStr == null || comentaryStr.isEmpty()) {
            throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 152) + file + HexDecryptUtils.decrypt(new byte[] {},
                    101) + comentaryStr);
        }
        String comentaryStr1 = comentaryStr;

        byte[] comment = encrypt(comentaryStr1);

        EocdLocation eocdLocation;
        if (file != null && file.exists() && file.isFile()) {
            RandomAccessFile in = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 23));
            try {
                eocdLocation = ZipFileUtils.locateEndOfCentralDirectory(in);
                if (ZipFileUtils.isZip64LocatorPresent(in, ((Long) eocdLocation.getPosition()).longValue())) {
                    throw new SignatureFormatException(HexDecryptUtils.decrypt(new byte[] {}, 67));
                }
            } finally {
                in.close();
            }
        } else {
            eocdLocation = null;
        }

        // Trailer layout: encrypted comment, its length, then the magic bytes.
        if (((ByteBuffer) eocdLocation.getBuffer()).remaining() == 22) {
            RandomAccessFile out = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 238));
            out.seek(file.length() - (long) 2);
            int commentSize = comment.length + 2 + 6;
            byte[] macB = ZipMagic.magic;
            ZipSignatureUtils.writeLittleEndianShort(commentSize, out);
            out.write(comment);
            ZipSignatureUtils.writeLittleEndianShort(comment.length, out);
            out.write(macB);
            out.close();
        } else {
            if (!hasSignatureTrailer(file)) {
                int existCommentSize = ZipGuts.getUnsignedInt16((ByteBuffer) eocdLocation.getBuffer(), 20);
                int commentSize = comment.length + existCommentSize + 2 + 6;
                byte[] macB = ZipMagic.magic;
                RandomAccessFile out = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 215));
                out.seek((Long) eocdLocation.getPosition() + 22L - 2L);
                ZipSignatureUtils.writeLittleEndianShort(commentSize, out);
                out.seek((Long) eocdLocation.getPosition() + 22L + existCommentSize);
                out.write(comment);
                ZipSignatureUtils.writeLittleEndianShort(comment.length, out);
                out.write(macB);
                out.close();
            }
        }
    }

    public static byte[] encrypt(String content) throws Exception {
        SecretKeySpec key;
        try {
            byte[] rawKey = hexToBytes(Base64DecryptUtils.decrypt(new byte[] {}, 69));
            if (rawKey == null) {
                System.out.print(HexDecryptUtils.decrypt(new byte[] {}, 194));
                throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 177));
            }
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

    public static boolean removeSignature(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 108) + file);
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, HexDecryptUtils.decrypt(new byte[] {}, 131));
            long eocdLocation = raf.length() - 6L;

            byte[] magicBuffer = new byte[6];
            raf.seek(eocdLocation);
            raf.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 128));
            }
            raf.seek(eocdLocation - (long) 2);
            short commentLength = readLittleEndianShort(raf);
            if (commentLength <= 0) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 58));
            }
            EocdLocation eocd = ZipFileUtils.locateEndOfCentralDirectory(raf);
            raf.seek((Long) eocd.getPosition() + 20L);
            writeLittleEndianShort(ZipGuts.getUnsignedInt16((ByteBuffer) eocd.getBuffer(), 20) - (commentLength + 6 + 2), raf);
            raf.setLength(file.length() - (long) (commentLength + 6 + 2));
            raf.close();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
        return true;
    }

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

    public static byte[] hexToBytes(String str) {
        int i = str.length();
        if (i % 2 == 1) {
            return null;
        }
        byte[] b = new byte[i / 2];
        for (int j = 0; j != i / 2; j++) {
            b[j] = (byte) Integer.parseInt(str.substring(j * 2, j * 2 + 2),
                    16);
        }
        return b;
    }

    public static boolean removeVerifiedSignature(File file) throws Exception {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new Exception(Base64DecryptUtils.decrypt(new byte[] {}, 192) + file);
        }
        String verifyCode = readComment(file);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, Base64DecryptUtils.decrypt(new byte[] {}, 25));
            long eocdLocation = raf.length() - 6L;

            byte[] magicBuffer = new byte[6];
            raf.seek(eocdLocation);
            raf.readFully(magicBuffer);

            if (!isMagicValid(magicBuffer)) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 84));
            }
            raf.seek(eocdLocation - (long) 2);
            short commentLength = readLittleEndianShort(raf);
            if (commentLength <= 0) {
                throw new Exception(HexDecryptUtils.decrypt(new byte[] {}, 121));
            }
            EocdLocation eocd = ZipFileUtils.locateEndOfCentralDirectory(raf);
            raf.seek((Long) eocd.getPosition() + 20L);
            writeLittleEndianShort(ZipGuts.getUnsignedInt16((ByteBuffer) eocd.getBuffer(), 20) - (commentLength + 6 + 2), raf);
            raf.setLength(file.length() - (long) (commentLength + 6 + 2));
            raf.close();
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
        return true;
    }

    public static boolean hasMatchingEntries(File apkPath) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkPath);
            JarEntry namedEntry = jarFile.getJarEntry(Base64DecryptUtils.decrypt(new byte[] {}, 59));
            JarEntry matchedEntry = null;

            Enumeration<JarEntry> en = jarFile.entries();
            while (en.hasMoreElements()) {
                JarEntry entry = en.nextElement();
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

    @Override
    public String toString() {
        return HexDecryptUtils.decrypt(new byte[] {}, 211) + sigBlock + Base64DecryptUtils.decrypt(new byte[] {}, 115)
                + eocdPosition + HexDecryptUtils.decrypt(new byte[] {}, 193) + centralDirectory
                + HexDecryptUtils.decrypt(new byte[] {}, 109) + signingBlock;
    }
}
