/*
 * Keeps one process-wide manager that saves files under a folder of the app's files directory. A
 * caller fills a TaskInfo with a URL, a file name and a tag, then passes it to addTask, which
 * hands the work to the shared TaskExecutor. The worker creates the folder, streams the body to
 * the file through RequestManager.download, and logs the tag, URL and result.
 */
package app.download.cache;

import android.content.Context;

import java.io.File;

import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.task.Task;
import app.core.async.dispatch.task.TaskExecutor;
import app.net.http2.HttpResult;
import app.net.http2.RequestManager;

/** Download queue: tasks run one after another and save their URL's body in the app's files dir. */
public class DownloadCacheManager {
    /** Folder under Context.getFilesDir() that downloads are saved in. */
    public static final String DIR = "downloads";
    private static final String TAG = "DownloadCacheManager";
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static DownloadCacheManager instance;
    private final File dir;

    private DownloadCacheManager(Context context) {
        // Only the path is built here; each task creates the folder itself before it writes.
        dir = new File(context.getFilesDir(), DIR);
    }

    /**
     * Synchronized so that two threads calling at once still get the same manager. The application
     * context is kept rather than an activity's, and later calls ignore their context argument.
     */
    public static synchronized DownloadCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addTask(final TaskInfo task) {
        TaskExecutor.getInstance().executeOn(new Task() {
            @Override
            public void doWork() {
                // mkdirs does nothing when the folder already exists, so it can run for every
                // task, and it must come before the download opens its output file.
                dir.mkdirs();
                // task.fileName must have been set, because a null child name makes the File
                // constructor throw. The result is only logged, so a failed download leaves
                // nothing but the log line.
                HttpResult record = new RequestManager().download(task.url, new File(dir, task.fileName));
                LogUtils.logDebug(TAG, task.extra + " " + task.url + " -> " + record);
            }
        }, 1);
    }

    public static class TaskInfo {
        final String url;
        String fileName;
        String extra;

        public TaskInfo(String url) {
            this.url = url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /** A tag for the task, written to the log with its result. */
        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
