package network.lib.core.base.common.util.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpPoster {
    public static int postWithoutResponseBody(String url, String content) {
        int code = 0;
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Connection", "close");
            connection.setUseCaches(false);
            connection.setReadTimeout(60000);
            connection.setConnectTimeout(60000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            if (!TextUtils.isEmpty(content)) {
                byte[] body = content.getBytes("utf-8");
                GZIPOutputStream gzipOut = new GZIPOutputStream(connection.getOutputStream());
                gzipOut.write(body);
                gzipOut.flush();
                gzipOut.close();
                code = connection.getResponseCode();
            }
        } catch (Exception e) {
            Log.w("NetworkUtils", "postWithoutResbody: ", e);
        } finally {
            if (connection != null) {
                try {
                    connection.getInputStream().close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                connection.disconnect();
            }
        }
        return code;
    }
}
