/*
 * One stateless ContextInfo is shared. Each of its methods looks up the application through
 * ActivityHolder when called, so it reads the current network state and settings rather than
 * values fixed at start.
 */
package app.sdk.common.device.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.ads.splash.ActivityHolder;
import app.config.remote2.AdSdkHolder;

/** Gives the app's context info: network state, Android ID and the game's activity. */
public final class AppContextInfo {
    /** Setting (AdSdkHolder) naming the game's activity by its local class name: its time is play time. */
    public static final String GAME_ACTIVITY_KEY = "gameActivity";

    private static final ContextInfo contextInfo = new ContextInfo();

    private AppContextInfo() {
    }

    public static ContextInfo getContextInfo() {
        return contextInfo;
    }

    public static final class ContextInfo {
        private Context context() {
            return ActivityHolder.getInstance().getApplication();
        }

        public boolean isNetworkAvailable() {
            // A missing ConnectivityManager and a missing active network both count as offline.
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected still gives false.
            return info != null && info.isConnected();
        }

        /** Settings.Secure ANDROID_ID, null when the device has none. */
        @SuppressLint("HardwareIds")
        public String getAndroidId() {
            return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        /** The game activity's local class name from the settings, "" when unset. */
        public String getGameActivity() {
            return AdSdkHolder.getInstance().getString(GAME_ACTIVITY_KEY);
        }
    }
}
