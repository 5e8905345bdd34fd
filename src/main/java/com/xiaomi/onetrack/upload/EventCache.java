/*
 * Stores analytics event payloads in a local SQLite table, encrypting each payload first, and
 * returns them in size-capped pages for upload. Callers go through submit, which posts a save task
 * to TaskWorker. The insert and delete paths both lock on the shared DatabaseHelper. loadPage
 * reads rows in the query's order and stops at a size threshold, and the UploadPage it returns
 * carries the row ids that deleteByIds accepts. Each successful insert turns ReportConfig off, and
 * only a delete that leaves the table empty turns it back on.
 */
package com.xiaomi.onetrack.upload;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.config.ReportConfig;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.crypto.EventCodec;
import com.xiaomi.onetrack.crypto.SymmetricCipher;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventCache {
    private static final boolean DEBUG = false;
    // 单条记录加密后的最大字节数
    private static final int MAX_BLOB_SIZE = 200 * 1024;
    // 单次读取的数据总大小阈值，达到后停止读取
    private static final int MAX_TOTAL_SIZE = 300 * 1024;
    private static final int EXPIRE_DAYS = 7;
    private static final int MAX_RECORDS = 300;
    private static final String KEY_NAME = HexDecryptUtils.decrypt(new byte[]{}, 45);
    private static final String KEY_VALUE = HexDecryptUtils.decrypt(new byte[]{}, 36);
    /**
     * One receiver object serves every registration, and init registers it again on each call, not
     * only when the singleton is first created.
     */
    private static BroadcastReceiver receiver = new UploadTriggerReceiver();

    /**
     * Volatile so that the double-checked locking in init never hands a partly built instance to
     * another thread.
     */
    private static volatile EventCache instance;

    /**
     * Static accessor for the private helper, for code that needs the database or its lock.
     */
    public static DatabaseHelper getHelper(EventCache eventCache) {
        return eventCache.helper;
    }

    /**
     * Opens the database under a fixed name at schema version 1. onCreate runs a single creation
     * statement and onUpgrade does nothing, so raising the version would keep the old schema.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        private static final String TABLE_NAME = null;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_TIME = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_STATE = null;
        public static final String COLUMN_FLAG = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_EXTRA = null;
        public static final String COLUMN_PRIORITY = null;

        public DatabaseHelper(Context context) {
            super(context, Base64DecryptUtils.decrypt(new byte[]{}, 175), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(HexDecryptUtils.decrypt(new byte[]{}, 214));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // NO-OP
        }
    }

    private DatabaseHelper helper;

    /**
     * Takes its context from ContextProvider, not from the one passed to init, and queues a trim
     * task as soon as the helper exists.
     */
    private EventCache() {
        Context context = ContextProvider.getContext();
        helper = new DatabaseHelper(context);
        scheduleTrim();
    }

    /**
     * Falls back to init with the ContextProvider context, which also registers the receiver.
     */
    public static EventCache getInstance() {
        if (instance == null) {
            init(ContextProvider.getContext());
        }
        return instance;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from both building an instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 115));
        filter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 104));
        // From API 33 a context-registered receiver must state whether it is exported. Registering
        // it as not exported means other apps cannot send it these broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void insert(EventCache eventCache, EventPayload payload) {
        eventCache.insertEvent(payload);
    }

    /**
     * Holds the helper lock for the whole write, so it cannot interleave with deleteByIds.
     */
    private void insertEvent(EventPayload payload) {
        synchronized (helper) {
            // An invalid payload is logged with its event name and dropped without touching the
            // database.
            if (!payload.isValid()) {
                Logger.warn(HexDecryptUtils.decrypt(new byte[]{}, 238),
                        HexDecryptUtils.decrypt(new byte[]{}, 22) + payload.getEventName());
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 168), ContextProvider.getAppId());
            values.put(Base64DecryptUtils.decrypt(new byte[]{}, 133), ContextProvider.getPackageName());
            values.put(HexDecryptUtils.decrypt(new byte[]{}, 149), payload.getEventName());
            values.put(Base64DecryptUtils.decrypt(new byte[]{}, 23), Integer.valueOf(payload.getPriority()));
            values.put(Base64DecryptUtils.decrypt(new byte[]{}, 50), Long.valueOf(System.currentTimeMillis()));
            // Extras are turned into JSON text and encrypted. The size check applies to the
            // encrypted bytes, and an oversized event is discarded, not truncated.
            byte[] dataBlob = encrypt(payload.getExtras().toString());
            if (dataBlob.length > MAX_BLOB_SIZE) {
                Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 235),
                        HexDecryptUtils.decrypt(new byte[]{}, 178));
                return;
            }
            values.put(Base64DecryptUtils.decrypt(new byte[]{}, 100), dataBlob);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the steps below
            // run only when a row was stored.
            long rowId = db.insert(HexDecryptUtils.decrypt(new byte[]{}, 56), null, values);
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 250),
                    Base64DecryptUtils.decrypt(new byte[]{}, 46) + rowId);
            if (rowId != -1L) {
                if (Logger.debugEnabled) {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 1),
                            Base64DecryptUtils.decrypt(new byte[]{}, 0) + count());
                }
                long now = System.currentTimeMillis();
                // Only one specific event name updates the last-event time in PrefsStore.
                if (HexDecryptUtils.decrypt(new byte[]{}, 10).equals(payload.getEventName())) {
                    PrefsStore.setLastEventTime(now);
                }
                // A stored row means the cache is not empty. deleteByIds sets this back to true
                // only when the table reaches zero rows.
                ReportConfig.setEnabled(false);
            }
        }
    }

    /**
     * The write runs later on the TaskWorker thread. The instance lock covers only the posting,
     * not the insert.
     */
    public synchronized void submit(EventPayload payload) {
        TaskWorker.post(new EventSaveTask(this, payload));
    }

    public void scheduleTrim() {
        TaskWorker.post(new EventCacheTrimTask(this));
    }

    /**
     * Reads rows in the query's sort order, decrypting each blob, until the running size reaches
     * MAX_TOTAL_SIZE. Returns null when the table is empty, when the first row's flag is above
     * packageNum, or on any error.
     */
    public UploadPage loadPage(int packageNum) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(HexDecryptUtils.decrypt(new byte[]{}, 142), null, null, null, null, null,
                    HexDecryptUtils.decrypt(new byte[]{}, 86));
            int columnIndexId = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 238));
            int columnIndexType = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 163));
            cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 51));
            cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 56));
            int columnIndexFlag = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 63));
            int columnIndexData = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 169));
            int columnIndexTime = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 41));

            JSONArray events = new JSONArray();
            ArrayList<Long> ids = new ArrayList<>();
            int totalSize = 0;
            int size = 0;
            // 只检查第一条记录的级别
            boolean firstRecord = true;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndexId);
                cursor.getLong(columnIndexTime);
                cursor.getString(columnIndexType);
                String data = null;
                byte[] dataBlob = cursor.getBlob(columnIndexData);
                if (dataBlob != null) {
                    data = decrypt(dataBlob);
                }
                if (firstRecord) {
                    int flag = cursor.getInt(columnIndexFlag);
                    // Only the first row gates the page: if its flag is above packageNum nothing
                    // is returned, and later rows are never checked.
                    if (flag > packageNum) {
                        Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 207),
                                HexDecryptUtils.decrypt(new byte[]{}, 69) + packageNum
                                        + HexDecryptUtils.decrypt(new byte[]{}, 116) + flag);
                        return null;
                    } else {
                        firstRecord = false;
                    }
                }
                // A null or non-JSON payload makes this constructor throw. That ends the loop
                // through the general catch below, and the whole page comes back null.
                JSONObject event = new JSONObject(data);
                try {
                    // Each event and its id are added together, so the events array and the id
                    // list stay in the same order.
                    events.put(event);
                    ids.add(Long.valueOf(id));
                    size++;
                } catch (Exception e) {
                    Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 39),
                            HexDecryptUtils.decrypt(new byte[]{}, 23), e);
                }
                // Counts decrypted characters, not encrypted bytes, and keeps the row that crosses
                // the threshold. For example, rows of 120,000 characters give running totals of
                // 120,000, 240,000 and 360,000, so three rows are returned.
                totalSize += data.length();
                if (totalSize >= MAX_TOTAL_SIZE) {
                    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 16),
                            Base64DecryptUtils.decrypt(new byte[]{}, 38) + totalSize);
                    break;
                }
            }
            if (ids.size() > 0) {
                boolean isLastPage;
                // When moveToNext fails the cursor is past the end, so every row was read. After a
                // break the cursor still sits on the row just added, and that row's flag is
                // compared instead.
                if (cursor.isAfterLast()) {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 140),
                            HexDecryptUtils.decrypt(new byte[]{}, 141));
                    isLastPage = true;
                } else {
                    int flag = cursor.getInt(columnIndexFlag);
                    isLastPage = flag > packageNum;
                }
                return new UploadPage(events, size, ids, isLastPage);
            }
        } catch (SQLiteBlobTooBigException e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 209),
                    HexDecryptUtils.decrypt(new byte[]{}, 103), e);
            clearAll();
        } catch (Exception e) {
            // Any other failure is only logged at debug level and gives null.
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 124), "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes the given row ids in one statement and returns how many were removed. A null or
     * empty list, or any failure, returns 0.
     */
    public int deleteByIds(ArrayList<Long> ids) {
        synchronized (helper) {
            int deleted = 0;
            if (ids == null || ids.size() == 0) {
                return deleted;
            }

            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                // This is only a capacity estimate: the first id's digits plus one separator,
                // times the id count, plus 16. For three four-digit ids that is (4+1)*3+16 = 31,
                // and the builder grows if the ids are longer.
                StringBuilder idsSql = new StringBuilder((Long.toString(ids.get(0).longValue()).length() + 1) * ids.size() + 16);
                idsSql.append(Base64DecryptUtils.decrypt(new byte[]{}, 190))
                        .append(HexDecryptUtils.decrypt(new byte[]{}, 206))
                        .append(ids.get(0));
                // Starts at index 1 because the first id was appended without a leading separator.
                for (int i = 1, len = ids.size(); i < len; i++) {
                    idsSql.append(HexDecryptUtils.decrypt(new byte[]{}, 211)).append(ids.get(i));
                }
                idsSql.append(HexDecryptUtils.decrypt(new byte[]{}, 57));
                deleted = db.delete(Base64DecryptUtils.decrypt(new byte[]{}, 77), idsSql.toString(), null);
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 8),
                        HexDecryptUtils.decrypt(new byte[]{}, 81) + deleted);
                // Counts through the singleton, not through this instance. The flag becomes true
                // only when no rows remain.
                long count = EventCache.getInstance().count();
                ReportConfig.setEnabled(count == 0L);
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 14),
                        HexDecryptUtils.decrypt(new byte[]{}, 74) + count);
            } catch (Exception e) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 99), HexDecryptUtils.decrypt(new byte[]{}, 90) + e);
                // Reset to 0 so that a failure after the delete, for example in the count, also
                // reports 0.
                deleted = 0;
            }
            return deleted;
        }
    }

    /**
     * The key is the hex form of EventCodec's key, rebuilt on every call. Encrypt and decrypt must
     * derive it the same way, or stored rows cannot be read back.
     */
    public static byte[] encrypt(String data) {
        String key = DigestUtils.toHex(EventCodec.getKey(), true);
        // getBytes uses the platform default charset, which matches the new String call in
        // decrypt.
        return SymmetricCipher.encrypt(data.getBytes(), key.getBytes());
    }

    public static String decrypt(byte[] encryptData) {
        return new String(SymmetricCipher.decrypt(encryptData, DigestUtils.toHex(EventCodec.getKey(), true).getBytes()));
    }

    /**
     * Opens the readable database and counts every row in the table.
     */
    public long count() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), Base64DecryptUtils.decrypt(new byte[]{}, 172));
    }

    /**
     * Deletes every row, since there is no where clause. A failure prints a stack trace and is
     * otherwise ignored.
     */
    private void clearAll() {
        try {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete(HexDecryptUtils.decrypt(new byte[]{}, 133), null, null);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 237), Base64DecryptUtils.decrypt(new byte[]{}, 53));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
