/*
 * Holds one JSON settings object per Application, read from a bundled asset and extendable with
 * update. Other classes read typed values with defaults through getString, getInt and getStrings,
 * all synchronized with update so a read never sees half an update. getInstance rebuilds the
 * holder whenever ActivityHolder reports a different Application, so loaded and updated values
 * belong to one application. The screen helpers beside the settings (the tip toast, the splash
 * backdrop, the dialog log) read no settings; getTip reads only a resource array.
 */
package app.config.remote2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.R;
import app.ads.splash.ActivityHolder;
import app.cache.cleanup.AssetTextReader;
import app.cache.cleanup.JsonUtils;
import app.cache.cleanup.LogUtils;
import app.sdk.common.device.account.AppContextInfo;

/**
 * The SDK settings: read once per application from the shipped asset {@code sdk_settings.json}
 * (plain JSON); newer values (e.g. a fetched remote config) can be laid over them with {@link #update}.
 */
public class AdSdkHolder {
    public static final String SETTINGS_ASSET = "sdk_settings.json";
    private static final String TAG = "AdSdkHolder";
    private static AdSdkHolder instance;

    private final Application application;
    private JSONObject settings = new JSONObject();

    private AdSdkHolder(Application application) {
        this.application = application;
        if (application != null) {
            load(application);
        }
    }

    /** The app's context info (network, Android ID, the game's activity). */
    public static AppContextInfo.ContextInfo getContextInfo() {
        return AppContextInfo.getContextInfo();
    }

    public static synchronized AdSdkHolder getInstance() {
        Application app = ActivityHolder.getInstance().getApplication();
        // A null application still creates a holder with empty settings, which init or register
        // can fill later from an activity. A different non-null application replaces the holder
        // and drops any values laid on by update.
        if (instance == null || (app != null && instance.application != app)) {
            instance = new AdSdkHolder(app);
        }
        return instance;
    }

    private void load(Context context) {
        try {
            // A missing or unreadable asset yields "", which makes JSONObject throw. The settings
            // then stay the empty object and every getter returns its default.
            settings = new JSONObject(AssetTextReader.readAssetText(SETTINGS_ASSET, context));
        } catch (JSONException e) {
            LogUtils.logDebug(TAG, "no settings read from " + SETTINGS_ASSET + ": " + e);
        }
    }

    /** Reads the settings with the activity's assets when the holder was made before any application existed. */
    public synchronized void init(Activity activity) {
        // Loads only for a holder made without an application, and only while the settings are
        // still empty. Repeated calls therefore never re-read the asset or overwrite values laid
        // on by update.
        if (application == null && settings.length() == 0) {
            load(activity);
        }
    }

    /** A screen of the SDK registers itself; the settings it reads are loaded for it. */
    public void register(Activity activity) {
        init(activity);
    }

    /** Lays the given values over the current ones, key by key. */
    public synchronized void update(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // An existing value is replaced whole; a nested object is stored as given, not
                // merged with the old one.
                settings.put(key, values.get(key));
            } catch (JSONException e) {
                LogUtils.logDebug(TAG, "setting not taken: " + key);
            }
        }
    }

    public synchronized String getString(String key) {
        return JsonUtils.getJsonString(settings, key, "");
    }

    public synchronized int getInt(String key, int defaultValue) {
        return JsonUtils.getJsonInt(settings, key, defaultValue);
    }

    public synchronized String[] getStrings(String key) {
        JSONArray array = settings.optJSONArray(key);
        if (array == null) {
            // A missing key or a non-array value yields an empty array, never null, so callers
            // such as ConsentSettings.pick can check the length and index directly.
            return new String[0];
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optString(i, "");
        }
        return values;
    }

    /** Requested screen orientation (ActivityInfo values; 0 = landscape, -1 = unspecified). */
    public int getOrientation() {
        return getInt("orientation", -1);
    }

    /** Channels the game is published on; the consent screen names them. */
    public String[] getChannels() {
        return getStrings("channels");
    }

    /** Age rating shown as a badge: 1..3, anything else = none. */
    public int getAgeLevel() {
        return getInt("ageLevel", 0);
    }

    public String getSourceUrl() {
        return getString("sourceUrl");
    }

    /** Notice dialog layout: 0 = the first style, otherwise the second. */
    public int getDialogStyle() {
        return getInt("dialogStyle", 0);
    }

    /** The explanation of an age-rating level (1..3), "" for other levels. */
    public String getTip(Context context, int level) {
        String[] tips = context.getResources().getStringArray(R.array.age_rating_tips);
        // The level maps to index level - 1, so with three tips level 2 gives tips[1]. Zero,
        // negative levels and levels past the array length give "".
        return level >= 1 && level <= tips.length ? tips[level - 1] : "";
    }

    public void showTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

    /** Called as a dialog of the SDK is shown over the given screen. */
    public void onDialogShow(Context context) {
        LogUtils.logDebug(TAG, "dialog shown over " + context.getClass().getName());
    }

    /** The view shown under a splash ad: a plain backdrop, with the app's icon in the middle if asked. */
    public View createSplashView(Context context, boolean showIcon) {
        FrameLayout view = new FrameLayout(context);
        // Opaque white backdrop (ARGB 0xFFFFFFFF).
        view.setBackgroundColor(0xFFFFFFFF);
        if (showIcon) {
            ImageView icon = new ImageView(context);
            // The launcher icon from the app's ApplicationInfo is added at its natural size,
            // centered.
            icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
            view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return view;
    }

    /** Class name of the game's entry activity, where the pay channel signs in; "" when unset. */
    public String getEntryActivity() {
        return getString("entryActivity");
    }
}
