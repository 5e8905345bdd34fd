/*
 * Static Android helpers that fail soft: resource and meta-data lookups give 0 or an empty string
 * instead of throwing. The network label falls back to empty when offline, and divideScaled does
 * exact decimal division with rounding. Each method stands alone, and none keeps state.
 */
package app.core.async.dispatch.cleanup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.math.BigDecimal;

public final class SystemUtils {
    /**
     * Returns 0 for a null context or an unknown package. getIdentifier also gives 0 when no
     * resource matches, so callers treat 0 as not found.
     */
    public static int getResourceId(Context context, String name, String defType) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                Resources resources = packageManager.getResourcesForApplication(context.getPackageName());
                return resources.getIdentifier(name, defType, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static void hideSystemBars(Activity activity) {
        // Below API 19 this does nothing. With IMMERSIVE_STICKY, a swipe shows the bars only
        // briefly and they hide again without app code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式全屏：隐藏状态栏和导航栏
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure, including a package with no meta-data bundle, is caught below and
            // leaves the empty string.
            if (appInfo.metaData.get(key) != null) {
                // Concatenation turns non-string values such as integers or booleans into their
                // text form.
                value = "" + appInfo.metaData.get(key);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取当前连接的网络类型
     *
     * @param context 上下文
     * @return 连接的网络类型
     */
    public static String getNetworkType(Context context) {
        // Gives the empty string for a null context or when no network is connected or connecting.
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 119));
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                // The type name is lowercased before comparing, so the match ignores the case the
                // platform reports.
                if (networkInfo.getTypeName().toLowerCase().equals(
                        Base64DecryptUtils.decrypt(new byte[]{}, 153))) {
                    return HexDecryptUtils.decrypt(new byte[]{}, 163);
                }
                // Returned by the default branch for any subtype not listed below.
                String netType = Base64DecryptUtils.decrypt(new byte[]{}, 71);
                // Each listed mobile subtype maps to its own fixed label.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return HexDecryptUtils.decrypt(new byte[]{}, 21);
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return Base64DecryptUtils.decrypt(new byte[]{}, 40);
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return HexDecryptUtils.decrypt(new byte[]{}, 45);
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return Base64DecryptUtils.decrypt(new byte[]{}, 59);
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return HexDecryptUtils.decrypt(new byte[]{}, 219);
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return Base64DecryptUtils.decrypt(new byte[]{}, 254);
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return HexDecryptUtils.decrypt(new byte[]{}, 211);
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return Base64DecryptUtils.decrypt(new byte[]{}, 204);
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return HexDecryptUtils.decrypt(new byte[]{}, 212);
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return HexDecryptUtils.decrypt(new byte[]{}, 89);
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return Base64DecryptUtils.decrypt(new byte[]{}, 37);
                    default:
                        return netType;
                }
            }
        }
        return "";
    }

    public static boolean isLargeScreen(Context context) {
        // Only the size bits are kept; size classes are ordered, so both large and xlarge screens
        // pass.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getSystemResourceId(Context context) {
        // Gives 0 for a null context or when no matching resource exists, as in getResourceId.
        if (context != null) {
            return getResourceId(context, Base64DecryptUtils.decrypt(new byte[]{}, 99),
                    HexDecryptUtils.decrypt(new byte[]{}, 176));
        }
        return 0;
    }

    public static double divideScaled(double dividend, double divisor, int scale) {
        // Going through Double.toString uses the short decimal text, so 0.1 is divided as exactly
        // 0.1. Example: divideScaled(2, 3, 2) gives 0.67 by half-up rounding. A zero divisor makes
        // BigDecimal throw ArithmeticException.
        return new BigDecimal(Double.toString(dividend)).divide(
                new BigDecimal(Double.toString(divisor)), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
