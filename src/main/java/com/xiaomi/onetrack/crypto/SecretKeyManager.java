/*
 * Obtains a secret and token from the server, keeps them as a small JSON object in memory, and
 * persists that object encrypted with KeyStoreCipher in the prefs. getIds reads the two values
 * through getConfig, which tries the memory copy, then the prefs copy, and finally a network
 * fetch. fetchConfig sends a fresh symmetric key encrypted with RSA and decrypts the server's
 * secret with that same key, so both steps must use the key of the same call. Failures only log
 * and leave the earlier cached value in place.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.network.HttpUtil;
import com.xiaomi.onetrack.util.AppContext;
import com.xiaomi.onetrack.util.DeviceStateUtil;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecretKeyManager {
    /**
     * Returned by fetchConfig when restricted. It is one shared instance and is never stored in
     * cachedConfig.
     */
    public static final JSONObject EMPTY_JSON = new JSONObject();
    private static final String KEY_B = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 160);
    private static final String KEY_C = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 153);
    private static final String KEY_D = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 8);
    private static final String KEY_E = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 245);
    /**
     * The decrypted JSON held in memory. It is null until a prefs load or a successful fetch.
     */
    private JSONObject cachedConfig;
    /**
     * A two-element array reused by every getIds call. Callers share the same array, and each call
     * overwrites its contents.
     */
    private String[] cachedIds;
    private Context context;

    /**
     * The holder creates the instance on the first getInstance call. The constructor reads
     * ContextProvider.getContext() at that moment, so ContextProvider.init must already have run.
     */
    public static final class InstanceHolder {
        private static final SecretKeyManager INSTANCE = new SecretKeyManager();

        private InstanceHolder() {}

        public static SecretKeyManager getInstance() {
            return INSTANCE;
        }
    }

    private SecretKeyManager() {
        this.cachedConfig = null;
        this.context = ContextProvider.getContext();
        this.cachedIds = new String[2];
    }

    public static SecretKeyManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void logIdState() {
        if (!Logger.debugEnabled) {
            return;
        }
        // Logs only whether both ids are present, not their values.
        if (TextUtils.isEmpty(this.cachedIds[0])
                || TextUtils.isEmpty(this.cachedIds[1])) {
            String message = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 249);
            Logger.debug(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 74),
                    message);
        } else {
            String message = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 172);
            Logger.debug(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 197),
                    message);
        }
    }

    /**
     * The order is memory, then the encrypted prefs copy, then the network. A successful prefs
     * load is kept in memory so later calls skip decryption.
     */
    private JSONObject getConfig() {
        JSONObject config = this.cachedConfig;
        if (config == null) {
            config = loadCachedConfig();
            if (config != null) {
                this.cachedConfig = config;
            }
        }
        if (config == null) {
            return fetchConfig();
        }
        return config;
    }

    /**
     * An empty pref, a decryption failure and invalid JSON all yield null, which leads getConfig
     * to a network fetch.
     */
    private JSONObject loadCachedConfig() {
        try {
            String encrypted = PrefsStore.getEncryptedConfig();
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            }
            String decrypted = KeyStoreCipher.decrypt(this.context, encrypted);
            return new JSONObject(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized, so concurrent callers do not interleave writes to the shared array. When the
     * config is null both ids are "", and optString also gives "" for a missing key.
     */
    public synchronized String[] getIds() {
        JSONObject config = getConfig();
        String key = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 81);
        this.cachedIds[0] = config != null ?
                config.optString(key) : "";
        String key2 = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 142);
        this.cachedIds[1] = config != null ?
                config.optString(key2) : "";
        logIdState();
        return this.cachedIds;
    }

    public JSONObject fetchConfig() {
        try {
            if (DeviceStateUtil.isRestricted(
                    com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 185))) {
                return EMPTY_JSON;
            }
            // This key exists only for this call. The server's reply can be decrypted only with
            // it, so it must not be regenerated between the request and the decryption.
            byte[] aesKey = SymmetricCipher.generateKey();
            byte[] encryptedKey = RsaEncryptor.encrypt(aesKey);
            String encodedKey = EventCodec.encode(encryptedKey);

            Map<String, String> params = new HashMap();
            String keyParam = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 175);
            params.put(keyParam, encodedKey);

            AppContext appContext = AppContext.getInstance();
            String url = appContext.getBaseUrl();
            String response = HttpUtil.post(url, params, true);
            if (!TextUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                String codeKey = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 199);
                int code = result.optInt(codeKey);
                String dataKey = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 115);
                JSONObject data = result.optJSONObject(dataKey);
                // Only a zero code with a data object, and both fields non-empty, replaces the
                // cached config.
                if (code == 0 && data != null) {
                    String secretKey = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 51);
                    String encryptedInfo = data.optString(secretKey);
                    String tokenKey = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 210);
                    String token = data.optString(tokenKey);
                    if (!TextUtils.isEmpty(encryptedInfo)
                            && !TextUtils.isEmpty(token)) {
                        byte[] encBytes = EventCodec.decode(encryptedInfo);
                        byte[] decBytes = SymmetricCipher.decrypt(encBytes, aesKey);
                        // The decrypted bytes are stored as Base64 text because a JSON string
                        // cannot hold raw bytes.
                        String encoded = EventCodec.encode(decBytes);

                        JSONObject cache = new JSONObject();
                        String infoKey = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 114);
                        cache.put(infoKey, encoded);
                        String tokenName = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 163);
                        cache.put(tokenName, token);
                        this.cachedConfig = cache;

                        // The same object is kept in memory and stored encrypted in the prefs with
                        // the update time, so the next process start can restore it without a
                        // request.
                        String enc = KeyStoreCipher.encrypt(this.context, cache.toString());
                        PrefsStore.setEncryptedConfig(enc);
                        PrefsStore.setConfigUpdateTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            String tag = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 180);
            String msg = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 53) + e.toString();
            Logger.error(tag, msg);
        }
        // On failure this is the earlier cached value, or null on a first run that failed, so
        // getConfig and getIds can receive null.
        return this.cachedConfig;
    }
}
