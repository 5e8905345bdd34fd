/*
 * Stores one event payload in two places and then requests an asynchronous upload at the event's
 * priority. The payload goes into the given EventCache store and is also recorded as an Event in
 * the retry store.
 */
package com.xiaomi.onetrack.upload;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.event.Event;
import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.storage.RetryEventStore;
import com.xiaomi.onetrack.util.Logger;

public class EventSaveTask implements Runnable {

    public final EventCache store;
    public final EventPayload event;

    public EventSaveTask(EventCache store, EventPayload event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            // The steps run in order inside one try: if the insert throws, the retry record and
            // the upload request are skipped, and the error is only logged.
            EventCache.insert(store, event);
            RetryEventStore.insertRecord(RetryEventStore.getInstance(), new Event(event));

            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{},188), HexDecryptUtils.decrypt(new byte[]{},77)
                    + event.getPluginId() + Base64DecryptUtils.decrypt(new byte[]{},141) + event.getExtras().toString());

            UploadManager.getInstance().uploadAsync(event.getPriority(), false);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{},238), HexDecryptUtils.decrypt(new byte[]{},191), e);
        }
    }
}
