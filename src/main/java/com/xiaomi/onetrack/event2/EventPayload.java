/*
 * Holds one event as a plain record with a builder, and assembles the JSON object reported for
 * each event. buildEventWithPluginId and buildEvent read device, session, app and configuration
 * values at call time, while buildEventFromRecord takes the name, timestamp, app id, channel and
 * version from a stored TrackEventData. Both builders share one shape: the event name first, then
 * a block added only for non-realtime events, then fields common to every event, ending with the
 * realtime flag. All keys come from EventKeys, and putPluginId and putAppInfo fill the plugin and
 * version fields for the call-time builder.
 */
package com.xiaomi.onetrack.event2;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.TrackEventData;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceStateUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.ExtraProvider;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsStore;
import com.xiaomi.onetrack.util.SessionUtil;
import com.xiaomi.onetrack.util.StringUtil;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述事件的载体
 */
public class EventPayload {
    private static final String TAG = null;

    public static final int TYPE_REALTIME = 0;
    public static final int TYPE_DELAYED = 1;
    public static final int TYPE_INSTANT = 2;

    /**
     * These fields can be set either once through the builder's constructor or later through the
     * public setters. No setter validates its input, so isValid is the only check on a payload.
     */
    private long timestamp;
    private String eventName;
    private String pluginId;
    private String sessionId;
    private int priority;
    private JSONObject extras;
    private long delay;

    public long getTimestamp() {
        return timestamp;
    }

