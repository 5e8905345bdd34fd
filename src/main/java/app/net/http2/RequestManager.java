package app.net.http2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ads.splash.ActivityHolder;
import app.core.async.dispatch.cleanup.AdInfo;

/** Blocking HTTP GET over HttpURLConnection. */
public class RequestManager {
    /** Manifest meta-data that holds the remote-config endpoint. */
    public static final String CONFIG_URL_KEY = "remote_config_url";
    private static final int TIMEOUT_MS = 15000;

    public FileRecord request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new FileRecord(status, in == null ? "" : readAll(in));
        } catch (IOException | RuntimeException e) {
            return new FileRecord(-1, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Fetches the remote config stored under the key, from the endpoint the manifest names. */
    public FileRecord requestWithKey(String key, String extra) {
        String base = AdInfo.getMetaDataString(ActivityHolder.getInstance().getApplication(), CONFIG_URL_KEY);
        return request(base + key + extra);
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
