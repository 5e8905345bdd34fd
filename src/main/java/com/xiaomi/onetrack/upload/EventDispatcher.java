package com.xiaomi.onetrack.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the upload-trigger broadcasts and runs them on the LogWorker thread. */
public class EventDispatcher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogWorker.post(new ActionTask(this, intent));
    }
}
