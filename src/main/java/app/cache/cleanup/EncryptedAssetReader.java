/*
 * Unpacks an encrypted container shipped as an asset and reads text entries from it, falling back
 * to plain assets when needed. getContainerName derives the container's name from a key seed.
 * extractAsset reads that asset, AES-decrypts it, strips a trailer whose length sits in the last
 * four bytes, and writes the rest as a zip under the app's files directory. readEntryContent and
 * readZipEntries read that zip, while findEntries and listEntries choose between the zip and asset
 * directories through the shared entrySource field. The shared containerExtracted flag lets
 * readers skip extraction once it has succeeded in this process.
 */
package app.cache.cleanup;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述：asset 加密文件解密 读取
 */
public class EncryptedAssetReader {

	/**
	 * Chosen entry source: 0 until decided; 2 when the container asset exists and the extracted
	 * zip is read; 1 when AssetDirMap remaps the directory; 3 when the directory is listed as
	 * given. findEntries or listEntries sets it on first use, and it is reused by both afterwards.
	 */
	public static int entrySource;
	/**
	 * Becomes true only after extractAsset has written the zip; while it is false, the readers
	 * call extractAsset before opening the zip.
	 */
	public static boolean containerExtracted;

	static {
		ByteBuffer.allocate(8);
	}

