/*
 * Covers the dispatch and time helpers. BackgroundRunner must run posted work on the main thread
 * and handle sent messages. TaskExecutor must run tasks in modes 1 to 3 and after a delay.
 * SntpClient and NtpClock are checked against a local UDP responder whose clock runs
 * SERVER_AHEAD_MS ahead, so the measured offset should be about 5000 ms.
 */
package app.core.async.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import app.core.async.dispatch.cleanup.NtpClock;
import app.core.async.dispatch.cleanup.SntpClient;
import app.core.async.dispatch.cleanup.BackgroundRunner;
import app.core.async.dispatch.task.Task;
import app.core.async.dispatch.task.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DispatchAndTimeTest {
    /**
     * The amount the fake server's clock runs ahead, and so the offset both clients should find.
     */
    private static final long SERVER_AHEAD_MS = 5000;

    @Test
    public void postsToMainThreadAndHandlesSentMessages() {
        final AtomicBoolean onMain = new AtomicBoolean();
        BackgroundRunner.post(() -> onMain.set(Looper.myLooper() == Looper.getMainLooper()));
        // A message with what 7 goes to the main handler; the test only needs it to be handled
        // without error while the looper idles.
        BackgroundRunner.getMainHandler().sendMessage(Message.obtain(null, 7));
        // Robolectric's main looper runs the posted runnable and message only here, on the main
        // thread itself.
        ShadowLooper.idleMainLooper();
        assertTrue(onMain.get());
    }

    @Test
    public void runsTasksInEveryExecutorMode() throws Exception {
        // Four counts: one for each of modes 1, 2 and 3, plus one for the delayed task.
        final CountDownLatch done = new CountDownLatch(4);
        for (int mode = 1; mode <= 3; mode++) {
            TaskExecutor.getInstance().executeOn(new Task() {
                @Override
                public void doWork() {
                    done.countDown();
                }
            }, mode);
        }
        TaskExecutor.getInstance().executeDelayed(done::countDown, 10);
        // Tasks may run on other threads, so the test waits up to five seconds instead of assuming
        // they are done.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void ntpOffsetAndSyncedClockFromLocalResponder() throws Exception {
        // The responder takes the standard NTP port 123 on loopback, where both clients are
        // pointed by host name only.
        DatagramSocket server = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
        Thread responder = new Thread(() -> {
            try {
                // Two requests are answered: one from requestOffset and one from syncTime.
                for (int i = 0; i < 2; i++) {
                    byte[] buf = new byte[48];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    server.receive(packet);
                    SntpClient codec = new SntpClient();
                    // Copies the request's transmit timestamp into the originate field, as an NTP
                    // reply does, so the client can pair the reply with its request.
                    System.arraycopy(buf, 40, buf, 24, 8);
                    long serverNow = System.currentTimeMillis() + SERVER_AHEAD_MS;
                    // Receive and transmit timestamps both carry the server time, which is 5000 ms
                    // ahead of local time.
                    codec.writeTimestamp(buf, 32, serverNow);
                    codec.writeTimestamp(buf, 40, serverNow);
                    // 0x1C sets leap indicator 0, version 3 and mode 4 (server); byte 1 sets
                    // stratum 1.
                    buf[0] = 0x1C;
                    buf[1] = 1;
                    server.send(new DatagramPacket(buf, buf.length, packet.getSocketAddress()));
                }
            } catch (Exception ignored) {
            }
        });
        responder.start();
        try {
            SntpClient client = new SntpClient();
            assertTrue(client.requestOffset("127.0.0.1", 3000));
            // 200 ms of tolerance absorbs the loopback round trip and timing jitter.
            assertEquals(SERVER_AHEAD_MS, client.getOffset(), 200);

            NtpClock clock = NtpClock.getInstance();
            // Replacing servers makes syncTime query only the local responder.
            clock.servers = new String[]{"127.0.0.1"};
            clock.syncTime();
            long deadline = System.currentTimeMillis() + 5000;
            // syncTime completes in the background, so synced is polled every 20 ms for up to five
            // seconds.
            while (!clock.synced && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertTrue(clock.synced);
            // After syncing, getDate must be local time plus the server's lead, within 500 ms.
            assertEquals(System.currentTimeMillis() + SERVER_AHEAD_MS, clock.getDate().getTime(), 500);
        } finally {
            server.close();
        }
    }
}
