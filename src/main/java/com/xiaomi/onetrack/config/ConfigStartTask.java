/*
 * Runnable that calls GlobalConfigManager.syncConfig when a worker runs it.
 */
package com.xiaomi.onetrack.config;

/** The global config sync, run off the main thread. */
public final class ConfigStartTask implements Runnable {
    @Override
    public void run() {
        GlobalConfigManager.syncConfig();
    }
}
