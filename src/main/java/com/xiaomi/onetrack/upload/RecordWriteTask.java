/*
 * Carries one key and value to EventFileCache.saveEvent, running on whichever thread or executor
 * is handed the task.
 */
package com.xiaomi.onetrack.upload;

/** Appends one record to the file cache off the caller's thread. */
public final class RecordWriteTask implements Runnable {
    public final String key;
    public final String value;

    public RecordWriteTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        EventFileCache.saveEvent(key, value);
    }
}
