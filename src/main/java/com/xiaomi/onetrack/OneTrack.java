/*
 * Builds a configuration from manifest meta-data, starts the context holder, event cache, action
 * receivers and global config sync, then keeps the result in a static field. track turns an event
 * name and optional parameters into a JSON payload. It wraps that payload with the plugin id and
 * current session id in an EventRecord and submits it to the event cache. getInstance returns null
 * until init or createInstance has run.
 */
package com.xiaomi.onetrack;

import android.content.Context;

import com.xiaomi.onetrack.config.GlobalConfigManager;
import com.xiaomi.onetrack.event2.ActionReceiverRegistrar;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.event3.EventRecord;
import com.xiaomi.onetrack.upload.EventCache;
import com.xiaomi.onetrack.util.ExtraProvider;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SessionUtil;

import org.json.JSONObject;

import java.util.Map;

import app.core.async.dispatch.cleanup.SystemUtils;

/** Entry of the event pipeline: started from the Application, takes the host's events. */
public final class OneTrack {
    /** Meta-data naming the app id, channel and plugin id sent with every event. */
    public static final String APP_ID_KEY = "onetrack_app_id";
    public static final String CHANNEL_KEY = "onetrack_channel";
    public static final String PLUGIN_ID_KEY = "onetrack_plugin_id";
    private static final String TAG = "OneTrack";

    /**
     * volatile, so a thread calling getInstance sees the instance published by createInstance on
     * another thread.
     */
    private static volatile OneTrack instance;
    private final Configuration configuration;
    private final ExtraProvider extraProvider = JSONObject::new;

    /** Tells which events are recommend events. */
    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    public enum Mode {
        APP("app");

        private final String type;

        Mode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    /** Starts the pipeline with the app id, channel and plugin id named in the manifest. */
    public static OneTrack init(Context context) {
        Configuration configuration = new Configuration.Builder()
                .setAppId(SystemUtils.getMetaDataString(context, APP_ID_KEY))
                .setChannel(SystemUtils.getMetaDataString(context, CHANNEL_KEY))
                .setPluginId(SystemUtils.getMetaDataString(context, PLUGIN_ID_KEY))
                .build();
        return createInstance(context, configuration);
    }

    /** Sets the context, opens the event store and its receivers and starts the global config sync. */
    public static OneTrack createInstance(Context context, Configuration configuration) {
        // ContextProvider is set first because EventCache is opened with the context it then
        // returns.
        ContextProvider.init(context, configuration);
        EventCache.init(ContextProvider.getContext());
        ActionReceiverRegistrar.init(context);
        GlobalConfigManager.start();
        // Every call replaces the stored instance; an earlier instance keeps its own
        // configuration.
        instance = new OneTrack(configuration);
        return instance;
    }

    public static OneTrack getInstance() {
        return instance;
    }

    /** Builds the event's upload JSON with the host's values and hands it to the event store. */
    public void track(String eventName, Map<String, Object> params) {
        try {
            // The base payload is built first, so a host parameter with the same key overwrites
            // the built value.
            JSONObject json = EventPayload.buildEvent(eventName, configuration, null, extraProvider, false, false);
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // The payload is carried as its string form, with the plugin id and the session id
            // current at this moment.
            EventRecord record = new EventRecord(eventName, configuration.getPluginId(),
                    SessionUtil.getInstance().getSessionId(), json.toString());
            EventCache.getInstance().submit(record);
        } catch (Exception e) {
            // Any exception drops the event after logging, so track does not throw an exception to
            // the caller.
            Logger.error(TAG, "track failed: " + eventName, e);
        }
    }
}
