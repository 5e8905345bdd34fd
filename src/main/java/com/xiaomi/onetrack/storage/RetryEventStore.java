/*
 * Keeps events in a SQLite table so that uploads can be retried. All reads and writes lock on
 * dbHelper, so inserts, loads, updates and deletes never interleave. insertRecord adds rows, and
 * loadEvents returns up to 100 rows that isRetryDue accepts. After a pass, callers delete rows
 * with deleteByIds or update them with markUploaded. The constructor posts a trim task, and
 * deleteExpired removes rows matched by the retry limit.
 */
package com.xiaomi.onetrack.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.config.ReportConfig;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.event2.EventPayload;
import com.xiaomi.onetrack.event.Event;
import com.xiaomi.onetrack.scheduler.EventBatch;
import com.xiaomi.onetrack.task.worker.BackgroundHandler;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

public class RetryEventStore {
    private static final String LOG_TAG = null;
    private static RetryEventStore instance = null;
    private final DatabaseHelper dbHelper;
    private static final String TABLE_NAME = null;
    private final static int RECORD_EXPIRE_DAYS = 7;
    private final static int MAX_DB_SIZE = 200 * 1024;
    private final static int MAX_PENDING_COUNT = 300;
    /**
     * The maximum number of due rows one loadEvents call returns.
     */
    private final static int MAX_BATCH_SIZE = 100;
    /**
     * Rows whose state is at or above this are never due. deleteExpired also passes it as its
     * query argument.
     */
    private final static int MAX_RETRY_COUNT = 4;

    private RetryEventStore() {
        Context context = ContextProvider.getContext();
        dbHelper = new DatabaseHelper(context);
        // Posted to the background handler, so the trim runs after construction returns and not
        // inside it.
        scheduleTrim();
    }

    /**
     * Creates the instance on first use. The constructor takes its Context from ContextProvider,
     * so ContextProvider.init must have run first.
     */
    public static RetryEventStore getInstance() {
        if (instance == null) {
            init(ContextProvider.getContext());
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (RetryEventStore.class) {
                if (instance == null) {
                    instance = new RetryEventStore();
                }
            }
        }
    }

    /**
     * Static bridges that let other classes reach the private helper and the private insert
     * method.
     */
    public static DatabaseHelper getDbHelper(RetryEventStore manager) {
        return manager.dbHelper;
    }

    public static long insertRecord(RetryEventStore manager, Event event) {
        return manager.insertRecord(event);
    }

