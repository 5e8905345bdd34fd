/*
 * Records analytics events by bumping persistent counters in MmkvStore and, for selected event
 * names, notifying a single listener. recordEvent is the entry point: only one specific event name
 * with non-null params goes further, then incrementTypeCount and incrementPageCount run in that
 * order, then the listener check. setEventNames and setListener must be called beforehand for the
 * listener to fire.
 */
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
    /**
     * Only one listener is kept; a later non-null setListener replaces it.
     */
    public AnalyticsFacade.EventListener listener;
    public ArrayList<String> eventNames;

    public static EventRecorder getInstance() {
        if (instance == null) {
            instance = new EventRecorder();
        }
        return instance;
    }

    public void setEventNames(ArrayList<String> eventNames) {
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 11) + eventNames;
        String tag = Base64DecryptUtils.decrypt(new byte[]{}, 41);
        LogUtils.logDebug(tag, message);
        // A null or empty list is ignored and the earlier filter stays, so the filter cannot be
        // cleared through this method.
        if (eventNames != null && eventNames.size() > 0) {
            this.eventNames = eventNames;
        }
    }

    public void setListener(AnalyticsFacade.EventListener listener) {
        String message = HexDecryptUtils.decrypt(new byte[]{}, 99) + listener;
        String tag = Base64DecryptUtils.decrypt(new byte[]{}, 38);
        LogUtils.logDebug(tag, message);
        // A null listener is ignored, keeping the current one.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 累加类型事件次数
     */
    public final void incrementTypeCount(HashMap<String, String> params) {

        String message = HexDecryptUtils.decrypt(new byte[]{}, 202) + params;
        String tag = HexDecryptUtils.decrypt(new byte[]{}, 240);
        LogUtils.logDebug(tag, message);

        // 累加类型事件次数
        String type = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 172));
        // A missing type entry yields null, which concatenates as "null" and is counted under that
        // key.
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 77) + type;
        int count = MmkvStore.getInt(key, 0);
        // Stores the read count plus one, so a stored 4 becomes 5 and an absent key becomes 1.
        MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 145) + type, count + 1);
    }

    public void recordEvent(String eventName, HashMap<String, String> params) {
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 183) + eventName + Base64DecryptUtils.decrypt(new byte[]{}, 194) + params;
        String tag = HexDecryptUtils.decrypt(new byte[]{}, 245);
        LogUtils.logDebug(tag, message);

        // Calling equals on the constant makes a null eventName evaluate false instead of
        // throwing.
        if (HexDecryptUtils.decrypt(new byte[]{}, 116).equals(eventName) && params != null) {

            // Both counters call params.get without their own null check and rely on the params
            // guard above.
            incrementTypeCount(params);

            // 累加页面次数
            incrementPageCount(params);

            // 监听感兴趣的事件
            if (eventNames != null && eventNames.contains(eventName) && listener != null) {
                // Because eventName has already matched the constant, the listener fires only if
                // that same name is also in eventNames.
                listener.onEvent(eventName, params);
            }
        }
    }

    /**
     * 累加页面事件次数
     */
    public final void incrementPageCount(HashMap<String, String> params) {
        String message = HexDecryptUtils.decrypt(new byte[]{}, 187) + params;
        String tag = Base64DecryptUtils.decrypt(new byte[]{}, 54);
        LogUtils.logDebug(tag, message);

        String id = params.get(HexDecryptUtils.decrypt(new byte[]{}, 221));
        String page = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 187));
        // A null or empty page, or a page equal to one excluded value, returns before any counter
        // is written.
        if (TextUtils.isEmpty(page)
                || Base64DecryptUtils.decrypt(new byte[]{}, 78).equals(page)) {
            return;
        }
        int count = MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 216) + id, 0);
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 40) + id;
        // A null id becomes the text "null" in the key; the stored value is the read count plus
        // one.
        MmkvStore.putInt(key, count + 1);
    }
}
