/*
 * init reads the setting text and builds config from it, replacing any earlier config.
 */
package app.promo.splash;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.cleanup.LogUtils;
import app.config.remote2.AdSdkHolder;
import app.promo.splash.config.AdConfig;

/** Holds the splash/banner ad config, read from the SDK setting {@code splashAdConfig} (a JSON object). */
public class SplashAdManager {
    public AdConfig config;

    public void init() {
        JSONObject json = null;
        String text = AdSdkHolder.getInstance().getString("splashAdConfig");
        // Empty text, or text that is not a JSON object, leaves json null, so AdConfig is built
        // from null.
        if (!text.isEmpty()) {
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                LogUtils.logDebug("SplashAdManager", "splashAdConfig is not a JSON object");
            }
        }
        config = new AdConfig(json);
    }
}
