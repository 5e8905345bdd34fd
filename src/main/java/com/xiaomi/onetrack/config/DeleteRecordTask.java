/*
 * Runnable holding a store and a config id. When run, it deletes the rows matching that id from
 * the config table through the store's database helper.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.Base64DecryptUtils;

/**
 * Deletes a config record off the calling thread.
 */
public class DeleteRecordTask implements Runnable {

    public final ConfigRecordStore store;
    public final String configId;

    public DeleteRecordTask(ConfigRecordStore store, String configId) {
        this.store = store;
        this.configId = configId;
    }

    @Override
    public void run() {
        try {
            // Opening writable creates the database first if it does not exist yet.
            SQLiteDatabase db = ConfigRecordStore.getDbHelper(this.store).getWritableDatabase();
            String whereClause = Base64DecryptUtils.decrypt(new byte[]{}, 203);
            String[] whereArgs = {this.configId};
            db.delete(Base64DecryptUtils.decrypt(new byte[]{}, 152), whereClause, whereArgs);
        } catch (Exception e) {
            // Failures are only printed, so a deleteRecordSync waiting on this task still returns
            // normally.
            e.printStackTrace();
        }
    }
}
