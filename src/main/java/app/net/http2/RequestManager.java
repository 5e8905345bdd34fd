/*
 * Performs blocking GET requests that never throw to the caller. request reads the body as UTF-8
 * text, requestWithKey builds its URL from a manifest meta-data base, and download streams the
 * body into a file. Each call opens its own connection with fixed timeouts and always disconnects
 * in finally. Any IOException or RuntimeException becomes a result with status -1 and an empty
 * body. On Android that includes NetworkOnMainThreadException, so these calls belong on a worker
 * thread.
 */
package app.net.http2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.ads.splash.ActivityHolder;
import app.core.async.dispatch.cleanup.SystemUtils;

/** Blocking HTTP GET over HttpURLConnection. */
public class RequestManager {
    /** Manifest meta-data that holds the remote-config endpoint. */
    public static final String CONFIG_URL_KEY = "remote_config_url";
    /**
     * Applied separately to connecting and to each read. A slow stream can therefore take longer
     * than 15 s in total, as long as every read makes progress within the limit.
     */
    private static final int TIMEOUT_MS = 15000;

    public HttpResult request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            int status = connection.getResponseCode();
            // Statuses of 400 and up are read from the error stream, which can be null. A null
            // stream gives an empty body, not a failure.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResult(status, in == null ? "" : readAll(in));
        } catch (IOException | RuntimeException e) {
            // Every failure, including a malformed URL, collapses to status -1 with an empty body,
            // so callers cannot tell the causes apart.
            return new HttpResult(-1, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Fetches the remote config stored under the key, from the endpoint the manifest names. */
    public HttpResult requestWithKey(String key, String extra) {
        // The base, key and extra are joined with no separator added, so the base must end with
        // whatever the key needs. For example, base "B/", key "k" and extra "x" give "B/kx".
        String base = SystemUtils.getMetaDataString(ActivityHolder.getInstance().getApplication(), CONFIG_URL_KEY);
        return request(base + key + extra);
    }

    /** GET that streams the body into target; getBody() is the file's path (empty on failure). */
    public HttpResult download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            int status = connection.getResponseCode();
            // An error status returns before the file is opened, so an existing file at target is
            // left as it was.
            if (status >= 400) {
                return new HttpResult(status, "");
            }
            // Both streams are closed, and the file flushed, before the path is returned.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return new HttpResult(status, target.getPath());
        } catch (IOException | RuntimeException e) {
            // Deletes whatever is at target, including a partly written file, so a failure leaves
            // no file behind there.
            target.delete();
            return new HttpResult(-1, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        // Closes the stream it is given, so callers must not use it afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(input, out);
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. The output stream is left open for the
        // caller to close.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