    private long insertRecord(Event event) {
        long id = -1;
        synchronized (dbHelper) {
            try {
                // An invalid event is only logged and returns -1 without touching the database.
                if (!event.isValid()) {
                    Logger.warn(Base64DecryptUtils.decrypt(new byte[]{},
                            2),
                            HexDecryptUtils.decrypt(new byte[]{}, 15) + event.getSessionId());
                    return id;
                }
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Only these five columns are written. Type and state get whatever defaults the
                // table's create statement gives.
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 72), event.getCategory());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 119), event.getAppKey());
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 143), event.getSessionId());
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 120), event.getTimestamp());
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 109), event.getEventName());
                // SQLiteDatabase.insert returns -1 when the insert fails. Any Throwable below also
                // yields -1.
                id = database.insert(HexDecryptUtils.decrypt(new byte[]{}, 121), null, values);
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{},
                        168), Base64DecryptUtils.decrypt(new byte[]{}, 224) + id);
                // Counting all rows costs a query, so it only runs when debug logging is on.
                if (Logger.debugEnabled) {
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{},
                            84), HexDecryptUtils.decrypt(new byte[]{},
                            61) + getEventCount());
                }
            } catch (Throwable throwable) {
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{},
                        208),
                        HexDecryptUtils.decrypt(new byte[]{}, 206) + throwable.getMessage());
                id = -1;
            }
        }
        return id;
    }

    /**
     * Not locked on dbHelper, and it counts every row, not just the due ones.
     */
    public long getEventCount() {
        return DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), Base64DecryptUtils.decrypt(new byte[]{},
                32));
    }

    /**
     * Only posts the task. A failure to post is logged and dropped.
     */
    public void startRetryPass(EventPayload payload) {
        try {
            BackgroundHandler.post(new RetryPassTask(this, payload));
        } catch (Throwable throwable) {
            Logger.info(Base64DecryptUtils.decrypt(new byte[]{},
                    217), HexDecryptUtils.decrypt(new byte[]{}, 67) + throwable.getMessage());
        }
    }

    /**
     * Scans every row in the query's order and keeps due rows until 100 are found. It returns null
     * after any failure, so callers must handle null.
     */
    public EventBatch loadEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = dbHelper.getReadableDatabase();
                cursor = database.query(HexDecryptUtils.decrypt(new byte[]{},
                        196), null, null, null, null, null, Base64DecryptUtils.decrypt(new byte[]{},
                        33));
                final int columnType = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{},
                        194));
                final int columnId = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{},
                        200));
                cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{},
                        60));
                cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{},
                        23));
                final int columnTimestamp = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{},
                        172));
                final int columnEvent = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{},
                        75));
                final int columnState = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{},
                        21));

                ArrayList<Event> events = new ArrayList<>();
                int itemCount = 0;
                long now = System.currentTimeMillis();

                while (cursor.moveToNext()) {
                    int state = cursor.getInt(columnState);
                    long timestamp = cursor.getLong(columnTimestamp);
                    // Rows that are not due are skipped but still scanned, so a large table is
                    // read fully even when only a few rows qualify.
                    if (isRetryDue(now, timestamp, state)) {
                        int type = cursor.getInt(columnType);
                        String eventName = cursor.getString(columnEvent);
                        Event e = new Event();
                        e.setEventName(eventName);
                        e.setType(type);
                        e.setTimestamp(timestamp);
                        e.setStatus(state);
                        e.setId(cursor.getInt(columnId));
                        events.add(e);
                        itemCount++;
                        if (itemCount >= MAX_BATCH_SIZE) {
                            break;
                        }
                    }
                }

                boolean isFinished = false;
                int eventCount = events.size();
                if (eventCount > 0) {
                    Logger.info(Base64DecryptUtils.decrypt(new byte[]{111, 99, 87, 73, 53, 52, 110, 103, 108, 80,
                            117, 74, 120, 75, 88, 76, 113, 115, 50, 111, 50, 103, 61, 61, 10}, 224),
                            Base64DecryptUtils.decrypt(new byte[]{}, 3) + events.size());

                    // When the loop ends because rows ran out, the cursor is past the last row and
                    // the batch is finished. If the 100th due row is also the last row, the cursor
                    // still sits on it, so finished is false and the next load returns an empty,
                    // finished batch.
                    if (cursor.isAfterLast()) {
                        Logger.info(Base64DecryptUtils.decrypt(new byte[]{},
                                115),
                                Base64DecryptUtils.decrypt(new byte[]{}, 112));
                        isFinished = true;
                    }
                } else {
                    // An empty batch is always finished, even if rows that are not yet due remain.
                    isFinished = true;
                }
                return new EventBatch(itemCount, events, isFinished);
            } catch (SQLiteBlobTooBigException e) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{},
                        14),
                        Base64DecryptUtils.decrypt(new byte[]{}, 206), e);
                deleteAll();
            } catch (Exception e) {
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{},
                        216), "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    private void deleteAll() {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete(HexDecryptUtils.decrypt(new byte[]{}, 182), null, null);
            Logger.info(HexDecryptUtils.decrypt(new byte[]{},
                    70),
                    Base64DecryptUtils.decrypt(new byte[]{}, 121));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of deleted rows. It returns 0 for null or empty input without opening the
     * database, and 0 after any failure.
     */
    public int deleteByIds(ArrayList<Integer> ids) {
        synchronized (dbHelper) {
            if (ids == null || ids.size() == 0) {
                return 0;
            }

            int count = 0;
            try {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // This is only an initial capacity, and the builder grows if needed. For example,
                // 3 ids of 2 digits give 3 × (2 + 1) + 16 = 25 characters.
                StringBuilder builder = new StringBuilder(
                        (ids.size() * (Long.toString(ids.get(0)).length() + 1)) + 16);

                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 200));
                builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 210));
                // The ids are appended into the where clause with a separator between them, not
                // passed as bound arguments.
                builder.append(ids.get(0));

                int limit = ids.size();
                for (int i = 1; i < limit; i++) {
                    builder.append(HexDecryptUtils.decrypt(new byte[]{}, 231));
                    builder.append(ids.get(i));
                }
                builder.append(HexDecryptUtils.decrypt(new byte[]{}, 140));
                count = database.delete(HexDecryptUtils.decrypt(new byte[]{}, 47), builder.toString(), null);
                Logger.info(HexDecryptUtils.decrypt(new byte[]{24, 124, 49, 94, 48, 89, 45, 66, 48, 125, 28, 114,
                        19, 116, 17, 99}, 89),
                        Base64DecryptUtils.decrypt(new byte[]{},
                        205) + count);
                if (Logger.debugEnabled) {
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{-40, -68, -15, -98, -16, -103, -19, -126, -16,
                            -67, -36, -78, -45, -76, -47, -93}, 153),
                            Base64DecryptUtils.decrypt(new byte[]{}, 32) + getEventCount());
                }
            } catch (Exception e) {
                Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 127),
                        HexDecryptUtils.decrypt(new byte[]{}, 68) + e);
                count = 0;
            }
            return count;
        }
    }


    /**
     * Runs one statement per id inside one transaction, then closes the database. Later calls
     * reopen it through getWritableDatabase.
     */
    public void markUploaded(ArrayList<Integer> eventIds) {
        synchronized (dbHelper) {
            try {
                if (eventIds == null || eventIds.size() <= 0) {
                    return;
                }
                Base64DecryptUtils.decrypt(new byte[]{}, 70);

                SQLiteDatabase database = null;
                try {
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        for (int id : eventIds) {
                            database.execSQL(String.format(
                                    HexDecryptUtils.decrypt(new byte[]{}, 101),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 241),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 18),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 10),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 174),
                                    id));
                        }
                        // Only when this runs does endTransaction commit. If the loop fails,
                        // endTransaction rolls back every statement, so either all ids are updated
                        // or none.
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 226),
                                HexDecryptUtils.decrypt(new byte[]{}, 55) + e.getMessage());
                        if (database != null) {
                            try {
                                database.endTransaction();
                                database.close();
                            } catch (Exception e1) {
                                Logger.error(Base64DecryptUtils.decrypt(new byte[]{},
                                        87),
                                        Base64DecryptUtils.decrypt(new byte[]{}, 103) + e1.getMessage());
                            }
                        }
                        return;
                    }
                } catch (Throwable throwable) {
                    if (database != null) {
                        try {
                            database.endTransaction();
                            database.close();
                        } catch (Exception e) {
                            Logger.error(Base64DecryptUtils.decrypt(new byte[]{},
                                    60),
                                    HexDecryptUtils.decrypt(new byte[]{}, 227) + e.getMessage());
                        }
                    }
                    throw throwable;
                }
                // Reached only after a successful loop. endTransaction commits here because
                // setTransactionSuccessful has run.
                try {
                    database.endTransaction();
                    database.close();
                } catch (Exception e) {
                    Logger.error(Base64DecryptUtils.decrypt(new byte[]{},
                            36),
                            HexDecryptUtils.decrypt(new byte[]{}, 75) + e.getMessage());
                }
            } catch (Throwable throwable) {
                Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 103) + throwable.getMessage());
            }
        }
    }

    public void scheduleTrim() {
        BackgroundHandler.post(new RetryStoreTrimTask(this));
    }


    /**
     * Uses the same selection and argument for the count query and the delete. The count only
     * avoids running a delete when no row matches.
     */
    public void deleteExpired() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                String selection = Base64DecryptUtils.decrypt(new byte[]{}, 113);
                // The retry limit is passed as text because selection arguments are strings, so
                // "4" here.
                String[] selectionArgs = new String[]{Long.toString(MAX_RETRY_COUNT)};
                String sortOrder = Base64DecryptUtils.decrypt(new byte[]{},
                        54);

                cursor = database.query(Base64DecryptUtils.decrypt(new byte[]{}, 213),
                        new String[]{}, selection, selectionArgs, null, null, sortOrder);

                if (cursor.getCount() != 0) {
                    int count = database.delete(HexDecryptUtils.decrypt(new byte[]{}, 167), selection, selectionArgs);
                    Logger.info(Base64DecryptUtils.decrypt(new byte[]{},
                            226),
                            HexDecryptUtils.decrypt(new byte[]{},
                            49) + count);
                }
                if (Logger.debugEnabled) {
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 211),
                            HexDecryptUtils.decrypt(new byte[]{},
                            1) + getEventCount());
                }

            } catch (Exception e) {
                Logger.debug(HexDecryptUtils.decrypt(new byte[]{},
                        14),
                        Base64DecryptUtils.decrypt(new byte[]{},
                        8) + e);
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Opens the database at version 1. onCreate runs its stored statement only when the database
     * is first created. onUpgrade does nothing, so raising DB_VERSION alone leaves the existing
     * table unchanged.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private final static int DB_VERSION = 1;
        public final static String COLUMN_ID = null;
        public final static String COLUMN_PRIORITY = null;
        public final static String COLUMN_TIMESTAMP = null;
        public final static String COLUMN_RETRY = null;
        public final static String COLUMN_TIME = null;
        public final static String COLUMN_STATE = null;
        public final static String COLUMN_DATA = null;
        public final static String COLUMN_EVENT = null;
        public final static String COLUMN_TYPE = null;

        public DatabaseHelper(Context context) {
            super(context, HexDecryptUtils.decrypt(new byte[]{},
                    32), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(HexDecryptUtils.decrypt(new byte[]{},
                    221));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // do nothing
        }
    }

    // A record is due if it was never retried, or if its retry interval has passed.
    public boolean isRetryDue(long now, long timestamp, int state) {
        // A zero or negative state is always due.
        if (state <= 0) {
            return true;
        }
        if (state < MAX_RETRY_COUNT) {
            // The interval is looked up with state - 1. For state 2, getInterval(1) is used: if
            // that is 60000 and the row's timestamp is 5000 ms old, the row is not due yet.
            int interval = ReportConfig.getInterval(state - 1);
            // The absolute difference makes a timestamp in the future count by its distance too,
            // so such a row waits as well.
            if (Math.abs(now - timestamp) < interval) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
