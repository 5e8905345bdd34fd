// Stand-in for Umeng's DeviceConfig (com.umeng.umsdk:common is not served by Maven): reads the
// values from the device the way the SDK names them.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {
    public static String getDeviceIdForGeneral(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Android hides the MAC address from apps since API 23; the SDK then reports "". */
    public static String getMac(Context context) {
        return "";
    }
}
