/*
 * Gives broadcast work one lazily started background thread. The first post creates a
 * HandlerThread and a Handler on its looper, and every later post queues onto that same looper, so
 * tasks run one at a time in posting order.
 */
package com.xiaomi.onetrack.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class ReceiverWorker {
    private static Handler handler = null;
    private static String threadName = HexDecryptUtils.decrypt(new byte[]{}, 131);
    private static final String tag = Base64DecryptUtils.decrypt(new byte[]{}, 238);

    public static void ensureThread() {
        if (handler == null) {
            // The second null check inside the lock stops two simultaneous first callers from each
            // starting a thread.
            synchronized (ReceiverWorker.class) {
                if (handler == null) {
                    Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 75), HexDecryptUtils.decrypt(new byte[]{}, 46) + Thread.currentThread().getId());
                    HandlerThread thread = new HandlerThread(threadName);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable task) {
        Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 41), Base64DecryptUtils.decrypt(new byte[]{}, 40) + Thread.currentThread().getId());
        ensureThread();
        handler.post(task);
    }
}
