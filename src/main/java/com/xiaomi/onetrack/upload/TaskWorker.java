/*
 * Runs posted tasks one at a time, in posting order, on a single background HandlerThread that
 * every caller shares and that is created on first use.
 */
package com.xiaomi.onetrack.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class TaskWorker {

    private static String threadName;
    private static Handler handler;
    private static final String tag = Base64DecryptUtils.decrypt(new byte[]{}, 69);

    static {
        threadName = HexDecryptUtils.decrypt(new byte[]{}, 170);
        handler = null;
    }

    private static void ensureThread() {
        if (handler == null) {
            synchronized (TaskWorker.class) {
                // The second null check, made under the lock, stops two racing first callers from
                // each starting a thread.
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        ensureThread();
        // Queued at the back of the worker looper, so a task waits for all earlier ones to finish.
        handler.post(task);
    }
}
