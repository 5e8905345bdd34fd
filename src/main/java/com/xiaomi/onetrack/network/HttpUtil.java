/*
 * Sends HTTP requests with HttpURLConnection and returns each response body as a string, with a 10
 * s connect timeout and a 15 s read timeout. postBytes uploads a raw byte array with extra
 * headers. The post and get overloads all go through doRequest, which builds an encoded query with
 * buildQuery and either appends it to the URL or writes it as the body, depending on the method
 * string. buildQuery can add an MD5 signature made by the public signParams. isUrlReachable probes
 * a URL and follows redirects itself. I/O failures are logged and returned as null or false rather
 * than thrown.
 */
package com.xiaomi.onetrack.network;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.crypto.SecretKeyManager;
import com.xiaomi.onetrack.util.IoUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    private static String LOG_TAG;
    private static final String TEXT_I ;
    private static final String TEXT_J ;
    private static final String TEXT_K ;
    private static final String TEXT_L ;
    private static final String TEXT_M ;
    private static final String TEXT_N ;
    /**
     * Limit on redirect hops that isUrlReachable follows; the value 3 is set in the static block
     * along with the two timeouts.
     */
    private static final int MAX_REDIRECTS ;

    public static final String TEXT_C;
    public static final String TEXT_D;
    public static final String TEXT_E;
    public static final String TEXT_F;
    public static final String TEXT_G;
    public static final int CONNECT_TIMEOUT_MS ;
    public static final int READ_TIMEOUT_MS ;

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private HttpUtil() {}

    public static String postBytes(String url, byte[] data) throws IOException {
        // data.length is read before the try, so data must be non-null and an NPE here is not
        // caught.
        Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 84) + url
                + Base64DecryptUtils.decrypt(new byte[]{}, 164) + data.length);
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        String result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setDoOutput(true);
            // The connection is configured before getOutputStream, because request method and
            // headers cannot be changed once the body stream is opened.
            connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 18));
            connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 235), Base64DecryptUtils.decrypt(new byte[]{}, 220));
            // Uses the second entry of the id array, so getIds() must return at least two
            // elements.
            String id = SecretKeyManager.getInstance().getIds()[1];
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 171), id);
            // The timestamp header holds milliseconds since the epoch, read when the request is
            // built and not when it is sent.
            connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 184), Long.toString(System.currentTimeMillis()));
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 178), NetworkUtils.getNetworkType(ContextProvider.getContext()).toString());
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 42), ContextProvider.getHeaderValue());
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 238), Base64DecryptUtils.decrypt(new byte[]{}, 11));
            Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 90) + id);
            outputStream = connection.getOutputStream();
            outputStream.write(data, 0, data.length);
            outputStream.flush();
            // getResponseCode completes the request and must run before the body is read; for
            // error statuses the following getInputStream throws, which the catch turns into a
            // null result.
            int responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            byte[] responseBytes = IoUtils.toByteArray(inputStream);
            Logger.debug(LOG_TAG, String.format(Base64DecryptUtils.decrypt(new byte[]{}, 46), url, Integer.valueOf(responseCode)));
            result = new String(responseBytes, HexDecryptUtils.decrypt(new byte[]{}, 27));
        } catch (IOException e) {
            Logger.error(LOG_TAG, String.format(Base64DecryptUtils.decrypt(new byte[]{}, 227), url, e.getMessage()));
            result = null;
        } finally {
            // Streams are closed before the connection; each close is quiet, so a null from an
            // early failure is fine.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(connection);
        }
        return result;
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        // Parameters are signed by default.
        return post(url, params, true);
    }

    public static String post(String url, Map<String, String> params, boolean sign) throws IOException {
        return doRequest(HexDecryptUtils.decrypt(new byte[]{}, 109), url, params, sign);
    }

    public static boolean isUrlReachable(String url) {
        // An empty or null URL is reported as reachable rather than checked.
        if (TextUtils.isEmpty(url)) {
            Logger.debug(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 99));
            return true;
        }
        HttpURLConnection connection = null;
        int redirectCount = 0;
        int responseCode = 0;
        String currentUrl = url;
        try {
            // Redirects are followed by hand, up to MAX_REDIRECTS times; a 5xx answer means unreachable
            while (true) {
                // Trace with only redirects: request 1 gets 302 and the count is 0; the next three
                // requests raise it to 1, 2 and 3; on the following pass 3 >= 3 returns true, so
                // four 3xx answers in a row count as reachable.
                if (redirectCount >= MAX_REDIRECTS) {
                    Logger.debug(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 251));
                    return true;
                }
                if (responseCode / 100 == 3) {
                    redirectCount++;
                    // Location comes from the previous connection before it is replaced; if the
                    // header is missing, new URL(null) throws MalformedURLException and the
                    // generic catch returns false.
                    currentUrl = connection.getHeaderField(Base64DecryptUtils.decrypt(new byte[]{}, 152));
                    Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 4) + currentUrl);
                }
                connection = (HttpURLConnection) new URL(currentUrl).openConnection();
                // Automatic redirects are turned off so that each 3xx is seen and counted here.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(HexDecryptUtils.decrypt(new byte[]{}, 41));
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                responseCode = connection.getResponseCode();
                Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 74) + currentUrl
                        + HexDecryptUtils.decrypt(new byte[]{}, 159) + responseCode);
                int responseClass = responseCode / 100;
                // Any status outside the 3xx and 5xx classes (1xx, 2xx, 4xx) means reachable; for
                // example 404 gives class 4 and returns true.
                if (responseClass != 5 && responseClass != 3) {
                    return true;
                }
                if (responseClass != 3) {
                    return false;
                }
            }
        } catch (ProtocolException e) {
            // A ProtocolException counts as reachable only if its message contains a specific
            // text; an empty message or any other text yields false.
            if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains(Base64DecryptUtils.decrypt(new byte[]{}, 68))) {
                return false;
            }
            Logger.debug(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 71));
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 121) + e.getMessage());
            return false;
        } finally {
            try {
                IoUtils.closeQuietly(connection);
            } catch (Exception ignored) {
            }
        }
    }


    public static String get(String url) throws IOException {
        // With no parameters, doRequest builds no query, so the plain URL is requested without a
        // signature.
        return get(url, null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        // Like post, this two-argument form signs by default.
        return get(url, params, true);
    }

    public static String get(String url, Map<String, String> params, boolean sign) throws IOException {
        return doRequest(Base64DecryptUtils.decrypt(new byte[]{}, 237), url, params, sign);
    }

    private static String doRequest(String method, String url, Map<String, String> params, boolean sign) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // When params is null, query stays null, which disables both the URL suffix and the
            // body branch below.
            String query = params == null ? null : buildQuery(params, sign);
            // url and query are joined only for the matching method and a non-null query;
            // otherwise the URL is used as given.
            String requestUrl = HexDecryptUtils.decrypt(new byte[]{}, 178).equals(method) && query != null
                    ? url + Base64DecryptUtils.decrypt(new byte[]{}, 10) + query : url;
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (HexDecryptUtils.decrypt(new byte[]{}, 37).equals(method)) {
                connection.setRequestMethod(HexDecryptUtils.decrypt(new byte[]{}, 79));
            } else if (Base64DecryptUtils.decrypt(new byte[]{}, 124).equals(method) && query != null) {
                connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 225));
                connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 56), Base64DecryptUtils.decrypt(new byte[]{}, 221));
                connection.setDoOutput(true);
                byte[] body = query.getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 4));
                outputStream = connection.getOutputStream();
                outputStream.write(body, 0, body.length);
                outputStream.flush();
            }
            int responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            byte[] responseBytes = IoUtils.toByteArray(inputStream);
            // The logged URL is the caller's, not requestUrl with the query appended.
            Logger.debug(LOG_TAG, String.format(HexDecryptUtils.decrypt(new byte[]{}, 82), url, Integer.valueOf(responseCode)));
            return new String(responseBytes, HexDecryptUtils.decrypt(new byte[]{}, 210));
        } catch (Exception e) {
            // Any exception, including one from buildQuery or URL parsing, is logged and the
            // method falls through to return null.
            Logger.error(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 156), e);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(connection);
        }
        return null;
    }

    private static String buildQuery(Map<String, String> params, boolean sign) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with an empty key are skipped; the length check below stops a separator
                // from being placed before the first written pair.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    if (sb.length() > 0) {
                        sb.append(HexDecryptUtils.decrypt(new byte[]{}, 233));
                    }

                    sb.append(URLEncoder.encode(entry.getKey(), HexDecryptUtils.decrypt(new byte[]{}, 244)))
                            .append(HexDecryptUtils.decrypt(new byte[]{}, 64))
                            .append(URLEncoder.encode(entry.getValue() == null ? Base64DecryptUtils.decrypt(new byte[]{}, 138) : entry.getValue(),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 114)));
                }
            }
            if (sign) {
                // Append the digest of all parameters as an extra query parameter
                String signature = signParams(params);
                if (sb.length() > 0) {
                    sb.append(HexDecryptUtils.decrypt(new byte[]{}, 185));
                }
                sb.append(URLEncoder.encode(Base64DecryptUtils.decrypt(new byte[]{}, 60), HexDecryptUtils.decrypt(new byte[]{}, 137)))
                        .append(HexDecryptUtils.decrypt(new byte[]{}, 177))
                        .append(URLEncoder.encode(signature, HexDecryptUtils.decrypt(new byte[]{}, 50)));
            }
        } catch (UnsupportedEncodingException e) {
            // If an encoding is unsupported, the text built so far is still returned, so the query
            // can be partial.
            Logger.error(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 157));
        }
        return sb.toString();
    }

    public static String signParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            // Keys are sorted in natural String order, which is case-sensitive ("B" sorts before
            // "a"), so the same map always gives the same digest.
            Collections.sort(keys);
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    sb.append(key);
                    // Key and value are joined with no separator: {b=2, a=1} gives "a1b2". A null
                    // value adds the four characters "null" through StringBuilder.append.
                    sb.append(params.get(key));
                }
            }
        }
        // A fixed suffix is appended before hashing; a null or empty map hashes the suffix alone.
        sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 175));
        return DigestUtils.md5Hex(sb.toString());
    }

    static {
        LOG_TAG = HexDecryptUtils.decrypt(new byte[]{}, 6);
        TEXT_I = HexDecryptUtils.decrypt(new byte[]{}, 83);
        TEXT_J = HexDecryptUtils.decrypt(new byte[]{}, 159);
        TEXT_K = HexDecryptUtils.decrypt(new byte[]{}, 129);
        TEXT_L = HexDecryptUtils.decrypt(new byte[]{}, 67);
        TEXT_M = HexDecryptUtils.decrypt(new byte[]{}, 65);
        TEXT_N = Base64DecryptUtils.decrypt(new byte[]{}, 111);
        // Constants are assigned here, once, when the class is initialized.
        MAX_REDIRECTS = 3;
        CONNECT_TIMEOUT_MS = 10000;
        READ_TIMEOUT_MS = 15000;
        TEXT_C = HexDecryptUtils.decrypt(new byte[]{}, 35);
        TEXT_D = HexDecryptUtils.decrypt(new byte[]{}, 207);
        TEXT_E = HexDecryptUtils.decrypt(new byte[]{}, 77);
        TEXT_F = HexDecryptUtils.decrypt(new byte[]{}, 172);
        TEXT_G = Base64DecryptUtils.decrypt(new byte[]{}, 244);
    }

}
