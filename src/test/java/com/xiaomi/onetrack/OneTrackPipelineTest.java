/*
 * Exercises the OneTrack pipeline against a local HTTP server that records each request path and
 * answers 200 with an empty JSON object. Before each test, the server's "/config" URL is written
 * into the app's manifest metadata under AppContext.CONFIG_URL_KEY, so config requests reach it.
 * The tests cover how the receiver is registered, config fetching and scheduling, event JSON
 * building, the retry delay table and the identifier binder proxies.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.onetrack.config.GlobalConfigManager;
import com.xiaomi.onetrack.config.RemoteConfigManager;
import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.storage.RetryEventStore;
import com.xiaomi.onetrack.upload.UploadTriggerReceiver;
import com.xiaomi.onetrack.upload.TaskWorker;
import com.xiaomi.onetrack.util.AppContext;
import com.xiaomi.onetrack.util.PrefsStore;
import com.xiaomi.onetrack.util.SessionUtil;
import com.xiaomi.onetrack.util.oaid.aidl.IAdId;
import com.xiaomi.onetrack.util.oaid.aidl.IOaid;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OneTrackPipelineTest {
    private HttpServer server;
    /**
     * The server thread fills this queue and the test thread drains it, so a blocking queue lets
     * poll wait for a request with a timeout.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The metadata is edited in the package info that the package manager serves, so later
        // reads of the config URL see the local server.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString(AppContext.CONFIG_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls the condition every 20 ms for up to 10 s, then asserts it once more so that a timeout
     * fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startRegistersTheUploadTriggerReceiverNotExported() {
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof UploadTriggerReceiver) {
                registered++;
                // Masking the flags isolates the not-exported bit, and exactly one such receiver
                // must be found.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertEquals(1, registered);
    }

    @Test
    public void globalConfigSyncAsksTheConfiguredEndpoint() throws Exception {
        GlobalConfigManager.start();
        assertEquals("/config", requests.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void eventIsBuiltIntoItsUploadJson() throws Exception {
        Configuration domestic = new Configuration.Builder().setAppId("app-7").setChannel("store").build();
        // With both trailing flags false, the JSON carries the session id and h110 false. A true
        // last flag adds b243 true. A true fifth flag drops the session id and sets h110 true.
        JSONObject json = EventPayload.buildEvent("level_up", domestic, null, JSONObject::new, false, false);
        assertEquals("level_up", json.getString("b194"));
        assertEquals("app-7", json.getString("b3"));
        assertEquals("store", json.getString("b54"));
        assertEquals(SessionUtil.getInstance().getSessionId(), json.getString("b31"));
        assertTrue(json.has("h240"));
        assertFalse(json.getBoolean("h110"));

        JSONObject adEvent = EventPayload.buildEvent("level_up", domestic, name -> false, JSONObject::new, false, true);
        assertTrue(adEvent.getBoolean("b243"));

        JSONObject realtime = EventPayload.buildEvent("level_up", domestic, null, JSONObject::new, true, false);
        assertFalse(realtime.has("b31"));
        assertTrue(realtime.getBoolean("h110"));
    }

    @Test
    public void trackedEventWithThePluginIdPassesToTheEventStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(OneTrack.PLUGIN_ID_KEY, "plugin-1");
        Map<String, Object> params = new HashMap<>();
        params.put("b16", 1);
        params.put("h150", 2);
        OneTrack.init(app).track("level_up", params);
        CountDownLatch saved = new CountDownLatch(1);
        // The countdown task is posted after track, so the test waits until the worker reaches it
        // before reading the logs.
        TaskWorker.post(saved::countDown);
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneTrack-h238")) {
            assertFalse(item.msg.equals("h22level_up"));
        }
    }

    @Test
    public void retryIntervalFollowsTheDelayTable() {
        RetryEventStore store = RetryEventStore.getInstance();
        long now = System.currentTimeMillis();
        // For retry count 0 a retry is due at once, and count 1 becomes due somewhere between 500
        // and 1500 ms. Count 2 is not yet due after 10 s, and count 4 is not due even when the
        // last attempt was at time 0.
        assertTrue(store.isRetryDue(now, now, 0));
        assertFalse(store.isRetryDue(now, now - 500, 1));
        assertTrue(store.isRetryDue(now, now - 1500, 1));
        assertFalse(store.isRetryDue(now, now - 10000, 2));
        assertFalse(store.isRetryDue(now, 0, 4));

        // This config entry makes count 2 wait 5000 ms, so an attempt 10 s ago is now due.
        PrefsStore.setConfig("{\"b3\":[{\"h27\":2,\"b245\":5000}]}");
        assertTrue(store.isRetryDue(now, now - 10000, 2));
    }

    @Test
    public void uploadAnswerSchedulesARefetchOfNewerConfig() throws Exception {
        // An answer that names cfg-new schedules a fetch. Running 31 minutes of looper time fires
        // it, the server then sees "/config", and the entry leaves the schedule.
        RemoteConfigManager.processAsync(new JSONObject("{\"b233\":[{\"b85\":\"cfg-new\",\"h167\":3}]}"));
        await(() -> RemoteConfigManager.getScheduledFetches().containsKey("cfg-new"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("/config", requests.poll(10, TimeUnit.SECONDS));
        await(() -> !RemoteConfigManager.getScheduledFetches().containsKey("cfg-new"));
    }

    @Test
    public void configFetchedJustNowIsNotRescheduled() throws Exception {
        // A successful parse for cfg-fresh marks it as just fetched, so the later answer schedules
        // only cfg-other.
        RemoteConfigManager.parseResponse("{\"h22\":0,\"b240\":{\"b234\":[{\"h199\":\"cfg-fresh\"}]}}",
                new ArrayList<>(Arrays.asList("cfg-fresh")));
        RemoteConfigManager.processAsync(new JSONObject(
                "{\"b233\":[{\"b85\":\"cfg-fresh\",\"h167\":5},{\"b85\":\"cfg-other\",\"h167\":5}]}"));
        // Waiting for cfg-other shows that the async processing has finished before cfg-fresh is
        // checked as absent.
        await(() -> RemoteConfigManager.getScheduledFetches().containsKey("cfg-other"));
        assertFalse(RemoteConfigManager.getScheduledFetches().containsKey("cfg-fresh"));
    }

    /**
     * A binder that answers every transaction with no exception followed by the given int, which
     * is the reply an AIDL proxy reads back.
     */
    private static IBinder answering(int value) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeInt(value);
                return true;
            }
        };
    }

    @Test
    public void identifierBindersFollowTheAidlContract() {
        // asInterface wraps a binder that has no local interface in the Proxy. isAdTrackingLimited
        // reads the reply int, taking 1 as true and 0 as false.
        assertTrue(IOaid.Stub.asInterface(new Binder()) instanceof IOaid.Proxy);
        assertTrue(new IAdId.Stub.Proxy(answering(1)).isAdTrackingLimited());
        assertFalse(new IAdId.Stub.Proxy(answering(0)).isAdTrackingLimited());
    }
}
