package app.analytics.usage;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;

public class EventRecorder {

    public static EventRecorder instance;
    public AnalyticsFacade.EventListener listener;
    public ArrayList<String> eventNames;

    public static EventRecorder getInstance() {
        if (instance == null) {
            instance = new EventRecorder();
        }
        return instance;
    }

    public void setEventNames(ArrayList<String> eventNames) {
        String string = Base64DecryptUtils.decrypt(new byte[]{}, 11);
        String debug = String.valueOf(eventNames);
        String string2 = string + debug;
        String info = Base64DecryptUtils.decrypt(new byte[]{}, 41);
        String tag = info;
        LogUtils.logDebug(tag, string2);
        if (eventNames != null && eventNames.size() > 0) {
            this.eventNames = eventNames;
        }
    }

    public void setListener(AnalyticsFacade.EventListener listener) {
        String string = HexDecryptUtils.decrypt(new byte[]{}, 99);
        String string2 = string + listener;
        String info = Base64DecryptUtils.decrypt(new byte[]{}, 38);
        String tag = info;
        LogUtils.logDebug(tag, string2);
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 累加类型事件次数
     */
    public final void incrementTypeCount(HashMap<String, String> params) {

        String string = HexDecryptUtils.decrypt(new byte[]{}, 202);
        String string2 = string + params;
        String info = HexDecryptUtils.decrypt(new byte[]{}, 240);
        String tag = info;
        LogUtils.logDebug(tag, string2);

        // 累加类型事件次数
        String type = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 172));
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 77) + type;
        int time = MmkvStore.getInt(key, 0);
        MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 145) + type, time + 1);
    }

    public void recordEvent(String eventName, HashMap<String, String> params) {
        String string = Base64DecryptUtils.decrypt(new byte[]{}, 183);
        String debug = eventName;
        String string2 = string + debug + Base64DecryptUtils.decrypt(new byte[]{}, 194) + params;
        String info = HexDecryptUtils.decrypt(new byte[]{}, 245);
        String tag = info;
        LogUtils.logDebug(tag, string2);

        if (HexDecryptUtils.decrypt(new byte[]{}, 116).equals(eventName) && params != null) {

            incrementTypeCount(params);

            // 累加页面次数
            incrementPageCount(params);

            // 监听感兴趣的事件
            if (eventNames != null && eventNames.contains(eventName) && listener != null) {
                listener.onEvent(eventName, params);
            }
        }
    }

    /**
     * 累加页面事件次数
     */
    public final void incrementPageCount(HashMap<String, String> params) {
        String string = HexDecryptUtils.decrypt(new byte[]{}, 187);
        String string2 = string + params;
        String info = Base64DecryptUtils.decrypt(new byte[]{}, 54);
        String tag = info;
        LogUtils.logDebug(tag, string2);

        String id = params.get(HexDecryptUtils.decrypt(new byte[]{}, 221));
        String page = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 187));
        if (TextUtils.isEmpty(page)
                || Base64DecryptUtils.decrypt(new byte[]{}, 78).equals(page)) {
            return;
        }
        int time = MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 216) + id, 0);
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 40) + id;
        MmkvStore.putInt(key, time + 1);
    }
}
