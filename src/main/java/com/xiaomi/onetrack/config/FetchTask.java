/*
 * Runs RemoteConfigManager.fetchConfig for its single id on the thread that executes the task.
 */
package com.xiaomi.onetrack.config;

/** Fetches one per-id config when it has expired. */
public final class FetchTask implements Runnable {
    public final String configId;

    public FetchTask(String configId) {
        this.configId = configId;
    }

    @Override
    public void run() {
        RemoteConfigManager.fetchConfig(configId);
    }
}
