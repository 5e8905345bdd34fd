/*
 * Static helpers that supply device identifiers by delegating to DeviceUtils, DeviceInfo and
 * Md5Utils; getDeviceId combines two of them into one fallback chain.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.text.TextUtils;

import com.device.DeviceInfo;
import com.xiaomi.onetrack.event2.ContextProvider;

import app.cache.cleanup.DeviceUtils;
import app.cache.cleanup.Md5Utils;

/** Device identifiers sent with events and config requests. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** IMEI where the platform and permissions give one, else "". */
    public static String getImei(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /** A per-install id kept in the store. */
    public static String getBodyId(Context context) {
        // The context argument is not used; the id comes from DeviceInfo.getOrCreateUuid.
        return DeviceInfo.getOrCreateUuid();
    }

    public static String getAndroidId() {
        return DeviceInfo.getStoredAndroidId();
    }

    public static String getAndroidIdMd5() {
        return Md5Utils.md5Safe(getAndroidId());
    }

    /** The IMEI, else the MD5 of ANDROID_ID. */
    public static String getDeviceId() {
        String imei = getImei(ContextProvider.getContext());
        // TextUtils.isEmpty covers both null and "", so either one falls back to the ANDROID_ID
        // hash; a non-empty IMEI is returned as is.
        return TextUtils.isEmpty(imei) ? getAndroidIdMd5() : imei;
    }

    /** The app-scoped device key. */
    public static String getEncryptKey() {
        return DeviceInfo.getPackageKey();
    }
}
