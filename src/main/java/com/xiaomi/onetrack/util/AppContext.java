/*
 * Singleton that gives the pipeline its upload, config and credential endpoint URLs, each read
 * from the app's manifest meta-data through SystemUtils with the current ContextProvider context.
 */
package com.xiaomi.onetrack.util;

import com.xiaomi.onetrack.event2.ContextProvider;

import org.json.JSONObject;

import app.core.async.dispatch.cleanup.SystemUtils;

/** The pipeline's server endpoints, read from manifest meta-data. */
public final class AppContext {
    /** Meta-data naming the event upload endpoint. */
    public static final String API_URL_KEY = "onetrack_api_url";
    /** Meta-data naming the global and per-id remote config endpoint. */
    public static final String CONFIG_URL_KEY = "onetrack_config_url";
    /** Meta-data naming the device credential exchange endpoint. */
    public static final String BASE_URL_KEY = "onetrack_base_url";

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * No value is stored in this class, so each getter does a fresh meta-data lookup.
     */
    private static String read(String key) {
        return SystemUtils.getMetaDataString(ContextProvider.getContext(), key);
    }

    public String getApiUrl() {
        return read(API_URL_KEY);
    }

    public String getConfigUrl() {
        return read(CONFIG_URL_KEY);
    }

    public String getBaseUrl() {
        return read(BASE_URL_KEY);
    }

    /** The "extra" block of the global config: nothing here reads it, so none is kept. */
    public void updateConfig(JSONObject extra) {
    }
}