	// 将字符串截取或用 '0' 补齐为 16 字节
	public static byte[] toKeyBytes(String str) {
		try {
			byte[] bytes = str.getBytes();
			byte[] keys = new byte[16];
			// Example: "abc" gives the bytes a, b, c followed by thirteen 0x30 bytes; a 20-byte
			// string keeps only its first 16 bytes.
			for (int i = 0; i < keys.length; i++) {
				if (bytes.length > i) {
					keys[i] = bytes[i];
				} else {
					keys[i] = 0x30;
				}
			}
			return keys;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The same 16 bytes from toKeyBytes serve as both key and IV, and the algorithm and
	 * transformation names come from the decrypt helpers. Any failure, such as a wrong key or bad
	 * padding, is printed and yields null.
	 */
	public static byte[] aesDecrypt(byte[] sSrc, String key) {
		Cipher cipher;
		try {
			byte[] raw = toKeyBytes(key);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, Base64DecryptUtils.decrypt(new byte[]{}, 157));
			cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 207));
			IvParameterSpec iv = new IvParameterSpec(raw);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			return cipher.doFinal(sSrc);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The name is a prefix of the MD5 hex of the seed. Its length is the seed's first digit plus
	 * the sum of its last three digits, clamped to 5..32. Example: a seed starting with 3 and
	 * ending in 472 gives 3+4+7+2 = 16 characters. The seed needs at least three characters and
	 * digits in those places, or Integer.valueOf throws.
	 */
	public static String getContainerName(Context context) {
		String seed = AssetKeySeed.getKeySeed(context);
		String firstDigit = seed.substring(0, 1);
		String lastDigits = seed.substring(seed.length() - 3, seed.length());
		int length = Integer.valueOf(firstDigit);
		int y = Integer.valueOf(lastDigits);
		for (int j = 0; j < lastDigits.length(); j++) {
			String digit = lastDigits.substring(j, j + 1);
			length += Integer.valueOf(digit);
		}
		if (length < 5) {
			length = 5;
		} else if (length > 32) {
			length = 32;
		}
		return Md5Utils.md5Safe(seed).substring(0, length);
	}

	/**
	 * Returns the plaintext, or null when the input is null or decryption fails.
	 */
	public static byte[] decryptData(byte[] bytes, String key) {
		if (bytes != null) {
			bytes = aesDecrypt(bytes, key);
			if (bytes != null) {
				new String(bytes);
			}
		}
		return bytes;
	}

	/**
	 * Looks up the entry in the extracted zip under entryName or under a variant made by
	 * replaceAll, joining lines with no separators. If the zip yields no text or cannot be opened,
	 * the asset of the same name is read directly, and an empty string is returned when that fails
	 * too. Synchronized on the class, so calls to this method run one at a time.
	 */
	public static synchronized String readEntryContent(Context context, String entryName) {
		String containerName = getContainerName(context);
		if (TextUtils.isEmpty(containerName)) {
			LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 99), Base64DecryptUtils.decrypt(new byte[]{}, 244));
		}
		String altEntryName = entryName.replaceAll(HexDecryptUtils.decrypt(new byte[]{}, 181), HexDecryptUtils.decrypt(new byte[]{}, 91));
		LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 82) + entryName + Base64DecryptUtils.decrypt(new byte[]{}, 254) + altEntryName);
		// If extraction fails, the flag stays false, and when no zip file exists the open below
		// throws, which sends control to the asset fallback.
		if (!containerExtracted) {
			extractAsset(context);
		}
		StringBuilder stringBuilder = new StringBuilder();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(context.getFilesDir().getAbsolutePath() + containerName);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				if (zipEntry.getName().equals(entryName) || zipEntry.getName().equals(altEntryName)) {
					// The matched name replaces entryName, so the asset fallback uses the name
					// actually found. If both names match, both contents are appended.
					entryName = zipEntry.getName();
					Scanner in = new Scanner(zipFile.getInputStream(zipEntry));
					while (in.hasNextLine()) {
						stringBuilder.append(in.nextLine());
					}
					in.close();
				}
			}
			zipFile.close();
			zipFile = null;
			if (!TextUtils.isEmpty(stringBuilder.toString())) {
				return stringBuilder.toString();
			} else {
				AssetManager assetManager = context.getAssets();
				BufferedReader reader;
				StringBuilder result = new StringBuilder();
				String buff = "";
				try {
					reader = new BufferedReader(new InputStreamReader(assetManager.open(entryName)));
					while (reader.ready()) {
						// readLine drops line endings, so the lines come out concatenated.
						result.append(reader.readLine());
					}
					buff = result.toString();
					reader.close();
					reader = null;
				} catch (IOException e1) {
				}
				return buff;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AssetManager assetManager = context.getAssets();
			BufferedReader reader;
			StringBuilder result = new StringBuilder();
			String buff = "";
			try {
				reader = new BufferedReader(new InputStreamReader(assetManager.open(entryName)));
				while (reader.ready()) {
					result.append(reader.readLine());
				}
				buff = result.toString();
				reader.close();
				reader = null;
			} catch (IOException e1) {
			}
			return buff;
		}
	}

	/**
	 * Returns the text of dir/fileName, as a list, from the source that entrySource selects; null
	 * if no source matches.
	 */
	public static List<String> findEntries(Context context, String dir, String fileName) {
		String containerName = getContainerName(context);
		LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 174), Base64DecryptUtils.decrypt(new byte[]{}, 154) + entrySource + HexDecryptUtils.decrypt(new byte[]{}, 23) + containerName + HexDecryptUtils.decrypt(new byte[]{}, 246) + dir);
		// On the first call, probes for the container asset: if it opens, the zip is used (2);
		// otherwise AssetDirMap decides whether dir is remapped (1) or used as is (3). Later
		// calls, including those to listEntries, reuse this choice.
		if (entrySource == 0) {
			try {
				context.getAssets().open(containerName).close();
				entrySource = 2;
			} catch (Exception e) {
				LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 98), Base64DecryptUtils.decrypt(new byte[]{}, 253) + AssetDirMap.getInstance(context).mapAssetDir(dir));
				if (!TextUtils.equals(dir, AssetDirMap.getInstance(context).mapAssetDir(dir))) {
					entrySource = 1;
				} else {
					entrySource = 3;
				}
			}
		}
		if (entrySource == 2) {
			// The trailing separator keeps dir "a" from matching entries under "ab/".
			return readZipEntries(context, dir + File.separator, dir + File.separator + fileName);
		} else if (entrySource == 1) {
			return listAssetEntries(context, AssetDirMap.getInstance(context).mapAssetDir(dir), fileName);
		} else if (entrySource == 3) {
			return listAssetEntries(context, dir, fileName);
		}
		return null;
	}

	/**
	 * Reads each file directly in the asset directory, or only onlyFile when that is non-empty,
	 * through AssetTextReader, and skips empty results. An error stops the scan and returns
	 * whatever was collected so far, possibly an empty list.
	 */
	public static List<String> listAssetEntries(Context context, String dir, String onlyFile) {
		List<String> dataList = new ArrayList<>();
		try {
			String[] files = context.getAssets().list(dir);
			if (files != null && files.length > 0) {
				for (String fileName : files) {
					if (!TextUtils.isEmpty(onlyFile)) {
						if (!fileName.equals(onlyFile)) {
							continue;
						}
					}
					String buff = AssetTextReader.readAssetText(dir + File.separator + fileName, context);
					if (!TextUtils.isEmpty(buff)) {
						dataList.add(buff);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 211), HexDecryptUtils.decrypt(new byte[]{}, 153) + dir + Base64DecryptUtils.decrypt(new byte[]{}, 20) + dataList);
		return dataList;
	}

	/**
	 * Same source choice as findEntries, but with an empty file name, so every file under dir is
	 * returned.
	 */
	public static List<String> listEntries(Context context, String dir) {
		String containerName = getContainerName(context);
		LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 88), Base64DecryptUtils.decrypt(new byte[]{}, 90) + entrySource + HexDecryptUtils.decrypt(new byte[]{}, 114) + containerName + Base64DecryptUtils.decrypt(new byte[]{}, 82) + dir);
		if (entrySource == 0) {
			try {
				context.getAssets().open(containerName).close();
				entrySource = 2;
			} catch (Exception e) {
				LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 213), Base64DecryptUtils.decrypt(new byte[]{}, 166) + AssetDirMap.getInstance(context).mapAssetDir(dir));
				if (!TextUtils.equals(dir, AssetDirMap.getInstance(context).mapAssetDir(dir))) {
					entrySource = 1;
				} else {
					entrySource = 3;
				}
			}
		}
		if (entrySource == 2) {
			return readZipEntries(context, dir + File.separator, "");
		} else if (entrySource == 1) {
			return listAssetEntries(context, AssetDirMap.getInstance(context).mapAssetDir(dir), "");
		} else if (entrySource == 3) {
			return listAssetEntries(context, dir, "");
		}
		return null;
	}

	/**
	 * Collects the text of each non-directory entry whose name contains prefix, or only the entry
	 * equal to entryPath when that is non-empty. The prefix test is a substring test, so it can
	 * match anywhere in the name. Returns null if the zip cannot be read.
	 */
	public static List<String> readZipEntries(Context context, String prefix, String entryPath) {
		String containerName = getContainerName(context);
		if (!containerExtracted) {
			extractAsset(context);
		}
		String path = context.getFilesDir().getAbsolutePath() + containerName;
		LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 149) + containerName + HexDecryptUtils.decrypt(new byte[]{}, 73) + path);
		ZipFile zipFile = null;
		ArrayList<String> list = new ArrayList<>();
		try {
			zipFile = new ZipFile(path);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				String entryName = zipEntry.getName();
				if (zipEntry.isDirectory()) { // 目录文件跳过
					continue;
				}
				if (!TextUtils.isEmpty(entryPath)) {
					if (!entryName.equals(entryPath)) {
						continue;
					}
				}
				if (entryName.contains(prefix)) {
					Scanner in = new Scanner(zipFile.getInputStream(zipEntry));
					StringBuilder stringBuilder = new StringBuilder();
					while (in.hasNextLine()) {
						stringBuilder.append(in.nextLine());
					}
					in.close();
					if (!TextUtils.isEmpty(stringBuilder.toString())) {
						list.add(stringBuilder.toString());
					}
				}
			}
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 174), Base64DecryptUtils.decrypt(new byte[]{}, 56) + list);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: the bytes 00 00 01 02 give 258. Only the first four bytes are read, so the array
	 * needs at least four.
	 */
	public static int readBigEndianInt(byte[] buf) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// byte自动提升为int，&0xff 消除负数向int转换时的符号扩展
			int shift = (4 - 1 - i) * 8; // 大端序：第 i 个字节左移 (3 - i) * 8 位
			value += (buf[i] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Returns the whole decrypted buffer, trailer included, or null on any failure; in that case
	 * containerExtracted stays false.
	 */
	public static byte[] extractAsset(Context context) {
		String containerName = getContainerName(context);
		if (TextUtils.isEmpty(containerName)) {
			LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 146), Base64DecryptUtils.decrypt(new byte[]{}, 169));
		}
		try (InputStream inputStream = context.getAssets().open(containerName)) {
			int length = inputStream.available();// 获取文件的字节数
			// The buffer is sized from available() and filled with a single read.
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			String cipherKey = HexDecryptUtils.decrypt(new byte[]{}, 174);
			byte[] cache = decryptData(buffer, cipherKey);
			// 提取末尾四个字节
			byte[] fourBytes = new byte[4];
			for (int i = 0; i < fourBytes.length; i++) {
				fourBytes[i] = cache[cache.length - fourBytes.length + i];
			}
			int trailerLength = readBigEndianInt(fourBytes);
			// Example: a decrypted length of 1000 with a trailer length of 96 gives 1000 - 4 - 96
			// = 900 zip bytes; the trailer and its length field are dropped.
			int zipLength = cache.length - 4 - trailerLength;
			byte[] destBuffer = new byte[zipLength];
			for (int k = 0; k < destBuffer.length; k++) {
				destBuffer[k] = cache[k];
			}
			// 写入到应用私有目录
			String path = context.getFilesDir().getAbsolutePath() + containerName;
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream outputStream;
			outputStream = new FileOutputStream(path, false);// false表示覆盖写入
			outputStream.write(destBuffer, 0, destBuffer.length);
			outputStream.flush();
			outputStream.close();
			// Set only after the write completes, so a failed write leaves extraction to be tried
			// again.
			containerExtracted = true;
			return cache;
		} catch (Exception e) {
		}
		return null;
	}
}
