/*
 * Holds the app Context and Configuration in static volatile fields. init must run before any call
 * that uses context, since those calls dereference the null field otherwise. getAppId and
 * getAppVersion return "" instead of failing.
 */
package com.xiaomi.onetrack.event2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.xiaomi.onetrack.Configuration;

import java.util.Locale;

/** The app Context and app values, set by OneTrack at the Application start. */
public final class ContextProvider {
    private static volatile Context context;
    private static volatile Configuration configuration;

    private ContextProvider() {
    }

    public static void init(Context ctx, Configuration config) {
        // The application context is preferred so that a static reference does not keep an
        // Activity alive. The given context is kept when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        configuration = config;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /** The onetrack app id of the Configuration. */
    public static String getAppId() {
        return configuration == null ? "" : configuration.getAppId();
    }

    /**
     * Any exception, including a null context before init, yields "" rather than propagating.
     */
    public static String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's identity sent with uploads: package/version. */
    public static String getHeaderValue() {
        // For example "pkg/1.0", or "pkg/" when the version is unknown.
        return getPackageName() + "/" + getAppVersion();
    }

    public static boolean isSystemApp() {
        // Tests the FLAG_SYSTEM bit of the installed application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static String getLanguage() {
        // Read on every call, so it follows changes to the default locale at runtime.
        return Locale.getDefault().getLanguage();
    }
}
