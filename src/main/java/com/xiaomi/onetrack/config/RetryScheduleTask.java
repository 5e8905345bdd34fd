/*
 * Scans a list of entries in a JSON config and, for each entry whose version is newer than the
 * locally stored one, posts a fetch message with what 0 and the entry's id to the main handler of
 * RemoteConfigManager after a random delay. The scheduled-fetches map, shared with
 * RemoteConfigManager, marks each posted id so later runs skip it while its flag stays true.
 */
package com.xiaomi.onetrack.config;

import android.os.Message;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RetryScheduleTask implements Runnable {
    /**
     * Kept as passed in; every run reads its retry list from it.
     */
    public final JSONObject config;

    public RetryScheduleTask(JSONObject config) {
        this.config = config;
    }

    @Override
    public void run() {
        Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 171), HexDecryptUtils.decrypt(new byte[]{}, 255));
        JSONArray retryArray = this.config.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 233));
        if (retryArray != null) {
            int i = 0;
            while (i < retryArray.length()) {
                JSONObject retry = retryArray.optJSONObject(i);
                // A null element gives an empty id, which the emptiness check below skips.
                String configId = retry == null ? "" : retry.optString(Base64DecryptUtils.decrypt(new byte[]{}, 85));
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 202), HexDecryptUtils.decrypt(new byte[]{}, 196) + configId);
                if (!TextUtils.isEmpty(configId)) {
                    // A missing version reads as 0, and the check below needs a version above 0,
                    // so such entries are never scheduled.
                    int version = retry == null ? 0 : retry.optInt(HexDecryptUtils.decrypt(new byte[]{}, 167));
                    int storedVersion = ConfigRecordStore.getInstance().getItemInt(configId);
                    boolean shouldFetch = RemoteConfigManager.shouldFetch(configId);
                    boolean isScheduled = false;
                    // Checking the key first keeps get from returning null, which would throw when
                    // unboxed.
                    if (RemoteConfigManager.getScheduledFetches().containsKey(configId)) {
                        if (RemoteConfigManager.getScheduledFetches().get(configId)) {
                            isScheduled = true;
                        }
                    }
                    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 240) + storedVersion + HexDecryptUtils.decrypt(new byte[]{}, 9) + version + Base64DecryptUtils.decrypt(new byte[]{}, 98) + shouldFetch + HexDecryptUtils.decrypt(new byte[]{}, 22) + isScheduled);
                    // With a stored version of 3 and an entry version of 5, a fetch is scheduled
                    // if allowed; an entry version of 3 is not.
                    if (version > 0 && version > storedVersion && shouldFetch) {
                        if (!isScheduled) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = configId;
                            // Math.random is in [0, 1), so the delay runs from 0 to just under
                            // 1,800,000 ms, which is 30 minutes.
                            long delay = (long) (Math.random() * 1.8E6d);
                            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 158), HexDecryptUtils.decrypt(new byte[]{}, 196) + delay + Base64DecryptUtils.decrypt(new byte[]{}, 51));
                            RemoteConfigManager.getMainHandler().sendMessageDelayed(msg, delay);
                            // Marks the id so a later run does not post a second message for it.
                            RemoteConfigManager.getScheduledFetches().put(configId, true);
                        }
                    }
                }
                i++;
            }
        }
    }
}
