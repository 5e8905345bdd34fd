/*
 * Builds an event record from its inputs, stamped with the current time in milliseconds and a
 * priority read from ConfigRecordStore.
 */
package com.xiaomi.onetrack.event3;

import com.xiaomi.onetrack.config.ConfigRecordStore;
import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONObject;

public class EventRecord extends EventPayload {
    private static final String TAG = null;

    public EventRecord(String eventName, String pluginId, String sessionId, String jsonData) {
        try {
            setEventName(eventName);
            setSessionId(sessionId);
            setPluginId(pluginId);
            long now = System.currentTimeMillis();
            setTimestamp(now);
            JSONObject json = new JSONObject(jsonData);
            setExtras(json);
            ConfigRecordStore cfg = ConfigRecordStore.getInstance();
            String priorityKey = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 61);
            // The priority is looked up by event name and session id, with 1 passed as the
            // fallback.
            int priority = cfg.getInt(eventName, sessionId, priorityKey, 1);
            setPriority(priority);
        } catch (Exception e) {
            String tag = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 199);
            String msg = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 242) + e.toString();
            Logger.error(tag, msg);
        }
    }
}
