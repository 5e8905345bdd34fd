/*
 * One boolean in a private SharedPreferences file records consent. It stays false until setAgreed
 * and returns to false after clearAgreed.
 */
package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's consent to the agreement and privacy policy, kept across starts. The host game
 * hands in {@link #callback} to hear the answer given on the consent screen.
 */
public class PermissionHelper {
    private static final String PREFS = "privacy_consent";
    private static final String KEY_AGREED = "agreed";
    private static PermissionHelper instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    public Callback callback;

    private PermissionHelper(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the instance, so the prefs always belong to the
        // current one.
        if (instance == null || instance.appContext != app) {
            instance = new PermissionHelper(app);
        }
        return instance;
    }

    public boolean isAgreed() {
        // No stored value reads as not agreed.
        return prefs.getBoolean(KEY_AGREED, false);
    }

    public void setAgreed() {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_AGREED, true).apply();
    }

    public void clearAgreed() {
        prefs.edit().remove(KEY_AGREED).apply();
    }

    public interface Callback {
        void onResult();

        void onRefused();
    }
}
