/*
 * Static lookups of device identity and state for event and request fields. Region, model, brand
 * and hardware come from DeviceInfo, build strings from android.os.Build, and orientation from the
 * app resources; the restriction and override checks return fixed answers.
 */
package com.xiaomi.onetrack.util;

import android.os.Build;

import com.device.DeviceInfo;
import com.xiaomi.onetrack.event2.ContextProvider;

/** Device and region values (com.device.DeviceInfo and Build). */
public final class DeviceStateUtil {
    private DeviceStateUtil() {
    }

    /** Region/privacy gate for network jobs; this host has no vendor restriction source, so nothing is restricted. */
    public static boolean isRestricted(String tag) {
        return false;
    }

    /** Whether the ROM names an international build of its own; a generic device does not. */
    public static boolean hasInternationalOverride() {
        return false;
    }

    public static boolean isInternational() {
        // Anything other than "CN", ignoring case, counts as international: "cn" gives false, "IN"
        // gives true, and a null region also gives true because equalsIgnoreCase(null) is false.
        return !"CN".equalsIgnoreCase(getRegion());
    }

    public static String getRegion() {
        return DeviceInfo.getDefaultRegion();
    }

    public static String getDeviceModel() {
        return DeviceInfo.getPhoneModel();
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** The ROM's build version. */
    public static String getSystemVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getHardwareVersion() {
        return DeviceInfo.getHardwareName();
    }

    public static String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    public static String getBrand() {
        return DeviceInfo.getDeviceBrand();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // The http.agent system property may be unset, and callers then get "" instead of null.
        return agent == null ? "" : agent;
    }

    /** Configuration.orientation of the app's resources. */
    public static int getOrientation() {
        // Needs ContextProvider.getContext() to be non-null, or this line throws
        // NullPointerException.
        return ContextProvider.getContext().getResources().getConfiguration().orientation;
    }
}
