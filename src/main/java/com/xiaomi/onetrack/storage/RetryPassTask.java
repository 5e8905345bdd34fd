/*
 * Performs one pass over a RetryEventStore on the thread that runs it: it loads a batch, marks the
 * batch's ids through markUploaded, then calls deleteExpired.
 */
package com.xiaomi.onetrack.storage;

import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.scheduler.EventBatch;

/**
 * A pass over the retry-state store on its background thread: the retry-due rows count one more try,
 * rows past the last try are dropped.
 */
public final class RetryPassTask implements Runnable {
    public final RetryEventStore manager;
    public final EventPayload payload;

    public RetryPassTask(RetryEventStore manager, EventPayload payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public void run() {
        EventBatch batch = manager.loadEvents();
        // A null or empty batch skips markUploaded, but deleteExpired below still runs.
        if (batch != null && !batch.events.isEmpty()) {
            manager.markUploaded(batch.getIds());
        }
        manager.deleteExpired();
    }
}
