/*
 * Keeps a per-day, line-based file cache of key/value events under the app's files directory; each
 * line is a JSON object that is encrypted and then encoded. Writes append to the file named from
 * today's date. Reads decode today's file back into JSON objects and keep the newest 100, which
 * dispatchAll hands out through a CacheFlushTask on the task executor. Two volatile flags gate
 * dispatch: available tracks whether cached data is believed to exist, and busy turns away a
 * second flush while one is in progress. The static synchronized methods share the class lock, so
 * writes, reads, clears and dispatch checks do not interleave.
 */
package com.xiaomi.onetrack.upload;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.api.EventCallback;
import com.xiaomi.onetrack.crypto.EventCodec;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EventFileCache {

    public static final long STATE_NONE = 0;
    public static final long STATE_READY = 1;
    public static final long STATE_PENDING = 2;

    /**
     * String.format fills this pattern with the formatted date to name each day's file;
     * writeRecord, readRecords and clearCache must all build the name the same way or they will
     * miss each other's file.
     */
    private static String fileNameFormat = Base64DecryptUtils.decrypt(new byte[]{},26);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{},178));

    private static boolean enabled = false;
    /**
     * Set true by a successful write or a non-empty read. Set false by clearCache when the
     * directory is missing or left empty. It starts true, so the first dispatch attempt is
     * allowed.
     */
    private static volatile boolean available = true; // 是否可用
    /**
     * Set by dispatchAll before it queues a flush, and cleared by CacheFlushTask when the flush
     * ends.
     */
    private static volatile boolean busy = false;

    private static final String DIR_NAME = Base64DecryptUtils.decrypt(new byte[]{},56);
    private static final String FLAG_FILE_NAME = Base64DecryptUtils.decrypt(new byte[]{},174);

    public static final String CACHE_KEY = Base64DecryptUtils.decrypt(new byte[]{},224);
    public static final String SEPARATOR = HexDecryptUtils.decrypt(new byte[]{},24);

    public static boolean isEnabled() {
        return enabled;
    }

    // 将 event 事件保存到文件中
    public static void saveEvent(String eventKey, String eventValue) {
        // Writes on the calling thread; enqueueRecord instead hands the pair to a RecordWriteTask
        // on the task executor.
        writeRecord(eventKey, eventValue);
    }

    /**
     * Appends one record as a single line, so readRecords can decode each line on its own. The
     * file, and any missing parent directories, are created on first use each day. On any failure
     * the error is logged, the record is dropped and available is left unchanged.
     */
    private static synchronized void writeRecord(String key, String value) {
        // 获取当天的缓存文件
        String dateStr = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, dateStr);
        File file = new File(getCacheDir(), fileName);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            if (!file.exists()) {
                if (file.getParentFile().exists()) {
                    file.createNewFile();
                } else {
                    new File(file.getParentFile().getAbsolutePath()).mkdirs();
                    file.createNewFile();
                }
            }

            JSONObject json = new JSONObject();
            json.put(Base64DecryptUtils.decrypt(new byte[]{},74), key);
            json.put(HexDecryptUtils.decrypt(new byte[]{},132), value);
            // Bytes are encrypted and then encoded to text; readRecords reverses this, decoding
            // first and then decrypting.
            byte[] source = EventCache.encrypt(json.toString());
            String encoded = EventCodec.encode(source);
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(encoded);
            bw.newLine();
            // Marks the cache as holding data, which allows dispatch again after clearCache turned
            // it off.
            available = true;
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{},117), HexDecryptUtils.decrypt(new byte[]{},109) + e.toString());
            e.printStackTrace();
        } finally {
            // Closing the buffered writer flushes the line; the FileWriter is closed separately in
            // case the BufferedWriter was never created.
            IoUtils.closeQuietly(bw);
            IoUtils.closeQuietly(fw);
        }
    }

    // 设置占用状态，占用时不再分发缓存
    public static boolean setBusy(boolean value) {
        // Not synchronized; because the field is volatile, isAvailable sees the new value at once.
        // Returns the value it was given.
        busy = value;
        return value;
    }

    // 获取缓存的目录
    private static String getCacheDir() {
        return ContextProvider.getContext().getFilesDir().getAbsolutePath() + File.separator + Base64DecryptUtils.decrypt(new byte[]{},105);
    }

    // 设置启用状态
    public static void setEnabled(boolean enabled) {
        EventFileCache.enabled = enabled;
    }

    public static boolean isFlagAbsent() {
        File file = new File(ContextProvider.getContext().getFilesDir(), Base64DecryptUtils.decrypt(new byte[]{},60));
        return !file.exists();
    }

    // 未被占用且可用时才允许分发
    public static boolean isAvailable() {
        return !busy && available;
    }

    public static void enqueueRecord(String key, String value) {
        RecordWriteTask task = new RecordWriteTask(key, value);
        // Returns without waiting for the write.
        TaskExecutor.execute(task);
    }

    // 将缓存记录交给回调处理
    public synchronized static void dispatchAll(EventCallback callback) {
        // These checks and the busy mark below all run under the class lock, so two concurrent
        // calls cannot both start a flush.
        if (!isAvailable()) {
            return;
        }
        // Dispatch happens only when the flag file is absent. If the file exists or no callback
        // was given, nothing is queued and busy is left unchanged.
        if (callback == null || !EventFileCache.isFlagAbsent()) {
            return;
        }

        // 标记为占用
        busy = true;
        // busy is set before queuing, so a call that arrives before the task starts is turned
        // away.
        CacheFlushTask task = new CacheFlushTask(callback);
        TaskExecutor.execute(task);
    }

    // 设置标志文件
    public static void setFlagFile(boolean flag) {
        File flagFile = new File(ContextProvider.getContext().getFilesDir(), HexDecryptUtils.decrypt(new byte[]{},153));
        File emptyFile = new File(ContextProvider.getContext().getFilesDir(), Base64DecryptUtils.decrypt(new byte[]{},204));
        try {
            // true leaves only the first file and false leaves only the second; each call creates
            // one and deletes the other, and createNewFile does nothing if the file already
            // exists.
            if (flag) {
                flagFile.createNewFile();
                if (emptyFile.exists()) {
                    emptyFile.delete();
                }
            } else {
                emptyFile.createNewFile();
                if (flagFile.exists()) {
                    flagFile.delete();
                }
            }
        } catch (IOException e) {
            // The error is logged and not rethrown, so the caller cannot tell whether the files
            // changed.
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{},134), Base64DecryptUtils.decrypt(new byte[]{},161) + flag + HexDecryptUtils.decrypt(new byte[]{},74), e);
        }
    }

    // 清理缓存: includeCur - 是否包含当前日志
    public synchronized static void clearCache(boolean includeCur) {
        try {
            File cacheDir = new File(EventFileCache.getCacheDir());
            // 文件夹不存在 | 不是文件夹
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                // A missing directory means nothing is cached, so dispatch stays off until the
                // next write or non-empty read.
                available = false;
            } else {
                String dateStr = dateFormat.format(new Date());
                // Built the same way as in writeRecord, so today's file can be matched below when
                // includeCur is false.
                String fileName = String.format(fileNameFormat, dateStr);
                File[] files = cacheDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isFile()) { // 是否是文件
                        continue;
                    }

                    // 是否包含当前的 cache
                    if (!includeCur && files[i].getName().equalsIgnoreCase(fileName)) {
                        continue;
                    }
                    files[i].delete();
                }
                // Subdirectories, which are never deleted, also count as left. available turns off
                // only when nothing remains, so a kept current file leaves dispatch on.
                if (cacheDir.listFiles().length == 0) {
                    available = false;
                }
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{},207), HexDecryptUtils.decrypt(new byte[]{},65) + e.toString());
            e.printStackTrace();
        }
    }

    // 读取当天的缓存记录
    public synchronized static List<JSONObject> readRecords() {
        // 检测缓存文件是否存在
        String dateStr = dateFormat.format(new Date());
        String fileName = String.format(fileNameFormat, dateStr);
        File file = new File(EventFileCache.getCacheDir(), fileName);
        // Returns null, not an empty list, when today's file does not exist; CacheFlushTask checks
        // for both.
        if (!file.exists()) {
            return null;
        }

        List<JSONObject> ret = new ArrayList<JSONObject>();
        FileReader fileReader = null;
        BufferedReader bufReader = null;
        try {
            fileReader = new FileReader(file);
            bufReader = new BufferedReader(fileReader);
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                // a corrupt or partly written line is passed over; the lines after it are still read
                try {
                    byte[] decoded = EventCodec.decode(line);
                    String record = EventCache.decrypt(decoded);
                    ret.add(new JSONObject(record));
                } catch (Exception badLine) {
                }
            }
        } catch (Exception e) {
            // An I/O error stops the reading, but the records decoded so far are still returned.
            Logger.error(HexDecryptUtils.decrypt(new byte[]{},5), HexDecryptUtils.decrypt(new byte[]{},161) + e.toString());
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufReader);
            IoUtils.closeQuietly(fileReader);
        }

        // 返回最近的100个事件
        if (ret.size() > 100) {
            // Lines are appended in time order, so the tail holds the newest records; with 130
            // records, indices 30 to 129 are kept. The result is a subList view backed by the full
            // list.
            ret = ret.subList(ret.size() - 100, ret.size());
        }
        if (ret.size() > 0) {
            // An empty result leaves available unchanged rather than turning it off.
            available = true;
        }
        return ret;
    }
}
