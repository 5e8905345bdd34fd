/*
 * Sends analytics events through EventReporter, reports startup levels with elapsed-time buckets,
 * and fetches remote config in a background task. sendSimpleEvent and sendKeyValueEvent build a
 * one-entry map and pass through sendEvent to sendEventWithOptions, which logs and reports the
 * event. reportLevel keeps state in two static fields, lastLevel and startTime, so each level is
 * sent at most once per process and timing runs from the first accepted level. requestRemoteConfig
 * submits the request to TaskExecutor and gives the listener the body or an empty string.
 */
package app.ads.splash;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.TimeTracker;
import app.net.http2.HttpResult;
import app.net.http2.RequestManager;
import app.core.async.dispatch.task.TaskExecutor;

/**
 * For Report event
 */
public final class ReportSender {

    /**
     * Zero means no level has been accepted yet; it is set once and never reset here.
     */
    public static long startTime = 0;

    /**
     * Highest level accepted so far; starting at -1 lets any level of 0 or above pass the first
     * check.
     */
    public static int lastLevel = -1;

    /**
     * 发送事件上报
     */
    public static void sendEvent(String name, Map<String, String> params) {
        sendEventWithOptions(name, params, false);
    }

    public static void sendEventWithOptions(String name, Map<String, String> params, boolean isSession) {
        // Copies params into the Object-valued HashMap that EventReporter takes; null params
        // produce an empty map.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                hashMap.put(key, params.get(key));
            }
        }
        String codes = "";
        codes += HexDecryptUtils.decrypt(new byte[]{}, 10);
        codes += name;
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 138), codes);
        EventReporter.reportEvent(name, hashMap);
    }


    /**
     * 发送一个key-value均为eventKey的事件
     *
     * @param eventKey
     */
    public static void sendSimpleEvent(String eventKey) {
        sendKeyValueEvent(eventKey, eventKey);
    }

    /**
     * 发送key-value事件
     *
     * @param key
     * @param value
     */
    public static void sendKeyValueEvent(String key, String value) {
        Map<String, String> events = new ArrayMap<>(1);
        events.put(key, value);
        sendEvent(key, events);
    }

    /**
     * Buckets elapsed milliseconds: values above 600000 are capped at 600000, negatives become -1,
     * and all others round down to a multiple of 100, so 1234 becomes 1200.
     */
    private static String getTimingLev(long time) {
        if (time > 10 * 60 * 1000) {
            return "" + 10 * 60 * 1000;
        } else if (time < 0) {
            return "-1";
        } else {
            time = time / 100 * 100;

            return "" + time;
        }
    }

    /**
     * Reports each level once, only when it is higher than the last reported one.
     */
    public static void reportLevel(int lev) {
        // Levels not above the last accepted one are dropped, so if 3 arrives before 2, only 3 is
        // reported.
        if (lev <= lastLevel) return;
        lastLevel = lev;
        // The clock starts on the first accepted level, so that level reports a time near 0.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        String event = "";
        // Only levels 1, 2 and 3 map to an event name; any other accepted level still updates
        // lastLevel and startTime but sends nothing.
        switch (lastLevel) {
            case 1:
                event = HexDecryptUtils.decrypt(new byte[]{}, 180);
                break;
            case 2:
                event = Base64DecryptUtils.decrypt(new byte[]{}, 149);
                break;
            case 3:
                event = Base64DecryptUtils.decrypt(new byte[]{}, 193);
                break;
        }
        if (event.length() > 0) {
            Map<String, String> params = new ArrayMap<>(1);

            params.put(HexDecryptUtils.decrypt(new byte[]{}, 137), Build.CPU_ABI);
            long time = System.currentTimeMillis() - startTime;
            String timeStr = getTimingLev(time);

            params.put(HexDecryptUtils.decrypt(new byte[]{}, 175), timeStr);
            // One specific level event is preceded by an extra event that carries the same params.
            if (event.equals(HexDecryptUtils.decrypt(new byte[]{}, 40))) {
                sendEvent(Base64DecryptUtils.decrypt(new byte[]{}, 112), params);
            }
            sendEvent(event, params);
            // For another level event, when a stored integer reads 0 (its default), the code
            // writes 1 to storage and then sends the milliseconds since first launch.
            if (TextUtils.equals(event, HexDecryptUtils.decrypt(new byte[]{}, 107))) {
                if (MmkvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 95), 0) == 0) {
                    Map<String, String> firstLaunchParams = new HashMap<>();
                    String duration = "" + TimeTracker.getTracker().getMillisSinceFirstLaunch();
                    firstLaunchParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 206), duration);
                    MmkvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 166), 1);
                    sendEvent(HexDecryptUtils.decrypt(new byte[]{}, 17), firstLaunchParams);
                }
            }
        }
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * 请求远程配置
     */
    public static void requestRemoteConfig(final String key, final ResultListener simpleResult) {
        String codes = "";
        codes += HexDecryptUtils.decrypt(new byte[]{}, 43);
        codes += key;
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 54), codes);
        // The request runs on TaskExecutor, so this method returns before any result arrives.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestManager requestManager = new RequestManager();
                HttpResult record = requestManager.requestWithKey(key, "");
                // Only status 200 counts as success. Every other status gives the listener an
                // empty string, and a null listener is skipped.
                if (record.getStatus() == 200) {
                    String config_codes = "";
                    config_codes += HexDecryptUtils.decrypt(new byte[]{}, 161);
                    config_codes += record.getBody();
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 156), config_codes);
                    if (simpleResult != null) {
                        simpleResult.onResult(record.getBody());
                    }
                } else {
                    if (simpleResult != null) {
                        simpleResult.onResult("");
                    }
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 193),
                            Base64DecryptUtils.decrypt(new byte[]{}, 121));
                }
            }
        });
    }

    /**
     * Callback for requestRemoteConfig, called from inside the submitted task.
     */
    public interface ResultListener {
        void onResult(String result);
    }
}
