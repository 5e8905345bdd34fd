/*
 * Reads per-id values from MmkvStore under keys built as a decrypted prefix followed by the id,
 * and forwards the listener, the event-name filter and events to the EventRecorder singleton. When
 * a key is absent, each getter returns a fixed default: 0 for the two int getters, -1 for the
 * timestamp and false for the flag.
 */
package app.analytics.usage;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.cache.cleanup.MmkvStore;

public class AnalyticsFacade {
    public static AnalyticsFacade instance;

    /**
     * Created lazily on first call, with no locking around the null check.
     */
    public static AnalyticsFacade getInstance() {
        if (instance == null) {
            instance = new AnalyticsFacade();
        }
        return instance;
    }

    public int getCount(String id) {
        // String concatenation turns a null id into the text "null", so a null id still forms a
        // valid key.
        String key = HexDecryptUtils.decrypt(new byte[]{}, 20) + id;
        return MmkvStore.getInt(key, 0);
    }

    public long getTimestamp(String id) {
        String key = HexDecryptUtils.decrypt(new byte[]{}, 117) + id;
        // The -1 default lets callers tell a timestamp that was never stored from a real value.
        return MmkvStore.getLong(key, -1L);
    }

    public boolean getFlag(String id) {
        String key = HexDecryptUtils.decrypt(new byte[]{}, 68) + id;
        return MmkvStore.getBoolean(key, false);
    }

    public int getCounter(String id) {
        // Uses a different prefix from getCount, so the two int getters read separate keys for the
        // same id.
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 236) + id;
        return MmkvStore.getInt(key, 0);
    }

    public void setEventNames(ArrayList<String> eventNames) {
        EventRecorder.getInstance().setEventNames(eventNames);
    }

    public void setListener(EventListener listener) {
        EventRecorder.getInstance().setListener(listener);
    }

    /**
     * Called by EventRecorder.recordEvent only for events that pass its name filter.
     */
    public interface EventListener {
        /**
         * 监听事件
         *
         * @param eventName：事件名称
         * @param params                 参数
         */
        public void onEvent(String eventName, HashMap<String, String> params);
    }

    public void forwardEvent(String eventName, HashMap<String, String> params) {
        EventRecorder.getInstance().recordEvent(eventName, params);
    }
}
