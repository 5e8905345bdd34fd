/*
 * Drives the countdown ad page end to end and checks how the countdown ring draws. The page test
 * serves a generated PNG from a local HTTP server and registers an ad under one id in both Storage
 * and NativeAdProxy. It then opens CountdownActivity with that id, waits for the ad view, advances
 * the main looper past the countdown, closes the page and expects both registries to be emptied.
 * The ring test draws into a recording canvas before and after one second.
 */
package com.ixletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.countdown.CircleCountDownView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import ad.core.player.view.ActivityHolder;
import ads.agent.base.AdInfo;
import ads.agent.base.NativeAdProxy;
import ads.agent.base.Storage;

/** The countdown ad page and its countdown ring. */
@RunWith(RobolectricTestRunner.class)
public class CountdownPageTest {

    @Test
    public void pageShowsTheAdRevealsCloseAfterTheCountdownAndReleasesTheAd() throws Exception {
        // A real 64x48 image is encoded so that the cover URL returns valid PNG bytes.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, and the cover URL reads the actual port back
        // from the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            // The id 41 keys the ad info, the native data and the intent extra, so the final null
            // checks look at exactly the entries this test created.
            AdInfo info = new AdInfo(41, "h4", "h19", 0);
            Storage.getInstance().putAdInfo(info);
            ActivityHolder data = new ActivityHolder(RuntimeEnvironment.getApplication(), info);
            data.title = "Title";
            data.addKeywords(Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png"));
            NativeAdProxy.getInstance().putNativeData(41, data);

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountdownActivity.class).putExtra("h70", 41);
            CountdownActivity page = Robolectric.buildActivity(CountdownActivity.class, intent).setup().get();
            // The cover comes over real HTTP, so the loop alternates real sleeps with idling the
            // main looper until the ad view is attached. It gives up after 500 rounds of 20 ms,
            // which is about 10 s.
            for (int i = 0; i < 500 && page.topContainer.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertSame(page.adView, page.topContainer.getChildAt(0));
            assertSame(page.adView.getBottomView(), page.bottomContainer.getChildAt(0));
            assertEquals(View.GONE, page.closeButton.getVisibility());

            // Idling 15 s of scheduled main-looper time runs the countdown out, after which the
            // close button must show and the ring must be gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(View.VISIBLE, page.closeButton.getVisibility());
            assertEquals(View.GONE, page.countdownView.getVisibility());

            page.closeButton.performClick();
            assertTrue(page.isFinishing());
            assertNull(NativeAdProxy.getInstance().getNativeData(41));
            assertNull(Storage.getInstance().getAdInfo(41));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Draws the view into a 100x100 bitmap and returns the shadow canvas, which keeps the arcs and
     * text drawn so the test can inspect them.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void ringStartsEmptyWithTheSecondsLeftThenTicks() {
        CircleCountDownView view = new CircleCountDownView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // With a length of 15000 ms and 15 s, the first frame shows "14" and an almost empty arc.
        // After 1000 ms the arc is about 360 × 1000 / 15000 = 24 degrees and the label reads "13".
        view.setTimeLength(15000L);
        view.startCountDown(15L);
        ShadowCanvas first = draw(view);
        assertTrue(first.getDrawnArc(0).sweepAngle < 1f);
        assertEquals("14", first.getDrawnTextEvent(0).text);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowCanvas later = draw(view);
        assertEquals(24f, later.getDrawnArc(0).sweepAngle, 1.5f);
        assertEquals("13", later.getDrawnTextEvent(0).text);
    }
}
