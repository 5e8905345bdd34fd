/*
 * Posts and updates one Android notification per download, keyed by a string download id.
 * showNotification must run first: it hashes the id to an int notification number, builds either a
 * custom RemoteViews notification or a default one, records builder, views and number in the maps,
 * and posts it. updateProgress and finish look those entries up by the same download id, fall back
 * to the shared currentBuilder and currentViews fields when the id is unknown, and repost under
 * the stored number. cancel clears the notification and the map entries for an id; one instance is
 * shared through getInstance.
 */
package app.notify.progress.task.repository;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.broadcasts.FileActionReceiver;

import java.io.File;
import java.util.HashMap;

public class DownloadRepository {

    /**
     * Created lazily by getInstance and keeps the Context of whichever call created it.
     */
    public static DownloadRepository instance;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * currentBuilder and currentViews hold the most recently built or looked-up notification;
     * updateProgress and finish fall back to them when the download id has no stored builder.
     */
    public NotificationCompat.Builder currentBuilder;
    public RemoteViews currentViews;
    public Context context;

    /**
     * Maps a download id to its notification number, stored as a decimal string and parsed back
     * with Integer.parseInt before each notify or cancel.
     */
    public HashMap<String, String> notificationIds;
    // Small icon drawable resource
    public int smallIconId = 2131230833;
    public HashMap<String, File> files;
    // each download's own builder and custom views (null for a default notification), by download id
    public HashMap<String, NotificationCompat.Builder> builders = new HashMap<>();
    public HashMap<String, RemoteViews> views = new HashMap<>();

