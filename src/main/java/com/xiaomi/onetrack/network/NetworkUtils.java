/*
 * Reads the active network from ConnectivityManager. It reports whether a connection is up and
 * sorts its type into a small enum. Both a missing network and a disconnected one count as no
 * network.
 */
package com.xiaomi.onetrack.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.onetrack.event2.ContextProvider;

/** Connection state of the app's Context. */
public final class NetworkUtils {
    public enum NetworkType {
        NONE, WIFI, MOBILE, ETHERNET, OTHER
    }

    private NetworkUtils() {
    }

    /**
     * Returns null when the service is unavailable, which callers treat as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Uses the ContextProvider context, so ContextProvider.init must have run before this is
     * called.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(ContextProvider.getContext());
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active but not yet connected network also gives NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any type other than wifi, mobile or ethernet, such as a VPN or Bluetooth link, maps to
        // OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            default:
                return NetworkType.OTHER;
        }
    }
}