    public String getEventName() {
        return eventName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public int getPriority() {
        return priority;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public long getDelay() {
        return delay;
    }

    public EventPayload() {
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    /**
     * 上报事件 JSON 中使用的键名
     */
    public static class EventKeys {
        /**
         * These keys are computed once, when the nested class is first used. Every JSON field the
         * builders write is named through one of them.
         */
        public static String eventName = Base64DecryptUtils.decrypt(new byte[]{}, 194);
        public static String bodyId = HexDecryptUtils.decrypt(new byte[]{}, 240);
        public static String oaid = HexDecryptUtils.decrypt(new byte[]{}, 119);
        public static String reservedKey = Base64DecryptUtils.decrypt(new byte[]{}, 68);
        public static String imei = Base64DecryptUtils.decrypt(new byte[]{}, 4);
        public static String spareKey = Base64DecryptUtils.decrypt(new byte[]{}, 107);
        public static String sessionId = Base64DecryptUtils.decrypt(new byte[]{}, 31);
        public static String androidId = Base64DecryptUtils.decrypt(new byte[]{}, 149);
        public static String androidIdMd5 = Base64DecryptUtils.decrypt(new byte[]{}, 101);
        public static String presetInfo = Base64DecryptUtils.decrypt(new byte[]{}, 5);
        public static String hardwareVersion = Base64DecryptUtils.decrypt(new byte[]{}, 67);
        public static String firmwareVersion = HexDecryptUtils.decrypt(new byte[]{}, 39);
        public static String androidVersion = HexDecryptUtils.decrypt(new byte[]{}, 133);
        public static String appId = Base64DecryptUtils.decrypt(new byte[]{}, 3);
        public static String systemApp = Base64DecryptUtils.decrypt(new byte[]{}, 254);
        public static String language = Base64DecryptUtils.decrypt(new byte[]{}, 208);
        public static String channel = Base64DecryptUtils.decrypt(new byte[]{}, 54);
        public static String timestamp = Base64DecryptUtils.decrypt(new byte[]{}, 148);
        public static String brand = Base64DecryptUtils.decrypt(new byte[]{}, 200);
        public static String network = Base64DecryptUtils.decrypt(new byte[]{}, 139);
        public static String userAgent = HexDecryptUtils.decrypt(new byte[]{}, 141);
        public static String pluginId = Base64DecryptUtils.decrypt(new byte[]{}, 218);
        public static String presetTag = HexDecryptUtils.decrypt(new byte[]{}, 180);
        public static String versionName = HexDecryptUtils.decrypt(new byte[]{}, 231);
        public static String versionCode = Base64DecryptUtils.decrypt(new byte[]{}, 224);
        public static String orientation = HexDecryptUtils.decrypt(new byte[]{}, 252);
        public static String mode = Base64DecryptUtils.decrypt(new byte[]{}, 218);
        public static String debugCode = HexDecryptUtils.decrypt(new byte[]{}, 135);
        public static String debugFlag = HexDecryptUtils.decrypt(new byte[]{}, 221);
        public static String providerExtra = Base64DecryptUtils.decrypt(new byte[]{}, 230);
        public static String encryptKey = HexDecryptUtils.decrypt(new byte[]{}, 137);
        public static String adEvent = Base64DecryptUtils.decrypt(new byte[]{}, 243);
        public static String realtime = HexDecryptUtils.decrypt(new byte[]{}, 110);
        public static String otherKey = HexDecryptUtils.decrypt(new byte[]{}, 36);
        public static String recordFlag = HexDecryptUtils.decrypt(new byte[]{}, 193);
    }

    /**
     * Copies all seven fields from the builder through its static getters. extras is stored as the
     * same JSONObject reference the builder holds, so later changes to that object show up in the
     * payload.
     */
    private EventPayload(EventPayloadBuilder builder) {
        this.timestamp = EventPayloadBuilder.getTimestamp(builder);
        this.eventName = EventPayloadBuilder.getEventName(builder);
        this.pluginId = EventPayloadBuilder.getPluginId(builder);
        this.sessionId = EventPayloadBuilder.getSessionId(builder);
        this.priority = EventPayloadBuilder.getPriority(builder);
        this.extras = EventPayloadBuilder.getExtras(builder);
        this.delay = EventPayloadBuilder.getDelay(builder);
    }

    /**
     * Returns true only when extras is non-null and contains both required keys, and eventName and
     * pluginId are both non-null and non-empty. sessionId, timestamp, priority and delay are not
     * checked. Any exception is logged and the method falls through to false.
     */
    public boolean isValid() {
        try {
            return extras != null
                    && extras.has(Base64DecryptUtils.decrypt(new byte[]{}, 16))
                    && extras.has(HexDecryptUtils.decrypt(new byte[]{}, 150))
                    && !TextUtils.isEmpty(eventName)
                    && !TextUtils.isEmpty(pluginId);

        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 250),
                    HexDecryptUtils.decrypt(new byte[]{}, 196), e);
        }
        return false;
    }

    /**
     * Fields start at Java defaults: zero for the numbers and null for the strings and extras. For
     * example, build() with no setters gives a payload whose isValid returns false, because extras
     * is null.
     */
    public static class EventPayloadBuilder {
        private long timestamp;
        private String eventName;
        private String pluginId;
        private String sessionId;
        private int priority;
        private JSONObject extras;
        private long delay;

        /**
         * These static accessors let the private EventPayload constructor read the builder's
         * private fields. Each returns the stored value unchanged.
         */
        public static long getTimestamp(EventPayloadBuilder builder) {
            return builder.timestamp;
        }

        public static String getEventName(EventPayloadBuilder builder) {
            return builder.eventName;
        }

        public static String getPluginId(EventPayloadBuilder builder) {
            return builder.pluginId;
        }

        public static String getSessionId(EventPayloadBuilder builder) {
            return builder.sessionId;
        }

        public static int getPriority(EventPayloadBuilder builder) {
            return builder.priority;
        }

        public static JSONObject getExtras(EventPayloadBuilder builder) {
            return builder.extras;
        }

        public static long getDelay(EventPayloadBuilder builder) {
            return builder.delay;
        }

        public EventPayloadBuilder() {
        }

        public EventPayloadBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventPayloadBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventPayloadBuilder setPluginId(String pluginId) {
            this.pluginId = pluginId;
            return this;
        }

        public EventPayloadBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public EventPayloadBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public EventPayloadBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public EventPayloadBuilder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Each call creates a new payload from the builder's current values. The builder can be
         * changed and built again, but every payload built from it shares the same extras object.
         */
        public EventPayload build() {
            return new EventPayload(this);
        }
    }

    /**
     * The caller must pass a non-null configuration and extraProvider, because both are
     * dereferenced on every path, including realtime. A JSONException from any put stops the build
     * and is passed to the caller.
     */
    public static JSONObject buildEventWithPluginId(String eventName,
                                                    Configuration configuration,
                                                    OneTrack.IEventHook eventHook,
                                                    String pluginId,
                                                    ExtraProvider extraProvider,
                                                    boolean isRealtime,
                                                    boolean isAdEvent) throws JSONException {
        // A new object is created on each call, so no state carries over from one event to the
        // next.
        JSONObject json = new JSONObject();
        Context context = ContextProvider.getContext();

        json.put(EventKeys.eventName, eventName);
        // Realtime events skip this block entirely, so they carry no device id, session, plugin
        // id, app version or orientation. They keep only the common fields below.
        if (!isRealtime) {
            // A device-level override takes precedence over the configuration. For example, if the
            // override is present and reports not international, the body id and OAID branch runs
            // even when the configuration says international.
            boolean isInternational = DeviceStateUtil.hasInternationalOverride()
                    ? DeviceStateUtil.isInternational()
                    : configuration.isInternational();
            if (isInternational) {
                // In the international branch, IMEI is added only when a hook exists, the hook
                // flags this event as a recommend event, and the IMEI is non-empty. A null hook
                // means no IMEI is sent.
                if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
                    String imei = DeviceUtil.getImei(context);
                    if (!TextUtils.isEmpty(imei)) {
                        json.put(EventKeys.imei, imei);
                    }
                }
            } else {
                // Outside the international region, the body id and OAID are always put. In
                // org.json, putting a null value removes the key instead of storing it.
                String bodyId = DeviceUtil.getBodyId(context);
                json.put(EventKeys.bodyId, bodyId);
                json.put(EventKeys.oaid, OaidManager.getInstance().getOaid(context));
            }
            String sessionId = SessionUtil.getInstance().getSessionId();
            json.put(EventKeys.sessionId, sessionId);

            // An explicit plugin id wins over the configured one; see putPluginId.
            putPluginId(json, configuration, pluginId);

            // Version fields are added only when both stored values are present.
            putAppInfo(json, context);

            json.put(EventKeys.orientation, DeviceStateUtil.getOrientation());
        }

        // From here on, every field is written for both realtime and non-realtime events.
        json.put(EventKeys.androidId, DeviceUtil.getAndroidId());
        json.put(EventKeys.androidIdMd5, DeviceUtil.getAndroidIdMd5());

        json.put(EventKeys.presetInfo, HexDecryptUtils.decrypt(new byte[]{}, 98));
        json.put(EventKeys.hardwareVersion, DeviceStateUtil.getHardwareVersion());
        json.put(EventKeys.firmwareVersion, DeviceStateUtil.getFirmwareVersion());
        json.put(EventKeys.androidVersion, DeviceStateUtil.getAndroidVersion());

        json.put(EventKeys.systemApp, ContextProvider.isSystemApp());

        // The timestamp is the clock at build time. buildEventFromRecord uses the record's stored
        // time instead.
        json.put(EventKeys.timestamp, System.currentTimeMillis());

        json.put(EventKeys.brand, DeviceStateUtil.getBrand());
        json.put(EventKeys.network, NetworkUtils.getNetworkType(context).toString());
        json.put(EventKeys.userAgent, DeviceStateUtil.getUserAgent());

        json.put(EventKeys.presetTag, Base64DecryptUtils.decrypt(new byte[]{}, 36));

        // The ad flag selects which configured app id is sent. The flag itself is also written
        // below, so the receiver can tell which of the two ids was used.
        if (isAdEvent) {
            json.put(EventKeys.appId, configuration.getAdEventAppId());
        } else {
            json.put(EventKeys.appId, configuration.getAppId());
        }
        json.put(EventKeys.adEvent, isAdEvent);
        json.put(EventKeys.language, ContextProvider.getLanguage());
        // If the configured channel is null or empty, the fixed default is used instead.
        String channel = !TextUtils.isEmpty(configuration.getChannel()) ?
                configuration.getChannel() : HexDecryptUtils.decrypt(new byte[]{}, 123);
        json.put(EventKeys.channel, channel);

        // A null mode falls back to APP, so the mode key is always written with the mode's type
        // string.
        OneTrack.Mode mode = configuration.getMode() != null ?
                configuration.getMode() : OneTrack.Mode.APP;
        String modeStr = mode.getType();
        json.put(EventKeys.mode, modeStr);
        json.put(EventKeys.debugCode, StringUtil.normalize(PrefsStore.getDebugCode()));
        // When logging is disabled, the debug flag key is left out entirely rather than set to
        // false.
        if (Logger.debugEnabled) {
            json.put(EventKeys.debugFlag, true);
        }
        json.put(EventKeys.providerExtra, extraProvider.getExtra());
        json.put(EventKeys.encryptKey, DeviceUtil.getEncryptKey());
        // The realtime flag records which field set was written above, so a payload built with
        // isRealtime true can be recognised by the missing non-realtime fields.
        json.put(EventKeys.realtime, isRealtime);
        return json;
    }

