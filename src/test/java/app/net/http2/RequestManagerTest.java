/*
 * Tests RequestManager against a local HttpServer on loopback that is started before each test and
 * stopped after it. The server answers any path under "/config/" with 200 and "value of " plus the
 * rest of the path, and answers every other path with 404 and "missing". The first test checks
 * that status and body pass through, and that a refused connection gives status -1. The second
 * writes the server's config prefix into the application's manifest metadata, so that
 * requestWithKey builds its URL from that prefix.
 */
package app.net.http2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean found = path.startsWith("/config/");
            // substring(8) drops the eight characters of "/config/", so "/config/a" gives "value
            // of a".
            byte[] body = (found ? "value of " + path.substring(8) : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL carries the port that was chosen at bind time, so it can only be built
        // after create has bound the socket.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestGivesStatusAndBody() {
        HttpResult ok = new RequestManager().request(base + "/config/a");
        assertEquals(200, ok.getStatus());
        assertEquals("value of a", ok.getBody());

        HttpResult missing = new RequestManager().request(base + "/other");
        assertEquals(404, missing.getStatus());
        assertEquals("missing", missing.getBody());

        // Nothing normally listens on loopback port 1, so the connection fails and the result
        // reports status -1 instead of throwing.
        assertEquals(-1, new RequestManager().request("http://127.0.0.1:1/none").getStatus());
    }

    @Test
    public void requestWithKeyUsesTheConfiguredEndpoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test writes into the package info that Robolectric holds, so RequestManager sees the
        // value when it reads the metadata.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString(RequestManager.CONFIG_URL_KEY, base + "/config/");
        // The expected body shows that the key is placed straight after the configured prefix,
        // which gives the path "/config/sound".
        HttpResult record = new RequestManager().requestWithKey("sound", "");
        assertEquals(200, record.getStatus());
        assertEquals("value of sound", record.getBody());
    }
}
