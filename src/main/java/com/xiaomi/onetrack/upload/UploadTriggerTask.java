/*
 * Acts on an upload-trigger intent on the ReceiverWorker thread. For either of two recognized
 * actions it logs, asks UploadManager for an asynchronous upload, then requests a sync; any other
 * action does nothing.
 */
package com.xiaomi.onetrack.upload;

import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.scheduler.SyncScheduler;
import com.xiaomi.onetrack.util.Logger;

public class UploadTriggerTask implements Runnable {

    public final UploadTriggerReceiver owner;
    public final Intent intent;

    public UploadTriggerTask(UploadTriggerReceiver owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = intent.getAction();
        if (action.equals(Base64DecryptUtils.decrypt(new byte[]{},65)) || action.equals(HexDecryptUtils.decrypt(new byte[]{},239))) {
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{},157), Base64DecryptUtils.decrypt(new byte[]{},149));

            // The trigger code is 0 when the action equals this string and 2 otherwise; both reach
            // uploadAsync with false as the second argument.
            int uploadTrigger = action.equals(HexDecryptUtils.decrypt(new byte[]{},70))
                    ? 0
                    : 2;

            UploadManager.getInstance().uploadAsync(uploadTrigger, false);
            SyncScheduler.getInstance().requestSync();
        }
    }
}