    /**
     * Delegates with an empty plugin id, so putPluginId always falls back to the configuration's
     * plugin id for non-realtime events.
     */
    public static JSONObject buildEvent(String eventName,
                                        Configuration configuration,
                                        OneTrack.IEventHook eventHook,
                                        ExtraProvider extraProvider,
                                        boolean isRealtime,
                                        boolean isAdEvent) throws JSONException {
        return buildEventWithPluginId(eventName, configuration, eventHook,
                "", extraProvider,isRealtime, isAdEvent);
    }

    /**
     * 通过本地存储的事件数据来构建上报的payload
     * 这类事件数据的特点是，timestamp字段不是system.current
     * 而是TrackEventData对应的时间
     *
     * @param data                 - 本地存储的事件记录
     * @param config               - 配置信息
     * @param eventHook            - 事件钩子，用来判断是否为推荐事件
     * @param extraProvider        - Onetrack框架提供的额外信息提供者
     * @param isRealtime           - 是否为实时事件
     * @param isAdEvent            - 是否为广告事件
     * @return - 返回事件的payload
     * @throws JSONException - Json异常时抛出
     */
    public static JSONObject buildEventFromRecord(TrackEventData data, Configuration config,
                                                  OneTrack.IEventHook eventHook,
                                                  ExtraProvider extraProvider, boolean isRealtime,
                                                  boolean isAdEvent) throws JSONException {
        // The layout matches buildEventWithPluginId. The differences are the event name,
        // timestamp, app id, channel and version, which come from data. The plugin id always comes
        // from config, and a record flag is added at the end.
        JSONObject json = new JSONObject();
        Context context = ContextProvider.getContext();

        json.put(EventKeys.eventName, data.getEventName());
        if (!isRealtime){
            boolean isInternational = DeviceStateUtil.hasInternationalOverride()
                    ? DeviceStateUtil.isInternational()
                    : config.isInternational();
            if (isInternational) {
                if (eventHook != null && eventHook.isRecommendEvent(data.getEventName())) {
                    String imei = DeviceUtil.getImei(context);
                    if (!TextUtils.isEmpty(imei)) {
                        json.put(EventKeys.imei, imei);
                    }
                }
            } else {
                String bodyId = DeviceUtil.getBodyId(context);
                json.put(EventKeys.bodyId, bodyId);
                json.put(EventKeys.oaid, OaidManager.getInstance().getOaid(context));
            }
            String sessionId = SessionUtil.getInstance().getSessionId();
            json.put(EventKeys.sessionId, sessionId);
            // There is no per-call plugin id here, so the configured id is always used, even if it
            // is empty.
            json.put(EventKeys.pluginId, config.getPluginId());

            // 记录中带有版本信息时一并填入
            if (!TextUtils.isEmpty(data.getVersionName()) && !TextUtils.isEmpty(data.getVersionCode())) {
                json.put(EventKeys.versionName, data.getVersionName());
                json.put(EventKeys.versionCode, data.getVersionCode());
            }
            json.put(EventKeys.orientation, DeviceStateUtil.getOrientation());
        }

        // Here isAdEvent only sets this flag. The app id below comes from the record whatever the
        // flag says.
        json.put(EventKeys.adEvent, isAdEvent);
        json.put(EventKeys.androidId, DeviceUtil.getAndroidId());
        json.put(EventKeys.androidIdMd5, DeviceUtil.getAndroidIdMd5());

        json.put(EventKeys.presetInfo, HexDecryptUtils.decrypt(new byte[]{}, 172));

        json.put(EventKeys.hardwareVersion, DeviceStateUtil.getHardwareVersion());
        json.put(EventKeys.firmwareVersion, DeviceStateUtil.getFirmwareVersion());
        json.put(EventKeys.androidVersion, DeviceStateUtil.getAndroidVersion());

        json.put(EventKeys.systemApp, ContextProvider.isSystemApp());

        // The stored event time is used instead of the current clock, so a payload rebuilt from a
        // saved event keeps its original time.
        json.put(EventKeys.timestamp, data.getTimestamp());

        json.put(EventKeys.brand, DeviceStateUtil.getBrand());
        json.put(EventKeys.network, NetworkUtils.getNetworkType(context).toString());
        json.put(EventKeys.userAgent, DeviceStateUtil.getUserAgent());

        json.put(EventKeys.presetTag, HexDecryptUtils.decrypt(new byte[]{}, 119));

        json.put(EventKeys.appId, data.getAppId());

        json.put(EventKeys.language, ContextProvider.getLanguage());
        // If the record's channel is null or empty, the fixed default is used, just as the
        // call-time builder does with the configuration's channel.
        String channel = !TextUtils.isEmpty(data.getChannel()) ?
                data.getChannel() : HexDecryptUtils.decrypt(new byte[]{}, 147);
        json.put(EventKeys.channel, channel);

        OneTrack.Mode mode = config.getMode() != null ?
                config.getMode() : OneTrack.Mode.APP;
        String modeStr = mode.getType();
        json.put(EventKeys.mode, modeStr);
        json.put(EventKeys.debugCode, StringUtil.normalize(PrefsStore.getDebugCode()));
        if (Logger.debugEnabled) {
            json.put(EventKeys.debugFlag, true);
        }
        json.put(EventKeys.providerExtra, extraProvider.getExtra());
        json.put(EventKeys.encryptKey, DeviceUtil.getEncryptKey());
        json.put(EventKeys.realtime, isRealtime);
        // Only this builder writes the record flag, which marks payloads built from stored events.
        json.put(EventKeys.recordFlag, Base64DecryptUtils.decrypt(new byte[]{}, 61));

        return json;
    }

