/*
 * Logs the record list when debug logging is on, then calls ConfigRecordStore.runSaveRecords with
 * the stored store and list on the thread that runs the task.
 */
package com.xiaomi.onetrack.config;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

/**
 * Saves config records off the calling thread.
 */
public class SaveRecordsTask implements Runnable {

    public final ConfigRecordStore store;
    /**
     * Holds the caller's list reference, so changes the caller makes before run executes are what
     * gets saved.
     */
    public final ArrayList records;

    public SaveRecordsTask(ConfigRecordStore store, ArrayList records) {
        this.store = store;
        this.records = records;
    }

    @Override
    public void run() {
        // Checking first avoids building the list's string form when debug logging is off.
        if (Logger.debugEnabled) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 65), Base64DecryptUtils.decrypt(new byte[]{}, 185) + this.records);
        }
        ConfigRecordStore.runSaveRecords(this.store, this.records);
    }
}
