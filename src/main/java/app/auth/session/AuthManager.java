/*
 * Builds a parameter map from device details, a caller-supplied auth code and a stored or default
 * region, then signs it. It serialises the map to JSON, encodes it, appends it to a base URL and
 * issues an HTTP request, then reads token, ticket and region from the JSON reply. fetchAuth does
 * this while blocking and returns an AuthResult, and fetchAuthAsync runs it through TaskExecutor
 * and hands the result to a ResultCallback. startAuthThread repeats the same flow on a new thread
 * and reports through the static TokenCallback stored by setCallback. In both flows signParams
 * runs after every other parameter is put, because it hashes the map's current contents.
 */
package app.auth.session;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.cleanup.LogUtils;
import app.cache.cleanup.MmkvStore;
import app.cache.cleanup.Md5Utils;
import app.cache.cleanup.StringCodec;
import app.core.async.dispatch.task.TaskExecutor;
import app.net.http2.HttpResult;
import app.net.http2.RequestManager;

/**
 * Requests token, ticket and region from the server with signed parameters
 */
public class AuthManager {
	/**
	 * Shared static state that startAuthThread reads through getCallback; set it with setCallback
	 * before starting that thread, because the thread calls onToken on it after a successful
	 * reply.
	 */
	public static TokenCallback callback;

	/**
	 * Returns true unconditionally; nothing else in this class consults it.
	 */
	public static boolean isEnabled() {
		return true;
	}

	public static TokenCallback getCallback() {
		return callback;
	}

	/**
	 * Fields keep their initial values when the reply is not 200, has an empty body or lacks the
	 * matching key, so token and ticket can come back null.
	 */
	public static class AuthResult {
		public String token;
		/**
		 * Region value returned when the server reply carries no region key.
		 */
		public String region = HexDecryptUtils.decrypt(new byte[]{}, 53);
		public String ticket;
	}

	public interface ResultCallback {
		void onResult(AuthResult result);
	}

	public interface TokenCallback {
		void onToken(String region, String token, String ticket);
	}

