/*
 * Tests DownloadRepository, a singleton that posts one notification per download id and keeps each
 * notification number as a string in notificationIds. Each test resets the singleton and gives it
 * the shadowed system NotificationManager, so every post can be read back through Robolectric.
 * posted() finds a download's notification through that map. tap() fires the notification's
 * content PendingIntent and runs the main looper so the repository can react to it. The tests
 * cover progress updates, finishing with a file, what a tap does in each state, and cancelling.
 */
package app.notify.progress.task.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadRepositoryTest {
    private DownloadRepository repo;
    private ShadowNotificationManager shadowNm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowNm = shadowOf(nm);
        // Without this reset, getInstance would return the repository from an earlier test along
        // with its ids and its manager.
        DownloadRepository.instance = null;
        repo = DownloadRepository.getInstance(app);
        // the constructor asks for the manager under a hidden service name; hand it the real one
        repo.notificationManager = nm;
    }

    private Notification posted(String id) {
        // The ids are stored as strings and parsed back here; for a forgotten id, get returns null
        // and parseInt throws.
        return shadowNm.getNotification(Integer.parseInt(repo.notificationIds.get(id)));
    }

    private void tap(String id) throws Exception {
        posted(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressThenFinishThenTapOpensInsteadOfCancelling() throws Exception {
        // The tests treat a last argument of 1 as the default notification, 2 as a custom one and
        // 3 as one that posts nothing.
        repo.showNotification("Game", "downloading", "apk-1", 7, 1);
        repo.updateProgress(40, "apk-1");
        assertEquals(40, posted("apk-1").extras.getInt(Notification.EXTRA_PROGRESS));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
        // An empty file is enough to give finish a real File, and getFile must hand back that same
        // object.
        new FileOutputStream(file).close();
        repo.finish(file, "apk-1");
        // Finishing moves the bar to 100 regardless of the last update, which here was 40.
        assertEquals(100, posted("apk-1").extras.getInt(Notification.EXTRA_PROGRESS));
        assertSame(file, repo.getFile("apk-1"));

        tap("apk-1");
        // A tap on a finished download leaves its notification posted instead of cancelling it.
        assertNotNull(posted("apk-1"));
    }

    @Test
    public void tapOnUnfinishedCustomNotificationCancelsIt() throws Exception {
        repo.showNotification("Game", "downloading", "apk-2", 7, 2);
        repo.updateProgress(10, "apk-2");
        assertEquals(1, shadowNm.size());

        tap("apk-2");
        // On an unfinished custom notification, the tap cancels it and also drops its id from the
        // map.
        assertEquals(0, shadowNm.size());
        assertNull(repo.notificationIds.get("apk-2"));
    }

    @Test
    public void progressGoesToItsOwnDownloadsNotification() {
        repo.showNotification("First", "downloading", "apk-5", 7, 1);
        repo.showNotification("Second", "downloading", "apk-6", 7, 2);
        // This update targets apk-5 after a custom notification was posted, so it must change only
        // the "First" notification.
        repo.updateProgress(30, "apk-5");
        assertEquals("First", posted("apk-5").extras.getString(Notification.EXTRA_TITLE));
        assertEquals(30, posted("apk-5").extras.getInt(Notification.EXTRA_PROGRESS));
        // a default notification after a custom one shows its own progress
        repo.showNotification("Third", "downloading", "apk-7", 7, 1);
        repo.updateProgress(60, "apk-7");
        assertEquals(60, posted("apk-7").extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void cancelByIdForgetsTheDownloadAndTypeThreePostsNothing() {
        repo.showNotification("Game", "downloading", "apk-3", 7, 1);
        int notificationId = Integer.parseInt(repo.notificationIds.get("apk-3"));
        // Type 3 posts nothing, so apk-3's notification is the only one counted.
        repo.showNotification("Other", "silent", "apk-4", 7, 3);
        assertEquals(1, shadowNm.size());

        repo.cancelById(notificationId);
        // After cancelById the download is forgotten, so a later progress update for it does not
        // post it again.
        repo.updateProgress(50, "apk-3");
        assertEquals(0, shadowNm.size());
    }
}
