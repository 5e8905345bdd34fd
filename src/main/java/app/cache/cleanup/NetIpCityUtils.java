/*
 * Looks up the device's IP-based location over HTTP and keeps the results in MmkvStore, from which
 * the getters read them back. requestIpCity sends its asynchronous request only when the string
 * under its check key is empty. The callback parses the JSON body and stores IP, city and county
 * under separate keys. The getters return "" when nothing is stored under their keys.
 */
package app.cache.cleanup;

import android.text.TextUtils;

import app.net.http2.HttpResult;
import app.net.http2.HttpClient;
import app.cache.cleanup.core.http.callback.RequestCallback;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONObject;

/**
 * 网络ip
 */
public class NetIpCityUtils {
    public static String TAG = "NetIpCityUtils";
    public static NetIpCityUtils instance;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static NetIpCityUtils getInstance() {
        if (instance == null) {
            instance = new NetIpCityUtils();
        }
        return instance;
    }

    public String getCachedCity() {
        // 从缓存获取城市信息
        return MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 213), "");
    }

    public void requestIpCity() {
        // 仅在缓存为空时发起请求
        String cachedValue = MmkvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 155), "");
        // While a non-empty value is cached under this key, calls make no request at all.
        if (TextUtils.isEmpty(cachedValue)) {
            HttpClient.create().requestAsync(HexDecryptUtils.decrypt(new byte[]{}, 209), null, new RequestCallback() {
                @Override
                public void onResult(HttpResult record) {
                    if (!TextUtils.isEmpty(record.getBody())) {
                        try {
                            JSONObject jsonObject = new JSONObject(record.getBody());
                            // optString returns "" for missing fields, so a body without them
                            // still stores empty strings rather than failing.
                            String city = jsonObject.optString(Base64DecryptUtils.decrypt(new byte[]{}, 145));
                            String ip = jsonObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 144));
                            String county = jsonObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 146));
                            // 缓存IP信息
                            MmkvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 104), ip);
                            // 缓存城市信息
                            MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 154), city);
                            // 缓存区县信息
                            MmkvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 242), county);
                            LogUtils.logDebugLine(TAG, HexDecryptUtils.decrypt(new byte[]{}, 164) + ip + Base64DecryptUtils.decrypt(new byte[]{}, 181) + city + Base64DecryptUtils.decrypt(new byte[]{}, 225) + county);
                        } catch (Exception e) {
                            // Malformed JSON is printed and logged and nothing is stored, so a
                            // later call requests again if the checked key is still empty.
                            e.printStackTrace();
                            LogUtils.logDebugLine(TAG, HexDecryptUtils.decrypt(new byte[]{}, 230) + e.getMessage());
                        }
                    } else {
                        // An empty body is only logged, and the cache is left unchanged.
                        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 120));
                    }
                }
            }, Base64DecryptUtils.decrypt(new byte[]{}, 29));
        }
    }

    public String getCachedIp() {
        // 从缓存获取IP
        return MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 96), "");
    }
}
