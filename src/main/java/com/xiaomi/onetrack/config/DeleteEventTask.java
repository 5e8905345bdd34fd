package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.Base64DecryptUtils;

/**
 * 异步删除上报埋点事件
 */
public class DeleteEventTask implements Runnable {

    public final ConfigManager2 store;
    public final String eventId;

    public DeleteEventTask(ConfigManager2 store, String eventId) {
        this.store = store;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = ConfigManager2.getDbHelper(this.store).getWritableDatabase();
            String whereClause = Base64DecryptUtils.decrypt(new byte[]{}, 203);
            String[] whereArgs = {this.eventId};
            db.delete(Base64DecryptUtils.decrypt(new byte[]{}, 152), whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