	/**
	 * Async authentication fetch
	 * @param sdkAuth The authentication code
	 * @param callback The callback to handle the result
	 */
	public static void fetchAuthAsync(final String sdkAuth, final ResultCallback callback) {
		// The work runs on the executor's thread, so the ResultCallback is invoked off the
		// caller's thread.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Stays null if JSON parsing fails, and the callback is still invoked with that
				// null, so ResultCallback implementations must handle a null result.
				AuthResult res = null;
				try {
					res = requestAuth(sdkAuth);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.onResult(res);
			}
		});
	}

	/**
	 * Set the token callback
	 * @param callback The callback to set
	 */
	public static void setCallback(TokenCallback callback) {
		AuthManager.callback = callback;
	}

	/**
	 * Start authentication thread
	 * @param auth The authentication code
	 */
	public static void startAuthThread(final String auth) {
		// An empty auth string starts no thread, so the token callback is never called.
		if (auth.length() > 0) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Base URL resolved through DeviceInfo; the encoded JSON request is
						// concatenated directly onto it below.
						String url = DeviceInfo.decryptValue(HexDecryptUtils.decrypt(new byte[]{}, 2), Base64DecryptUtils.decrypt(new byte[]{}, 107));
						
						HashMap<String, String> params = new HashMap<>();
						params.put(Base64DecryptUtils.decrypt(new byte[]{}, 66), DeviceInfo.getVpnConnectedFlag());
						params.put(HexDecryptUtils.decrypt(new byte[]{}, 177), DeviceInfo.getPackageKey());
						params.put(HexDecryptUtils.decrypt(new byte[]{}, 81), DeviceInfo.getAppIdentifier());
						// The current time is one of the signed values, so the signature differs
						// from call to call even for identical device data.
						params.put(Base64DecryptUtils.decrypt(new byte[]{}, 73), String.valueOf(System.currentTimeMillis()));
						params.put(HexDecryptUtils.decrypt(new byte[]{}, 144), auth);
						
						// A non-empty region stored in MmkvStore is sent under one key; only when
						// it is missing or empty is the device default sent, under a different
						// key.
						String region = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 18), "");
						if (TextUtils.isEmpty(region)) {
							params.put(Base64DecryptUtils.decrypt(new byte[]{}, 235), DeviceInfo.getDefaultRegion());
						} else {
							params.put(HexDecryptUtils.decrypt(new byte[]{}, 180), region);
						}
						
						// signParams stores an MD5 in the map under a key; that value is read back
						// here, upper-cased and stored under a second key before serialising.
						signParams(params);
						String signValue = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 9)).toUpperCase();
						params.put(HexDecryptUtils.decrypt(new byte[]{}, 228), signValue);
						
						String jsonRequest = toJson(params);
						LogUtils.logDebugLine(Base64DecryptUtils.decrypt(new byte[]{}, 120), HexDecryptUtils.decrypt(new byte[]{}, 129) + jsonRequest);
						// Logging happens both before and after encoding, so the plain JSON and
						// its encoded form both reach the debug log.
						jsonRequest = StringCodec.encode(jsonRequest);
						String requestUrl = url + jsonRequest;
						LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 252), HexDecryptUtils.decrypt(new byte[]{}, 99) + jsonRequest);
						LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 166), HexDecryptUtils.decrypt(new byte[]{}, 93) + requestUrl);
						
						HttpResult wrapper = new RequestManager().request(requestUrl);
						LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 150), HexDecryptUtils.decrypt(new byte[]{}, 71) + wrapper.toString());
						// Any non-200 status ends the thread without calling the token callback.
						if (wrapper.getStatus() != 200) return;
						
						String response = wrapper.getBody();
						LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 118), Base64DecryptUtils.decrypt(new byte[]{}, 84) + response);
						if (response.length() <= 0) return;
						
						JSONObject jsonObj2 = new JSONObject(response);
						// Fallback values handed to onToken for any key the reply omits.
						String tokenVal = HexDecryptUtils.decrypt(new byte[]{}, 21);
						String ticketVal = Base64DecryptUtils.decrypt(new byte[]{}, 229);
						String regionVal = HexDecryptUtils.decrypt(new byte[]{}, 142);
						
						if (jsonObj2.has(Base64DecryptUtils.decrypt(new byte[]{}, 218))) {
							tokenVal = jsonObj2.getString(Base64DecryptUtils.decrypt(new byte[]{}, 210));
						}
						if (jsonObj2.has(Base64DecryptUtils.decrypt(new byte[]{}, 148))) {
							ticketVal = jsonObj2.getString(Base64DecryptUtils.decrypt(new byte[]{}, 53));
						}
						if (jsonObj2.has(Base64DecryptUtils.decrypt(new byte[]{}, 220))) {
							regionVal = jsonObj2.getString(HexDecryptUtils.decrypt(new byte[]{}, 250));
						}
						
						// Argument order is region, token, ticket, which differs from the field
						// order in AuthResult.
						getCallback().onToken(regionVal, tokenVal, ticketVal);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Fetch authentication (blocking)
	 * @param sdkAuthCode The authentication code
	 * @return The authentication result
	 * @throws JSONException If JSON parsing fails
	 */
	public static AuthResult fetchAuth(String sdkAuthCode) throws JSONException {
		// Starts with AuthResult defaults, which survive unless a 200 reply with a non-empty JSON
		// body supplies the matching keys.
		AuthResult result = new AuthResult();
		String url = DeviceInfo.decryptValue(HexDecryptUtils.decrypt(new byte[]{}, 194), Base64DecryptUtils.decrypt(new byte[]{}, 159));
		HashMap<String, String> params = new HashMap<>();
		
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 232), DeviceInfo.getVpnConnectedFlag());
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 233), DeviceInfo.getPackageKey());
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 19), DeviceInfo.getAppIdentifier());
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 107), String.valueOf(System.currentTimeMillis()));
		params.put(Base64DecryptUtils.decrypt(new byte[]{}, 153), sdkAuthCode);
		
		String region = MmkvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 156), "");
		if (TextUtils.isEmpty(region)) {
			params.put(HexDecryptUtils.decrypt(new byte[]{}, 166), DeviceInfo.getDefaultRegion());
		} else {
			params.put(Base64DecryptUtils.decrypt(new byte[]{}, 80), region);
		}
		
		signParams(params);
		String signValue = params.get(Base64DecryptUtils.decrypt(new byte[]{}, 227)).toUpperCase();
		params.put(HexDecryptUtils.decrypt(new byte[]{}, 124), signValue);
		
		String jsonRequest = toJson(params);
		LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 98), HexDecryptUtils.decrypt(new byte[]{}, 59) + jsonRequest);
		jsonRequest = StringCodec.encode(jsonRequest);
		LogUtils.logDebugLine(HexDecryptUtils.decrypt(new byte[]{}, 64), Base64DecryptUtils.decrypt(new byte[]{}, 217) + jsonRequest);
		
		String fullUrl = url + jsonRequest;
		LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 10), Base64DecryptUtils.decrypt(new byte[]{}, 181) + fullUrl);
		
		HttpResult wrapper = new RequestManager().request(fullUrl);
		LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 247), HexDecryptUtils.decrypt(new byte[]{}, 131) + wrapper.toString());
		
		// A non-200 status or empty body returns the default result instead of throwing; a
		// malformed body throws JSONException to the caller.
		if (wrapper.getStatus() == 200) {
			String jsonStr = wrapper.getBody();
			LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 222), HexDecryptUtils.decrypt(new byte[]{}, 101) + jsonStr);
			if (jsonStr.length() > 0) {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.has(HexDecryptUtils.decrypt(new byte[]{}, 132))) {
					result.ticket = jsonObj.getString(Base64DecryptUtils.decrypt(new byte[]{}, 185));
				}
				if (jsonObj.has(HexDecryptUtils.decrypt(new byte[]{}, 218))) {
					result.token = jsonObj.getString(HexDecryptUtils.decrypt(new byte[]{}, 56));
				}
				if (jsonObj.has(Base64DecryptUtils.decrypt(new byte[]{}, 162))) {
					result.region = jsonObj.getString(Base64DecryptUtils.decrypt(new byte[]{}, 157));
				}
			}
		}
		return result;
	}

	/**
	 * Blocking authentication fetch, delegates to fetchAuth
	 * @param sdkAuthCode The authentication code
	 * @return The authentication result
	 * @throws JSONException If JSON parsing fails
	 */
	public static AuthResult requestAuth(String sdkAuthCode) throws JSONException {
		// Pure pass-through; fetchAuthAsync goes through this method rather than calling fetchAuth
		// itself.
		return fetchAuth(sdkAuthCode);
	}

	/**
	 * Convert map to JSON string
	 * @param map The map to convert
	 * @return JSON string
	 */
	public static String toJson(Map<String, ?> map) {
		// HashMap iteration order is unspecified, so field order in this JSON may vary between
		// runs; the signature is unaffected because signParams sorts its own copy.
		return new JSONObject(map).toString();
	}

	/**
	 * Sign the parameters and add signature
	 * @param params The parameters to sign
	 */
	public static void signParams(HashMap<String, String> params) {
		StringBuffer sb = new StringBuffer();
		// Copying into a TreeMap sorts entries by key in natural String order, so the hashed text
		// does not depend on HashMap ordering.
		Set<Map.Entry<String, String>> entrySet = new TreeMap<>(params).entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			// Null or empty values, and the entry whose key equals one fixed key, are left out of
			// the signature; an empty auth code therefore contributes nothing. With {b=2, a=1} the
			// loop appends a, separator, 1, terminator, then b, separator, 2, terminator.
			if (entry.getValue() != null && entry.getValue().length() > 0 && !HexDecryptUtils.decrypt(new byte[]{}, 163).equals(entry.getKey())) {
				sb.append(entry.getKey());
				sb.append(HexDecryptUtils.decrypt(new byte[]{}, 183));
				sb.append(entry.getValue());
				sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 63));
			}
		}
		// A fixed suffix and the phone model are appended after all sorted pairs, so the same
		// parameters hash differently on different models.
		sb.append(HexDecryptUtils.decrypt(new byte[]{}, 6));
		sb.append(DeviceInfo.getPhoneModel());
		// The hash is written back into the caller's map, so signParams mutates its argument
		// instead of returning a value.
		String round = Md5Utils.md5Safe(sb.toString());
		params.put(Base64DecryptUtils.decrypt(new byte[]{}, 118), round);
	}
}
