package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class RecordQuery implements Callable {

    public final ConfigManager2 dbHelper;
    public final String key;

    public RecordQuery(ConfigManager2 dbHelper, String key) {
        this.dbHelper = dbHelper;
        this.key = key;
    }

    // Reads the first row matching the key; returns null when there is none or the query fails
    public CacheRecord query() throws Exception {
        Cursor cursor = null;
        CacheRecord result = null;
        boolean failed = false;
        try {
            try {
                String sql = Base64DecryptUtils.decrypt(new byte[]{}, 66);
                cursor = ConfigManager2.getDbHelper(dbHelper).getWritableDatabase().query(HexDecryptUtils.decrypt(new byte[]{}, 88), null, sql, new String[]{key}, null, null, null);
                int tagIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 127));
                int extrasIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 255));
                int dataIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 230));
                int timeIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 9));
                if (cursor.moveToNext()) {
                    CacheRecord record = new CacheRecord();
                    record.tag = cursor.getString(tagIndex);
                    String extrasStr = cursor.getString(extrasIndex);
                    if (!TextUtils.isEmpty(extrasStr)) {
                        record.extras = new JSONObject(extrasStr);
                    }
                    record.sequence = ConfigManager2.parsePercent(record.extras);
                    record.data = cursor.getString(dataIndex);
                    record.time = cursor.getLong(timeIndex);
                    result = record;
                }
            } catch (Exception e) {
                failed = true;
                Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 123), e.getMessage());
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e6) {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 62), Base64DecryptUtils.decrypt(new byte[]{}, 218));
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e8) {
                if (failed) {
                    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 79), HexDecryptUtils.decrypt(new byte[]{}, 181));
                } else if (result != null) {
                    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 169), Base64DecryptUtils.decrypt(new byte[]{}, 139));
                } else {
                    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 2), HexDecryptUtils.decrypt(new byte[]{}, 176));
                }
            }
        }
        return result;
    }

    @Override
    public Object call() throws Exception {
        return query();
    }
}
