/*
 * Starts a retry pass with no payload on the store's background handler.
 * RetryEventStore.getInstance creates the store on first use.
 */
package com.xiaomi.onetrack.scheduler;

import com.xiaomi.onetrack.storage.RetryEventStore;

/** Starts a pass over the retry-state store. */
public final class SyncScheduler {
    private static final SyncScheduler INSTANCE = new SyncScheduler();

    private SyncScheduler() {
    }

    public static SyncScheduler getInstance() {
        return INSTANCE;
    }

    public void requestSync() {
        RetryEventStore.getInstance().startRetryPass(null);
    }
}
