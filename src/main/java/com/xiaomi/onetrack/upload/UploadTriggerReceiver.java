/*
 * Receives broadcasts on the thread Android delivers them on and hands each intent, with this
 * receiver, to ReceiverWorker as an UploadTriggerTask.
 */
package com.xiaomi.onetrack.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the upload-trigger broadcasts and runs them on the ReceiverWorker thread. */
public class UploadTriggerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverWorker.post(new UploadTriggerTask(this, intent));
    }
}
