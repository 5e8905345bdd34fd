package app.analytics.usage;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.cache.cleanup.MmkvStore;

public class AnalyticsFacade {
    public static AnalyticsFacade instance;

    public static AnalyticsFacade getInstance() {
        if (instance == null) {
            instance = new AnalyticsFacade();
        }
        return instance;
    }

    public int getCount(String id) {
        String key;
        key = HexDecryptUtils.decrypt(new byte[]{}, 20) + id;
        String key2 = key;
        int value = MmkvStore.getInt(key2, 0);
        return value;
    }

    public long getTimestamp(String id) {
        String key;
        String key2 = HexDecryptUtils.decrypt(new byte[]{}, 117) + id;
        key = key2;
        long value = MmkvStore.getLong(key, -1L);
        long value2 = value;
        return value2;
    }

    public boolean getFlag(String id) {
        String key;
        String key2 = HexDecryptUtils.decrypt(new byte[]{}, 68) + id;
        key = key2;
        boolean value = MmkvStore.getBoolean(key, false);
        boolean value2 = value;
        return value2;
    }

    public int getCounter(String id) {
        String key;
        String key2 = Base64DecryptUtils.decrypt(new byte[]{}, 236) + id;
        key = key2;
        int value = MmkvStore.getInt(key, 0);
        return value;
    }

    public void setEventNames(ArrayList<String> eventNames) {
        EventRecorder.getInstance().setEventNames(eventNames);
    }

    public void setListener(EventListener listener) {
        EventRecorder.getInstance().setListener(listener);
    }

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
