/*
 * Tests WebViewActivity: the URL taken from its intent, the JavaScript bridge that sets a reward
 * result, the error panel, and downloads saved into app storage. open() passes the URL in an
 * intent extra and runs the activity up to resumed; a null URL makes the activity finish at once.
 * request() is a minimal WebResourceRequest in which only the main-frame flag changes. The
 * download test serves a small body from a local HttpServer, then waits for the saved copy to
 * appear on disk and compares it byte for byte.
 */
package com.daldarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import app.download.cache.DownloadCacheManager;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String url) {
        Intent intent = new Intent().putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 227), url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            // Only isForMainFrame matters to these tests; the other answers are fixed.
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/x.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadsTheUrlFromItsIntent() {
        WebViewActivity activity = open("http://127.0.0.1:1/page.html");
        // The shadow records the last URL handed to the WebView, so this checks that the intent's
        // URL was loaded.
        assertEquals("http://127.0.0.1:1/page.html", shadowOf(activity.webView).getLastLoadedUrl());
        // With no URL there is nothing to load, so the activity finishes itself.
        assertTrue(open(null).isFinishing());
    }

    @Test
    public void jsRewardEndsWithResultTwoAndItsExtraOnlyFromTheOpenedSite() {
        WebViewActivity activity = open("http://127.0.0.1:1/page.html");
        // The client and the bridge are taken from the shadow, so the test can call their
        // callbacks directly.
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge)
                shadowOf(activity.webView).getJavascriptInterface(Base64DecryptUtils.decrypt(new byte[]{}, 142));
        // the user followed a link to another site's page: it sets no result
        client.onPageStarted(activity.webView, "http://127.0.0.2:1/other.html", null);
        bridge.giveReward("gold:99");
        bridge.jumpTo("shop");
        assertNull(shadowOf(activity).getResultIntent());

        // Back on the opened host, the reward is kept; goback then finishes the activity with
        // result code 2 and the reward string in the extra.
        client.onPageStarted(activity.webView, "http://127.0.0.1:1/next.html", null);
        bridge.giveReward("gold:10");
        bridge.goback();
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("gold:10", shadowOf(activity).getResultIntent()
                .getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 87)));
    }

    @Test
    public void onlyAMainFrameErrorShowsTheErrorPanel() {
        WebViewActivity activity = open("http://127.0.0.1:1/page.html");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A subresource error followed by the page finishing keeps the panel hidden; only a
        // main-frame error shows it.
        client.onReceivedError(activity.webView, request(false), null);
        client.onPageFinished(activity.webView, "http://127.0.0.1:1/page.html");
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        client.onReceivedError(activity.webView, request(true), null);
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
    }

    @Test
    public void downloadAfterABackDismissedDialogIsSavedInAppStorage() throws Exception {
        // The 0xff byte checks that a value above 127 survives the copy unchanged.
        final byte[] body = {1, 2, 3, 4, (byte) 0xff};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            // Closing the exchange ends the response once the body is written.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            WebViewActivity activity = open("http://127.0.0.1:1/page.html");
            // The first download, with "?old" in its URL, is dismissed with back; the second must
            // get a new dialog, so a dismissed one does not block later downloads.
            shadowOf(activity.webView).getDownloadListener().onDownloadStart(url + "?old", "", "", "", 0);
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            first.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();

            shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "", "", "", 0);
            AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(first, second);
            // Confirming starts the download, and the file is written off the main thread.
            second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            File dir = new File(activity.getFilesDir(), DownloadCacheManager.DIR);
            byte[] saved = null;
            // Polls up to 100 times, 50 ms apart (about 5 s), until the directory holds exactly
            // one file of the body's length; this also shows that the dismissed "?old" download
            // saved nothing.
            for (int i = 0; i < 100 && saved == null; i++) {
                File[] files = dir.listFiles();
                if (files != null && files.length == 1 && files[0].length() == body.length) {
                    saved = Files.readAllBytes(files[0].toPath());
                } else {
                    Thread.sleep(50);
                }
            }
            assertArrayEquals(body, saved);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
