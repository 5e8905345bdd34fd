/*
 * Runs on the executor thread that EventFileCache.dispatchAll hands it to. It reads today's cached
 * records, passes two string fields of each record to the callback in file order, and then deletes
 * every cache file. The busy mark set by dispatchAll is cleared at the end, even when an exception
 * was caught.
 */
package com.xiaomi.onetrack.upload;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.api.EventCallback;
import com.xiaomi.onetrack.util.Logger;

import java.util.List;

import org.json.JSONObject;

public final class CacheFlushTask implements Runnable {

    public final EventCallback callback;

    public CacheFlushTask(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // A null list means today's file does not exist; the cache is still cleared below.
            List<JSONObject> records = EventFileCache.readRecords();
            // 逐条回调缓存记录，然后清空缓存
            if (records != null && records.size() > 0) {
                for (JSONObject json : records) {
                    String key = json.optString(HexDecryptUtils.decrypt(new byte[]{},242));
                    String value = json.optString(HexDecryptUtils.decrypt(new byte[]{},167));
                    // If the callback throws, the catch below is outside the loop, so later
                    // records are not delivered and clearCache is not reached.
                    callback.onEvent(key, value);
                }
            }
            EventFileCache.clearCache(true);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{},206), Base64DecryptUtils.decrypt(new byte[]{},237) + e.toString());
        }
        // 解除占用状态
        EventFileCache.setBusy(false);
    }
}
