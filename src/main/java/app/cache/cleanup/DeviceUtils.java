/*
 * Gathers device and display facts for callers: screen size, telephony identifiers, a secure
 * setting, a local IP address and its MAC address, plus notch data handed off to NotchHelper.
 * Service names, permission names and setting keys are decoded at run time by the string decrypt
 * helpers rather than written as literals. The two telephony readers share one gate, API level 28
 * or lower and a granted permission, and otherwise return an empty string. getMacAddress depends
 * on getLocalIpAddress to choose the interface it reads.
 */
package app.cache.cleanup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.ad.splash.NotchHelper;
import app.core.async.dispatch.cleanup.SystemUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceUtils {
    /**
     * Starts at (0, 0), which is what callers get for a non-Activity context whose window service
     * lookup returns null.
     */
    public static IntPair getScreenSize(Context context) {
        IntPair screenSize = new IntPair(0, 0);
        if (context instanceof Activity) {
            Rect rect = new Rect();
            Activity activity = (Activity) context;
            // For an Activity the visible display frame of its decor view is measured, so areas
            // covered by system windows are left out of the size.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            screenSize = new IntPair(rect.width(), rect.height());
        } else {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 174));
            if (windowManager != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Other contexts fall back to the default display's metrics, in pixels.
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenSize = new IntPair(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }

        return screenSize;
    }

    /**
     * Returns an empty string unless the API level is 28 or lower and the decoded permission is
     * granted; any exception inside, such as a null TelephonyManager, is swallowed and keeps
     * whatever value was assigned so far.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(context,
                HexDecryptUtils.decrypt(new byte[]{}, 218)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(
                        new byte[]{}, 11));
                if (tm.getDeviceId() != null) {
                    deviceId = tm.getDeviceId();
                }
                // On API 26 to 28 the IMEI wins, then the MEID, then the getDeviceId value; for
                // example a null IMEI with an MEID present returns the MEID.
                if (Build.VERSION.SDK_INT >= 26) {
                    deviceId = tm.getImei() != null ? tm.getImei() : tm.getMeid() != null ? tm.getMeid() : deviceId;
                } else {
                    deviceId = tm.getDeviceId() != null ? tm.getDeviceId() : deviceId;
                }
            } catch (Exception e) {
            }

        }
        return deviceId;
    }

    /**
     * Reads one Settings.Secure value under a decoded key; the result is null if that setting is
     * absent.
     */
    @SuppressLint("HardwareIds")
    public static String getSecureSetting(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), HexDecryptUtils.decrypt(new byte[]{}, 159));
    }

    /**
     * No device property is read here: the result is one of two decoded constants, chosen by
     * SystemUtils.isLargeScreen.
     */
    public static String getSerialNumber(Context context) {
        String serialNumber;
        if (SystemUtils.isLargeScreen(context)) {
            serialNumber = Base64DecryptUtils.decrypt(new byte[]{}, 225);
        } else {
            serialNumber = Base64DecryptUtils.decrypt(new byte[]{}, 126);
        }

        return serialNumber;
    }

    /**
     * Delegates to NotchHelper, and its checked reflection exceptions pass to the caller
     * unchanged.
     */
    public static Rect getSafeArea(Activity activity)
            throws IllegalAccessException, InvocationTargetException {
        return NotchHelper.getSafeArea(activity);
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        // Same gate as getDeviceId; a null subscriber ID becomes an empty string, and failures are
        // printed rather than thrown.
        String id = "";
        if (Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(context,
                HexDecryptUtils.decrypt(new byte[]{}, 228)) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(
                        new byte[]{}, 242));
                id = tm.getSubscriberId() != null ? tm.getSubscriberId() : "";
            } catch (Exception e) {
                System.out.println(e.toString());
            }

        }
        return id;
    }

    public static String getMacAddress() {
        // The decoded default is returned whenever anything below throws, for example when no
        // local address is found or the interface has no hardware address.
        String macAddress = Base64DecryptUtils.decrypt(new byte[]{}, 79);
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(getLocalIpAddress());
            byte[] macBytes = networkInterface.getHardwareAddress();
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < macBytes.length; ++i) {
                if (i != 0) {
                    stringBuilder.append(':');
                }

                // Masking with 255 maps the signed byte to 0 to 255, and single digits are padded,
                // so bytes 10 and -2 become 0a and fe, giving 0A:FE after upper-casing.
                String str = Integer.toHexString(macBytes[i] & 255);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                stringBuilder.append(str);
            }

            macAddress = stringBuilder.toString().toUpperCase();
        } catch (Exception e) {
        }

        return macAddress;
    }

    /**
     * Same delegation as getSafeArea, here for the notch check.
     */
    public static boolean isNotchScreen(Activity activity)
            throws IllegalAccessException, InvocationTargetException {
        return NotchHelper.hasNotch(activity);
    }

    // Returns the first non-loopback address whose host text passes the filter, or null.
    public static InetAddress getLocalIpAddress() {
        InetAddress ipAddress = null;

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            // The loops scan one interface at a time; ipAddress is reset to null after each
            // rejected address, so the do-while moves on to the next interface until an address is
            // kept.
            while (true) {
                Enumeration<InetAddress> enumIpAddr;
                do {
                    if (!en.hasMoreElements()) {
                        // Interfaces ran out, and ipAddress is null here because every rejected
                        // address reset it.
                        return ipAddress;
                    }

                    NetworkInterface networkInterface = en.nextElement();
                    enumIpAddr = networkInterface.getInetAddresses();

                    while (enumIpAddr.hasMoreElements()) {
                        ipAddress = enumIpAddr.nextElement();
                        if (!ipAddress.isLoopbackAddress() &&
                                !(ipAddress.getHostAddress().contains(HexDecryptUtils.decrypt(
                                        new byte[]{}, 50)))) {
                            // Leaves the inner loop with the accepted address still set, which
                            // also ends the do-while.
                            break;
                        }


                        ipAddress = null;
                    }
                } while (ipAddress == null);

                return ipAddress;
            }
        } catch (SocketException ex) {
            // Only SocketException is caught here, and it yields null.
            ex.printStackTrace();
            return null;
        }
    }
}
