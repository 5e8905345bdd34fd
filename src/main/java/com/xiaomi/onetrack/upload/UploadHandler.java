/*
 * Queues upload requests as messages whose code is the package level, and hands each one to
 * UploadManager.uploadPages on the looper's thread.
 */
package com.xiaomi.onetrack.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs uploads on UploadManager's thread; one pending upload per package level. */
public class UploadHandler extends Handler {
    public UploadHandler(Looper looper) {
        super(looper);
    }

    public void postUpload(int packageNum, boolean reportNextFirst) {
        // A queued message with the same code is dropped first, so two postUpload(2, false) calls
        // before handling yield one upload; a message already being handled is unaffected.
        removeMessages(packageNum);
        Message message = obtainMessage(packageNum);
        if (reportNextFirst) {
            sendMessageAtFrontOfQueue(message);
        } else {
            sendMessage(message);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        UploadManager.getInstance().uploadPages(msg.what);
    }
}
