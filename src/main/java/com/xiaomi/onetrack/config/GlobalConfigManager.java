/*
 * Fetches the global config from a server, keeps the JSON and its expiry in PrefsStore, and serves
 * a priority-to-delay map read from that stored JSON. start queues ConfigStartTask on
 * TaskExecutor. syncConfig fetches only when isConfigExpired allows it, while refreshConfig always
 * fetches. parseConfig saves a new config, clears delayCache so getDelayConfig rebuilds it from
 * the new prefs, and sets the next expiry 24 to 48 hours ahead. Network and JSON failures are only
 * logged, so the previously stored config and expiry stay in force.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.network.HttpUtil;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.AppContext;
import com.xiaomi.onetrack.util.DeviceStateUtil;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsStore;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigManager {

    /**
     * This is 48 hours in milliseconds. A stored expiry further in the future than this is treated
     * as invalid, for example after the device clock was moved back, and forces a new fetch.
     */
    private static final long CONFIG_EXPIRE_MS = 172800000L;
    private static final String TAG_CONFIG = HexDecryptUtils.decrypt(new byte[]{}, 230);
    public static final String CONFIG_KEY = HexDecryptUtils.decrypt(new byte[]{}, 71);
    private static final String CONFIG_URL = Base64DecryptUtils.decrypt(new byte[]{}, 227);
    private static final String CONFIG_PARAM = HexDecryptUtils.decrypt(new byte[]{}, 233);
    private static final String CONFIG_EXTRA = Base64DecryptUtils.decrypt(new byte[]{}, 84);
    /**
     * Caches priority to delay from the stored config and is shared by all threads. getDelayConfig
     * returns this live map itself, and parseConfig empties it after every new config.
     */
    private static ConcurrentHashMap<Integer, Integer> delayCache = new ConcurrentHashMap<>();

    public static void start() {
        TaskExecutor.execute(new ConfigStartTask());
    }

    /**
     * Runs the network request on the caller's thread. The expiry check already returns false when
     * offline, so no request is tried without a connection.
     */
    public static void syncConfig(){
        if(isConfigExpired()){
            fetchConfig();
        } else {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 107), HexDecryptUtils.decrypt(new byte[]{}, 73));
        }
    }

    /**
     * Returns the cache when it is filled. Otherwise it parses the stored config's array and keeps
     * only entries whose priority and delay are both positive. A stored config without that array
     * makes delayList null, and the resulting exception is caught and logged.
     */
    public static Map<Integer,Integer> getDelayConfig(){
        try {
            if(!delayCache.isEmpty()){
                return delayCache;
            }
            String config = PrefsStore.getConfig();
            if(!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                JSONArray delayList = json.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 3));
                for (int i=0; i < delayList.length(); i++){
                    JSONObject entry = delayList.getJSONObject(i);
                    int priority = entry.optInt(HexDecryptUtils.decrypt(new byte[]{}, 27));
                    int delay = entry.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 245));
                    // optInt gives 0 for a missing or non-numeric field, so such entries are
                    // dropped here rather than stored as zero.
                    if(priority>0 && delay>0){
                        delayCache.put(priority, delay);
                    }
                }
            }
        } catch (Exception e){
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 86), HexDecryptUtils.decrypt(new byte[]{}, 181) + e.toString());
        }
        // The defaults are not put into the cache, so with no usable config every call parses the
        // prefs again. A config that lists only priorities 1 and 2 yields just those two keys,
        // with no merge from the defaults.
        if(delayCache.isEmpty()){
            return defaultDelayConfig();
        } else {
            return delayCache;
        }
    }

    /**
     * Fetches regardless of expiry and skips the network-availability check that syncConfig goes
     * through.
     */
    public static void refreshConfig() {
        fetchConfig();
    }

    /**
     * 判断是否过期
     * @return true:过期
     */
    private static boolean isConfigExpired() {
        // 没网络不请求
        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.warn(HexDecryptUtils.decrypt(new byte[]{}, 72), HexDecryptUtils.decrypt(new byte[]{}, 57));
            // Here false means "not expired", so syncConfig logs and returns instead of fetching.
            return false;
        }

        //无配置，拉取配置
        if(TextUtils.isEmpty(PrefsStore.getConfig())) {
            return true;
        }
        //配置过期时间
        long expire = PrefsStore.getConfigExpireTime();
        // Example with now = T: an expiry of T-1 is past, so the config is expired. An expiry of
        // T+60h is 60h > 48h ahead, so it is also expired. An expiry of T+30h is still valid.
        return expire < System.currentTimeMillis() || expire - System.currentTimeMillis() > CONFIG_EXPIRE_MS;
    }

    private static void fetchConfig() {
        // Returns without a request when DeviceStateUtil reports this key as restricted.
        if (DeviceStateUtil.isRestricted(HexDecryptUtils.decrypt(new byte[]{}, 8))) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            Context context = ContextProvider.getContext();
            // The request parameters carry values from OaidManager, DeviceStateUtil,
            // ContextProvider and DeviceUtil, plus fixed strings. Only IOException is caught
            // below, so a runtime exception from these getters reaches the caller.
            String oaid = OaidManager.getInstance().getOaid(context);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 117), oaid);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 255), DeviceStateUtil.getDeviceModel());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 188), DeviceStateUtil.getDeviceName());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 219), DeviceStateUtil.isInternational()? Base64DecryptUtils.decrypt(new byte[]{}, 216): Base64DecryptUtils.decrypt(new byte[]{}, 154));
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 109), HexDecryptUtils.decrypt(new byte[]{}, 12));
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 118), ContextProvider.getAppVersion());
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 79), DeviceStateUtil.getRegion());
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 102), DeviceUtil.getDeviceId());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 182), DeviceStateUtil.getSystemVersion());

            params.put(HexDecryptUtils.decrypt(new byte[]{}, 105), HexDecryptUtils.decrypt(new byte[]{}, 176));
            String url = AppContext.getInstance().getConfigUrl();
            // The URL comes from AppContext at each call, not from a constant here. The response
            // is logged, then parsed.
            String resp = HttpUtil.post(url, params, true);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 80), HexDecryptUtils.decrypt(new byte[]{}, 100) + url + HexDecryptUtils.decrypt(new byte[]{}, 209) + resp);
            parseConfig(resp);
        } catch (IOException e) {
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 174), HexDecryptUtils.decrypt(new byte[]{}, 1) + e.toString());
        }
    }

    /**
     * Builds a new map on every call, so a caller that changes the returned map does not affect
     * later defaults.
     */
    private static HashMap<Integer, Integer> defaultDelayConfig(){
        HashMap<Integer, Integer> defaultDelays = new HashMap<>();
        defaultDelays.put(1, 1000);
        defaultDelays.put(2, 15000);
        defaultDelays.put(3, 900000);
        return defaultDelays;
    }

    private static void parseConfig(String resp) {
        if (TextUtils.isEmpty(resp)) {
            return;
        }

        try {
            JSONObject root = new JSONObject(resp);
            int code = root.optInt(HexDecryptUtils.decrypt(new byte[]{}, 137));
            // optInt returns 0 when the field is absent, so a response without a code is handled
            // like a success.
            if (code == 0) {
                String configString = root.optString(Base64DecryptUtils.decrypt(new byte[]{}, 82));
                JSONObject config = root.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 220));
                // When the config object is missing, the prefs and cache stay unchanged, but the
                // expiry below is still advanced.
                if (config != null) {
                    JSONObject extra = config.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 238));
                    if(extra != null){
                        AppContext.getInstance().updateConfig(extra);
                    }
                    // The new JSON is stored before the cache is cleared, so the next
                    // getDelayConfig rebuilds from the new config and not the old one.
                    PrefsStore.setConfig(config.toString());
                    delayCache.clear();

                    PrefsStore.setConfigString(configString);
                }
                // The expiry is now + 24h + a random value in [0, 24h), so fetches are spread out.
                // The largest value, now + 48h - 1 ms, stays within CONFIG_EXPIRE_MS, so
                // isConfigExpired accepts it.
                PrefsStore.setConfigExpireTime(System.currentTimeMillis() + 86400000L + new Random().nextInt(86400000));
            }
        } catch (JSONException e) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 108), HexDecryptUtils.decrypt(new byte[]{}, 173) + e.toString());
        }
    }
}