    /**
     * 在JSONObject中 填入应用的版本信息
     * 如果版本信息为空，则不填入Json
     *
     * @param json    - 要填入App信息的json
     * @param context - Context
     */
    private static void putAppInfo(JSONObject json, Context context) throws JSONException {
        // Both values are read from PrefsStore, and the pair is written only when both are
        // non-empty. For example, a set name with an empty code writes neither key, so the two
        // stay consistent.
        String versionName = PrefsStore.getVersionName();
        String versionCode = PrefsStore.getVersionCode();
        if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(versionCode)) {
            json.put(EventKeys.versionName, versionName);
            json.put(EventKeys.versionCode, versionCode);
        }
    }

    /**
     * 在JSON中 填入插件ID
     * 选取的插件ID会有两种可能，第一种是从pluginId中获取
     * 另一种是从configuration中获取，默认使用pluginId，当插件Id为空时
     * 使用configuration中的插件Id
     *
     * @param json          - 要填入插件Id的json
     * @param configuration - 配置信息
     * @param pluginId      - 插件id
     * @throws JSONException 当出现Json错误的时候抛出异常
     */
    private static void putPluginId(JSONObject json, Configuration configuration, String pluginId) throws JSONException {
        // TextUtils.isEmpty treats null and "" alike. So buildEvent's "" or a null pluginId both
        // lead to the configuration's id, while "abc" is written as is.
        if (!TextUtils.isEmpty(pluginId)) {
            json.put(EventKeys.pluginId, pluginId);
        } else {
            json.put(EventKeys.pluginId, configuration.getPluginId());
        }
    }
}
