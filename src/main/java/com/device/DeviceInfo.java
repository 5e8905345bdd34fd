/*
 * Static getters for device and app values, all read through the application held by
 * ActivityHolder, which must be set before any call. Two values are kept in MmkvStore:
 * getStoredAndroidId writes the ANDROID_ID it reads, which getCachedAndroidId reads back, and
 * getOrCreateUuid makes a random UUID once and keeps it. init runs both so that later cached reads
 * find values. The Param methods are thin wrappers that return ready strings.
 */
package com.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

import app.ads.splash.ActivityHolder;
import app.cache.cleanup.CipherUtils;
import app.cache.cleanup.Md5Utils;
import app.cache.cleanup.MmkvStore;

/** Static device and app values: Build, Settings.Secure, ConnectivityManager, PackageManager and the app's store. */
public final class DeviceInfo {
    private static final String ANDROID_ID_KEY = "device_android_id";
    private static final String UUID_KEY = "device_uuid";

    private DeviceInfo() {
    }

    private static Context context() {
        return ActivityHolder.getInstance().getApplication();
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static long getBootTimeMillis() {
        // Wall-clock time minus time since boot gives the moment the device booted: 1,000,000 ms
        // now with 400,000 ms uptime gives 600,000. The result moves if the system clock is
        // changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** Decrypts a Base64 value (an endpoint) with the given key. */
    public static String decryptValue(String value, String key) {
        return CipherUtils.decryptFromBase64(value, key);
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getAppIdentifier() {
        return getPackageName();
    }

    /** A key for this app on this device. */
    public static String getPackageKey() {
        // Reads ANDROID_ID afresh and stores it as a side effect. The key changes whenever the
        // package name or ANDROID_ID changes.
        return Md5Utils.md5Safe(getPackageName() + getStoredAndroidId());
    }

    /** "1" while the active network is a VPN, else "0". */
    public static String getVpnConnectedFlag() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists only from API 23, so older devices always report "0".
        if (cm != null && Build.VERSION.SDK_INT >= 23) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return "1";
            }
        }
        return "0";
    }

    public static String getDefaultRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    /** 1 when the app is debuggable. */
    public static int getDebugMode() {
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute.
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /** A system property, "" when unset or unreadable. */
    public static String getBuildProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any reflection
            // failure returns an empty string.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Settings.Secure ANDROID_ID, kept in the store once read; "" when the device has none. */
    @SuppressLint("HardwareIds")
    public static String getStoredAndroidId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            return "";
        }
        // Writes the store on every successful call, not just the first.
        MmkvStore.putString(ANDROID_ID_KEY, id);
        return id;
    }

    /** The ANDROID_ID read earlier, "" when none was kept. */
    public static String getCachedAndroidId() {
        // Empty until getStoredAndroidId has run once with a non-null ID.
        return MmkvStore.getString(ANDROID_ID_KEY, "");
    }

    /** The serial number where the platform gives one, else "". */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        // On recent Android versions Build.SERIAL reads as UNKNOWN, which maps to an empty string
        // here.
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    /** A hash of the build fingerprint. */
    public static String getFingerprintHash() {
        return Build.FINGERPRINT == null ? "" : Md5Utils.md5Safe(Build.FINGERPRINT);
    }

    /** A UUID made from the hardware values, the same on every call. */
    public static String getDeviceUuid() {
        // nameUUIDFromBytes builds a type-3 UUID from an MD5 of the bytes, so the same hardware
        // strings always give the same UUID, and devices of one model share it.
        String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }

    /** A random UUID made once and kept in the store. */
    public static String getOrCreateUuid() {
        String uuid = MmkvStore.getString(UUID_KEY, "");
        // An empty stored value also counts as missing and is replaced.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            MmkvStore.putString(UUID_KEY, uuid);
        }
        return uuid;
    }

    /** Reads the values kept in the store once: the Android ID and this install's UUID. */
    public static void init() {
        getStoredAndroidId();
        getOrCreateUuid();
    }

    /** The app: its identifier and version name. */
    public static String getAppParam() {
        String version = "";
        try {
            // If the lookup fails, version stays empty and the result is the package name followed
            // by a bare slash.
            version = context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // versionName can be null when the manifest sets none, hence the null check.
        return getAppIdentifier() + "/" + (version == null ? "" : version);
    }

    /** The device: brand and model. */
    public static String getDeviceParam() {
        // Build.BRAND and Build.MODEL joined by a single space.
        return getDeviceBrand() + " " + getPhoneModel();
    }

    /** The user of this install: the UUID kept in the store. */
    public static String getUserParam() {
        return getOrCreateUuid();
    }

    /** The Android ID kept earlier, "" when none. */
    public static String getAndroidIdParam() {
        return getCachedAndroidId();
    }

    /** The device's region, "" when unset. */
    public static String getRegionParam() {
        return getDefaultRegion();
    }
}
