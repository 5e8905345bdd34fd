package com.config;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.remote2.AdSdkHolder;

/**
 * The remote-config values the ad code reads, kept in the SDK settings ({@link AdSdkHolder}), and
 * the listeners told when new values are laid over them.
 */
public final class ConfigStore {
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private ConfigStore() {
    }

    /** The value under the key, "" when there is none. */
    public static String getString(String key) {
        return AdSdkHolder.getInstance().getString(key);
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Lays new values over the settings and tells every listener what kind of values they were
     * ({@code app.core.base.common.lifecycle.AdListener}) and whose ({@code app.ads.splash.DeviceIdentity}).
     */
    public static void update(int type, int identity, JSONObject values) {
        AdSdkHolder.getInstance().update(values);
        for (Listener listener : listeners) {
            listener.onUpdate(type, identity);
        }
    }

    public interface Listener {
        void onUpdate(int type, int identity);
    }
}
