/*
 * Loads a 40 by 30 PNG through ImageCache.load from a local HTTP server that counts its hits. The
 * first load downloads and decodes the image and reports on the main thread. The second load must
 * come from the cache without another request. A request answered with nothing and a malformed URL
 * must both reach onError.
 */
package app.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** ImageCache.load against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private HttpServer server;
    /**
     * Counts requests for /ad.png, which proves the second load did not go to the network.
     */
    private final AtomicInteger imageHits = new AtomicInteger();
    private String base;

    /**
     * The callback writes these three fields and load polls them, so each load starts by clearing
     * the results.
     */
    private Bitmap loaded;
    private String error;
    private Thread callbackThread;

    private final ImageCache.LoadCallback callback = new ImageCache.LoadCallback() {
        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            loaded = bitmap;
            callbackThread = Thread.currentThread();
        }

        @Override
        public void onError(String url, String message) {
            error = message;
            callbackThread = Thread.currentThread();
        }
    };

    @Before
    public void startServer() throws Exception {
        // Distinct width and height let the two loads check different dimensions of the same
        // decoded image.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            imageHits.incrementAndGet();
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // answers nothing: the request fails
        server.createContext("/broken.png", exchange -> exchange.close());
        server.start();
        // The server listens on a port the system chose, so the base URL is built after start.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times 20 ms, idling the main looper each round so that a callback posted
     * from a worker thread gets to run.
     */
    private void load(String path) throws InterruptedException {
        loaded = null;
        error = null;
        ImageCache.getDefaultInstance().load(RuntimeEnvironment.getApplication(), base + path, callback);
        for (int i = 0; i < 500 && loaded == null && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imageIsDecodedOnTheMainThreadThenServedFromTheCacheFile() throws Exception {
        load("/ad.png");
        assertNotNull(loaded);
        assertEquals(40, loaded.getWidth());
        // The callback must arrive on the main looper's thread, not on the thread that did the
        // download.
        assertSame(Looper.getMainLooper().getThread(), callbackThread);

        load("/ad.png");
        assertNotNull(loaded);
        assertEquals(30, loaded.getHeight());
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
        // One hit in total: the second load was served from the cache file.
        assertEquals(1, imageHits.get());
    }

    @Test
    public void aFailedRequestAndAMalformedUrlReachOnError() throws Exception {
        load("/broken.png");
        assertNull(loaded);
        assertTrue(error != null);

        error = null;
        // The test idles only once before checking, so a malformed URL must be reported through
        // the main looper without waiting on a network request.
        ImageCache.getDefaultInstance().load(RuntimeEnvironment.getApplication(), "not a url", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error != null);
    }
}
