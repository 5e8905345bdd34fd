/*
 * Looks up one cached config row by its id in the store's database and maps it into a CacheRecord,
 * giving null when nothing matches or reading fails. The id is bound as the single selection
 * argument. Because it is a Callable whose call() just runs query(), it can be submitted to an
 * executor and the record read from the future.
 */
package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class RecordQuery implements Callable {

    /**
     * Source of the database helper used for the query.
     */
    public final ConfigRecordStore store;
    public final String configId;

    public RecordQuery(ConfigRecordStore store, String configId) {
        this.store = store;
        this.configId = configId;
    }

    // Reads the first row matching the config id; returns null when there is none or the query fails
    public CacheRecord query() throws Exception {
        Cursor cursor = null;
        CacheRecord result = null;
        boolean failed = false;
        try {
            try {
                String sql = Base64DecryptUtils.decrypt(new byte[]{}, 66);
                // A null projection returns every column, and no ordering is given, so if several
                // rows match, which one comes first is up to the database.
                cursor = ConfigRecordStore.getDbHelper(store).getWritableDatabase().query(HexDecryptUtils.decrypt(new byte[]{}, 88), null, sql, new String[]{configId}, null, null, null);
                // Column indexes are resolved once, before reading. A missing column gives -1, and
                // the later get call then throws into the catch below.
                int configIdIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 127));
                int extrasIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 255));
                int dataIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 230));
                int expireTimeIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 9));
                // Only the first matching row is read, and any further matches are ignored.
                if (cursor.moveToNext()) {
                    CacheRecord record = new CacheRecord();
                    record.configId = cursor.getString(configIdIndex);
                    String extrasStr = cursor.getString(extrasIndex);
                    // A null or empty extras value leaves extras null, and parsePercent is then
                    // still called with that null.
                    if (!TextUtils.isEmpty(extrasStr)) {
                        record.extras = new JSONObject(extrasStr);
                    }
                    record.weight = ConfigRecordStore.parsePercent(record.extras);
                    record.data = cursor.getString(dataIndex);
                    record.expireTime = cursor.getLong(expireTimeIndex);
                    // The record is published only after every column has been read, so a failure
                    // partway leaves result null and never returns a half-filled record.
                    result = record;
                }
            } catch (Exception e) {
                // Bad JSON or a database error is logged but not rethrown; the caller just sees
                // null.
                failed = true;
                Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 123), e.getMessage());
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 62), Base64DecryptUtils.decrypt(new byte[]{}, 218));
                }
            }
            throw th;
        }
        // Normal path: a failure to close is only logged, and the message is picked by whether the
        // query failed, found a row or found none.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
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
