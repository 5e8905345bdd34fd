// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common is not served by Maven): keeps the
// app key and channel it is given and whether init ran; contacts no server.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        if (key != null) {
            appKey = key;
        }
        if (channelName != null) {
            channel = channelName;
        }
        initialized = true;
    }
}
