/*
 * Asks RemoteConfigManager.fetchByList for this one id, as a one-element list, on whatever thread
 * runs the task. Afterwards it removes the id from the shared set returned by getScheduledFetches.
 */
package com.xiaomi.onetrack.config;

import java.util.ArrayList;

/**
 * The re-fetch RetryScheduleTask scheduled: the server holds a newer version of the config id, so it is
 * requested whatever its expiry; then the id may be scheduled again.
 */
public final class DispatchTask implements Runnable {
    public final RemoteConfigManager.ConfigHandler handler;
    public final String configId;

    public DispatchTask(RemoteConfigManager.ConfigHandler handler, String configId) {
        this.handler = handler;
        this.configId = configId;
    }

    @Override
    public void run() {
        try {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(configId);
            RemoteConfigManager.fetchByList(ids);
        } finally {
            // This runs in finally so the id leaves the scheduled set even when the fetch throws.
            // Without it the id would stay marked as scheduled and could never be queued again.
            RemoteConfigManager.getScheduledFetches().remove(configId);
        }
    }
}
