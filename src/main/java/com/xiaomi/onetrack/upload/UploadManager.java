/*
 * Sends cached events to a server in pages, off the caller's thread. A lazily created singleton
 * starts one HandlerThread and wraps its looper in an UploadHandler, and uploadAsync posts
 * requests to it. uploadPages repeatedly loads a page from EventCache. It serializes, gzips,
 * encrypts and POSTs the page's events, then deletes the sent rows by id. It stops on the last
 * page, an empty cache or a failure. Each server reply is parsed as JSON, and its numeric code
 * decides success. It may also hand the reply to RemoteConfigManager or trigger a key refetch
 * through SecretKeyManager.
 */
package com.xiaomi.onetrack.upload;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.config.RemoteConfigManager;
import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.crypto.EventCodec;
import com.xiaomi.onetrack.crypto.SymmetricCipher;
import com.xiaomi.onetrack.network.HttpUtil;
import com.xiaomi.onetrack.util.AppContext;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadManager {
    public static final String KEY_COUNT = null;
    public static final String KEY_TYPE = null;
    public static final String KEY_EVENT = null;
    private static final String KEY_DATA = null;
    private static final String KEY_SIGN = null;
    private static final String KEY_TIMESTAMP = null;
    /**
     * Assigned once in the constructor and bound to the upload thread's looper; uploadAsync checks
     * it for null before posting.
     */
    private UploadHandler uploadHandler;

    /**
     * Single instance
     */
    private UploadManager() {
        // Runs only from SingletonHolder's static initializer, so the upload thread is started
        // exactly once, when getInstance is first called.
        initHandler();
    }

    /**
     * Single instance
     */
    public static UploadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Init handler for the upload thread.
     */
    private void initHandler() {
        HandlerThread uploadThread = new HandlerThread(Base64DecryptUtils.decrypt(new byte[]{}, 157));
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        uploadThread.start();
        uploadHandler = new UploadHandler(uploadThread.getLooper());
    }

    /**
     * Posts an upload request to the upload handler.
     */
    public synchronized void uploadAsync(int packageNum, boolean reportNextFirst) {
        // The actual upload happens later on the upload thread; both arguments are passed through
        // unchanged.
        if (uploadHandler != null) {
            uploadHandler.postUpload(packageNum, reportNextFirst);
        } else {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 55),
                    HexDecryptUtils.decrypt(new byte[]{}, 66));
        }
    }

    /**
     * Handle the response from the onetrack server.
     *
     * @param response The raw response.
     * @return True if the response is valid and is handled success, false otherwise.
     */
    private boolean handleResponse(String response) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when the field is missing or not numeric, so such a reply takes the
            // success branch.
            int code = jsonObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 159));
            if (code == 0) {
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 192),
                        Base64DecryptUtils.decrypt(new byte[]{}, 201));
                RemoteConfigManager.processAsync(jsonObject);
                result = true;
            } else if (code == -3) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 253),
                        HexDecryptUtils.decrypt(new byte[]{}, 127));
                SecretKeyManager.getInstance().fetchConfig();
            } else {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 158),
                        HexDecryptUtils.decrypt(new byte[]{}, 166) + code);
            }
        } catch (Exception e) {
            // A reply that is not valid JSON ends up here and returns false.
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 239),
                    HexDecryptUtils.decrypt(new byte[]{}, 95), e);
        }
        return result;
    }

    /**
     * Uploads the cached events page by page.
     *
     * @return False if the task is failed, true otherwise.
     */
    public boolean uploadPages(int packageNum) {
        Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 170),
                HexDecryptUtils.decrypt(new byte[]{}, 142));

        UploadPage page;
        // Each pass sends one page. For example, three cached pages, with isLastPage set on the
        // third, give three uploads and three deletes before the final return true.
        do {
            page = EventCache.getInstance().loadPage(packageNum);
            if (page == null) {
                Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 147),
                        HexDecryptUtils.decrypt(new byte[]{}, 231) + packageNum);
                return true;
            }

            // The ids are taken before uploading so that exactly the rows that were sent get
            // deleted.
            ArrayList<Long> pageIds = page.ids;
            boolean uploadSuccess = uploadEvents(page.events);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 57),
                    HexDecryptUtils.decrypt(new byte[]{}, 223) + uploadSuccess);
            if (!uploadSuccess) {
                // A failed upload leaves this page in the cache and skips any later pages.
                return false;
            }
            // deleteByIds returns the number of rows removed, and a count of zero ends the loop
            // while still reporting true.
            if (EventCache.getInstance().deleteByIds(pageIds) == 0) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 11),
                        Base64DecryptUtils.decrypt(new byte[]{}, 39), new Throwable());
                return true;
            }
        } while (!page.isLastPage);

        Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 146),
                Base64DecryptUtils.decrypt(new byte[]{}, 43) + packageNum);
        return true;
    }

    /**
     * Upload the events to the onetrack server.
     *
     * @param events The events.
     * @return True if success, false otherwise.
     */
    private boolean uploadEvents(JSONArray events) {
        boolean isSuccess = false;
        try {
            // The order of steps is serialize, gzip, encrypt, post. If gzip fails it returns null,
            // so encrypt returns null and reading dataPost.length throws into the catch below,
            // giving false.
            String api = AppContext.getInstance().getApiUrl();
            String dataRaw = events.toString();
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 191),
                    Base64DecryptUtils.decrypt(new byte[]{}, 74) + dataRaw);
            byte[] dataGzip = gzip(dataRaw);
            byte[] dataPost = encrypt(dataGzip);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 251),
                    Base64DecryptUtils.decrypt(new byte[]{}, 13) + dataRaw.length()
                            + Base64DecryptUtils.decrypt(new byte[]{}, 133) + dataPost.length);
            String dataResponse = HttpUtil.postBytes(api, dataPost);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 123),
                    Base64DecryptUtils.decrypt(new byte[]{}, 216) + dataResponse);
            // An empty or null reply counts as failure without being parsed.
            if (!TextUtils.isEmpty(dataResponse)) {
                isSuccess = handleResponse(dataResponse);
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 217),
                    Base64DecryptUtils.decrypt(new byte[]{}, 237), e);
        }
        return isSuccess;
    }

    /**
     * Gzip the data string to bytes.
     *
     * @param data The data string.
     * @return The data bytes in gzip mode.
     */
    private static byte[] gzip(String data) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzip = null;
        try {
            // The buffer is presized to the uncompressed byte length.
            byteArrayOutputStream = new ByteArrayOutputStream(data.getBytes(HexDecryptUtils.decrypt(new byte[]{}, 217)).length);
            gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(data.getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 49)));
            // finish writes the remaining compressed data and the gzip trailer, which must happen
            // before toByteArray reads the buffer.
            gzip.finish();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 150),
                    HexDecryptUtils.decrypt(new byte[]{}, 229) + e.toString());
        } finally {
            // Both streams are closed in finally whether or not compression succeeded; closing a
            // ByteArrayOutputStream has no effect.
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(gzip);
        }
        return null;
    }

    /**
     * Encrypt the data bytes.
     * Uses AES with a key derived from the first SecretKeyManager id.
     *
     * @param data The data.
     * @return The encrypted data.
     */
    private byte[] encrypt(byte[] data) {
        // A null input, such as a failed gzip, is logged and returns null rather than reaching the
        // cipher.
        if (data == null) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 226),
                    Base64DecryptUtils.decrypt(new byte[]{}, 91));
            return null;
        }
        // The key is the first element of SecretKeyManager's id array, decoded by EventCodec
        // before being passed to SymmetricCipher.
        return SymmetricCipher.encrypt(data, EventCodec.decode(SecretKeyManager.getInstance().getIds()[0]));
    }

    /**
     * Java initializes this holder class only on the first call to getInstance, and that class
     * initialization is thread safe, so INSTANCE is built once and lazily.
     */
    public static class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();

        private SingletonHolder() {}

        public static UploadManager getInstance() {
            return INSTANCE;
        }
    }
}