    public DownloadRepository(Context context) {
        // cancel, updateProgress, finish and cancelById skip their work if this lookup returned
        // null.
        notificationManager = (NotificationManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 211));
        this.context = context;
        notificationIds = new HashMap<>();
        files = new HashMap<>();
    }

    /**
     * Returns the shared instance; only the first caller's context is stored, and later context
     * arguments are ignored.
     */
    public static DownloadRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRepository(context);
        }
        return instance;
    }

    public void showNotification(String title, String desc, String id, int iconId, int downloadType) {
        // type 3 shows no notification (it used to repost the previous download's builder)
        if (TextUtils.isEmpty(id) || downloadType == 3) {
            return;
        }
        // For example, id "ab" hashes to (0x61 << 4) + 0x62 = 1650, which becomes the notification
        // number, the PendingIntent request code and the channel id.
        final int notificationId = hashOf(id);

        // Type 2 gets custom views, and any other type reaching here gets the default layout; each
        // builder method sets currentViews to new views or to null accordingly.
        if (downloadType == 2) {
            currentBuilder = buildCustomNotification(context, notificationId, title, desc, id, smallIconId, iconId);
        } else if (downloadType != 3) {
            currentBuilder = buildDefaultNotification(context, notificationId, title, desc, id, smallIconId, iconId);
        }

        // currentViews is stored alongside the builder, so default downloads record null and their
        // later progress updates take the plain-text path.
        builders.put(id, currentBuilder);
        views.put(id, currentViews);
        notification = currentBuilder.build();
        // Canceling first clears any notification already posted under this number, including one
        // left by another download id whose hash collides, and drops the entry pointing to it
        // before this id is recorded.
        cancelById(notificationId);
        notificationIds.put(id, String.valueOf(notificationId));
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Unknown ids only clear the files, builders and views maps, and nothing happens at all when
     * the manager is null.
     */
    public void cancel(String id) {
        if (notificationManager != null) {
            String notificationId = notificationIds.get(id);
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.cancel(Integer.parseInt(notificationId));
                notificationIds.remove(id);
            }
            files.remove(id);
            builders.remove(id);
            views.remove(id);
        }
    }

    /**
     * Progress is read as a percentage because the bar maximum is fixed at 100.
     */
    public void updateProgress(int progress, String id) {
        if (builders.containsKey(id)) { // progress goes to this download's notification, not the latest one
            currentBuilder = builders.get(id);
            currentViews = views.get(id);
        }
        // Custom-views path: the bar replaces the description text, and the RemoteViews change
        // reaches the screen only when the builder is rebuilt and reposted.
        if (notificationManager != null && currentBuilder != null && currentViews != null) {
            currentViews.setViewVisibility(R.id.pb_download_progress, View.VISIBLE);
            currentViews.setViewVisibility(R.id.tv_download_progress, View.GONE);
            currentViews.setProgressBar(R.id.pb_download_progress, 100, progress, false);

            // Ids that were never shown have no stored number, so the update is skipped without
            // error.
            String notificationId = notificationIds.get(id);
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.notify(Integer.parseInt(notificationId), currentBuilder.build());
            }
        } else {
            // Default path: progress goes into the standard bar and the content text, and at 100
            // or more the text is swapped for a completion string.
            if (notificationManager != null && currentBuilder != null) {
                currentBuilder.setContentText(progress + Base64DecryptUtils.decrypt(new byte[]{}, 238));
                currentBuilder.setProgress(100, progress, false);
                if (progress >= 100) {
                    currentBuilder.setContentText(HexDecryptUtils.decrypt(new byte[]{}, 53));
                }
                String notificationId = notificationIds.get(id);
                if (!TextUtils.isEmpty(notificationId)) {
                    notificationManager.notify(Integer.parseInt(notificationId), currentBuilder.build());
                }
            }

        }
    }

    /**
     * Marks a download complete and remembers its file; both happen only when a builder is
     * available, so getFile returns null otherwise.
     */
    public void finish(File file, String id) {
        if (builders.containsKey(id)) {
            currentBuilder = builders.get(id);
            currentViews = views.get(id);
        }
        if (notificationManager != null && currentBuilder != null) {
            if (currentViews != null) {
                currentViews.setViewVisibility(R.id.pb_download_progress, View.GONE);
                currentViews.setTextViewText(R.id.tv_title, Base64DecryptUtils.decrypt(new byte[]{}, 32));
                currentViews.setViewVisibility(R.id.tv_download_progress, View.VISIBLE);
                currentViews.setProgressBar(R.id.pb_download_progress, 100, 100, false);
            } else {
                currentBuilder.setContentText(HexDecryptUtils.decrypt(new byte[]{}, 230));
                currentBuilder.setProgress(100, 100, false);
            }
            // This fallback string is replaced by the stored number whenever the id is present in
            // notificationIds.
            String notificationId = Base64DecryptUtils.decrypt(new byte[]{}, 144);
            if (notificationIds != null && !TextUtils.isEmpty(id)) {
                if (notificationIds.containsKey(id)) {
                    notificationId = notificationIds.get(id);
                }
            }
            if (!TextUtils.isEmpty(notificationId)) {
                notificationManager.notify(Integer.parseInt(notificationId), currentBuilder.build());
            }

            files.put(id, file);
        }
    }

    /**
     * Takes the numeric notification id, not a download id; Collection.remove on values() drops
     * only the first mapping whose value equals it.
     */
    public void cancelById(int id) {
        if (notificationManager != null) {
            notificationManager.cancel(id);
            notificationIds.values().remove(String.valueOf(id));
        }
    }

    // ELF-style hash over the given bytes
    public long checksum(byte[] input) {
        // Each byte is shifted in four bits at a time, and any bits reaching position 28 or above
        // are folded into bits 4 to 8 and then cleared, so the result stays below 2^28. Empty
        // input gives 0, and "a" gives 97.
        long h = 0L;
        for (int i = 0; i < input.length; i++) {
            h = (h << 4) + (input[i] & 0xff);
            long g = h & ~0xfffffffL;
            if (g != 0) {
                h = h ^ g >> 24;
                h = h ^ g;
            }
        }
        return h;
    }

    public File getFile(String id) {
        return files.get(id);
    }

    /**
     * Because checksum stays below 2^28, the mask changes nothing and the int is never negative;
     * getBytes uses the platform default charset.
     */
    public final int hashOf(String id) {
        return (int) (checksum(id.getBytes()) & 0xFFFFFFFFL);
    }

    /**
     * The notification_layout RemoteViews is also stored in currentViews so that showNotification
     * can record it for this download.
     */
    public final NotificationCompat.Builder buildCustomNotification(Context context, int id, String title, String desc, String extKey, int smallIconId, int largeIconId) {
        RemoteViews remoteViews = (currentViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout));
        remoteViews.setImageViewResource(R.id.iv_download_icon, smallIconId);
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_download_progress, desc);

        // The tap broadcast carries the large icon id, the notification number and the download
        // id. Using the number as the request code keeps each download's PendingIntent distinct,
        // and FLAG_UPDATE_CURRENT refreshes the extras when the same number is shown again.
        Intent intent = new Intent(context, FileActionReceiver.class);
        intent.setAction(HexDecryptUtils.decrypt(new byte[]{}, 230));
        intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 239), largeIconId);
        intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 125), id);
        intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 220), extKey);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On API 26 and later each notification gets its own silent, minimum-importance channel
        // named by its number; creating an existing channel again only updates its name and
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(String.valueOf(id),
                    title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(desc);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        // Ongoing keeps the notification from being swiped away, and auto-cancel removes it when
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(id))
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(smallIconId)
                .setWhen(System.currentTimeMillis())
                .setChannelId(String.valueOf(id))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .setCustomContentView(remoteViews)
                .setContent(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true) // able to sticky
                .setAutoCancel(true);

        return builder;
    }

    /**
     * Same as the custom builder but with the standard layout, its own broadcast action and extras
     * keys, and setOnlyAlertOnce so repeated progress reposts do not alert again.
     */
    public final NotificationCompat.Builder buildDefaultNotification(Context context, int id, String title,
                                                                String desc, String extKey, int smallIconId,
                                                                int largeIconId) {
        currentViews = null; // a previous custom view must not take this builder's progress updates
        Intent intent = new Intent(context, FileActionReceiver.class);
        intent.setAction(HexDecryptUtils.decrypt(new byte[]{}, 166));
        intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 189), largeIconId);
        intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 100), id);
        intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 21), extKey);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel(String.valueOf(id),
                    title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(desc);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(id))
                .setContentTitle(title)
                .setContentText(desc)
                .setSmallIcon(smallIconId)
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIconId))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .setDefaults(8)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        return builder;
    }

}
