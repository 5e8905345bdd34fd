// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common is not served by Maven):
// records each call with its arguments in `recorded`, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Each call as {method, name or null, params or value or null}, oldest first. */
    public static final List<Object[]> recorded = Collections.synchronizedList(new ArrayList<Object[]>());

    static void record(String method, Object name, Object value) {
        recorded.add(new Object[]{method, name, value});
    }

    public static void onResume(Context context) {
        record("onResume", context.getClass().getName(), null);
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getName(), null);
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess", context.getClass().getName(), null);
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        record("setFirstLaunchEvent", null, events == null ? null : new ArrayList<>(events));
    }

    public static void onPageStart(String page) {
        record("onPageStart", page, null);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd", page, null);
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn", userId, null);
    }

    public static void onProfileSignIn(String provider, String userId) {
        record("onProfileSignIn", userId, provider);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff", null, null);
    }

    public static void setLocation(double latitude, double longitude) {
        record("setLocation", null, new double[]{latitude, longitude});
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record("onEventObject", eventId, params == null ? null : new HashMap<>(params));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        record("onEventValue", eventId, java.util.Arrays.asList(params == null ? null : new HashMap<>(params), value));
    }
}
