/*
 * Caches config records from the SQLite table in memory, keyed by config id, and answers typed
 * lookups from their JSON extras. All database work runs on TaskWorker. Saves are posted and not
 * awaited, loads wait up to five seconds, and deletes wait without a limit. cachedRecords holds
 * the last loaded record for each id, and dirtyFlags marks ids whose row was written since that
 * load. getRecord and findEntry reload an id that is missing or flagged true, and a successful
 * load clears the flag.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.event2.ContextProvider;
import com.xiaomi.onetrack.upload.TaskWorker;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRecordStore {

    private static final String NULL_TAG = null;
    /**
     * Returned by getLimit when it finds no value, and by readPercent for a missing or
     * out-of-range percent.
     */
    private static final int DEFAULT_PERCENT = 100;

    /**
     * Last loaded record per config id; a reload replaces the entry, and only deleteRecordSync
     * removes it.
     */
    private ConcurrentHashMap<String, CacheRecord> cachedRecords = new ConcurrentHashMap();
    private ConfigDatabaseHelper dbHelper;

    /**
     * true means the row was written after the cached copy was loaded; absent or false means the
     * cached copy is current.
     */
    private ConcurrentHashMap<String, Boolean> dirtyFlags = new ConcurrentHashMap<>();


    /**
     * The holder creates the store and its database helper on the first call, reading
     * ContextProvider's context at that moment.
     */
    public static ConfigRecordStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ConfigRecordStore INSTANCE = new ConfigRecordStore();
    }

    private ConfigRecordStore() {
        Context context = ContextProvider.getContext();
        dbHelper = new ConfigDatabaseHelper(context);
    }

    /**
     * Static access to the private helper, for code outside the class such as DeleteRecordTask.
     */
    public static ConfigDatabaseHelper getDbHelper(ConfigRecordStore store) {
        return store.dbHelper;
    }

    /**
     * Static access to the private saveRecords for code outside the class.
     */
    public static void runSaveRecords(ConfigRecordStore store, ArrayList<CacheRecord> records) {
        store.saveRecords(records);
    }


    public void saveRecordsAsync(final ArrayList<CacheRecord> records) {
        // Returns at once; until the posted task runs, readers still get the previously cached
        // record because its dirty flag is not yet set.
        TaskWorker.post(new SaveRecordsTask(this, records));
    }

    private void saveRecords(ArrayList<CacheRecord> records) {
        SQLiteDatabase db = null;
        try {
            // The first writable open may run ConfigDatabaseHelper.onCreate.
            db = dbHelper.getWritableDatabase();
            // One transaction covers the whole list, so either every record commits or, if an
            // exception skips setTransactionSuccessful, none do.
            db.beginTransaction();
            String whereClause = HexDecryptUtils.decrypt(new byte[]{}, 156);
            for (CacheRecord record : records) {
                ContentValues values = new ContentValues();
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 3), record.configId);
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 69), record.expireTime);
                if (record.extras != null) {
                    values.put(HexDecryptUtils.decrypt(new byte[]{}, 8), record.extras.toString());
                }
                if (record.data != null) {
                    values.put(HexDecryptUtils.decrypt(new byte[]{}, 116), record.data);
                }
                String[] args = {record.configId};
                // Upsert: counts rows matching the where clause bound to the config id, then
                // updates them if any exist, otherwise inserts a new row.
                long count = DatabaseUtils.queryNumEntries(db, HexDecryptUtils.decrypt(new byte[]{}, 170), whereClause, args);
                if (count > 0) {
                    // The update uses the same where clause and id argument as the count, so it
                    // changes exactly the rows that were counted.
                    int rows = db.update(Base64DecryptUtils.decrypt(new byte[]{}, 197), values, whereClause, new String[]{record.configId});
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{42, 69, 43, 77, 36, 67, 7, 101, 40, 73, 39, 70, 33, 68, 54}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 179) + rows);
                } else {
                    long id = db.insert(HexDecryptUtils.decrypt(new byte[]{}, 180), null, values);
                    Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 16), HexDecryptUtils.decrypt(new byte[]{}, 69) + id);
                }
                // the cached record is stale now and gets reloaded on the next read
                dirtyFlags.put(record.configId, true);
            }
            // Reached only if every record was written without an exception; endTransaction in the
            // finally block then commits, and otherwise it rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 127), HexDecryptUtils.decrypt(new byte[]{}, 136), e);
        } finally {
            // db stays null if opening failed, leaving no transaction to end.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 137), Base64DecryptUtils.decrypt(new byte[]{}, 120) + e);
                }
            }
        }
    }

    public void deleteRecordSync(String configId) {
        DeleteRecordTask command = new DeleteRecordTask(this, configId);
        // the deleted record must not be answered from memory any more
        cachedRecords.remove(configId);
        dirtyFlags.remove(configId);
        // Wrapping the Runnable with a null result gives the caller something to wait on until the
        // delete has actually run.
        FutureTask<Object> futureTask = new FutureTask<>(command, null);
        TaskWorker.post(futureTask);
        try {
            // Waits with no time limit; a failed or interrupted wait is printed and the method
            // returns anyway.
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CacheRecord getRecord(String configId) {
        Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 202), Base64DecryptUtils.decrypt(new byte[]{}, 80) + configId);
        // An empty or null id returns null without touching the cache or the database.
        if (TextUtils.isEmpty(configId)) {
            return null;
        }
        Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 70), Base64DecryptUtils.decrypt(new byte[]{}, 228) + dirtyFlags + Base64DecryptUtils.decrypt(new byte[]{}, 33) + cachedRecords.get(configId));
        try {
            // containsKey is checked before get because unboxing a missing flag would throw; a
            // load that fails or times out leaves whatever was cached before.
            if (cachedRecords.get(configId) == null || (dirtyFlags.containsKey(configId) && dirtyFlags.get(configId))) {
                loadRecord(configId);
            }

        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 127) + e.getMessage());
        }
        // Returns the fresh record, the old one if the reload failed, or null if nothing was ever
        // loaded.
        return cachedRecords.get(configId);
    }

    public boolean isEnabled(String configId, String key) {
        try {
            // true only when the extras contain the key and optBoolean reads it as true, which
            // includes the string "true"; every other case, including an exception, gives false.
            CacheRecord record = getRecord(configId);
            if (record != null && record.extras != null && record.extras.has(key)) {
                return record.extras.optBoolean(key);
            }
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 219), Base64DecryptUtils.decrypt(new byte[]{}, 107) + e.toString());
        }
        return false;
    }

    public static int parsePercent(JSONObject opt) {
        return readPercent(opt);
    }

    private static int readPercent(JSONObject opt) {
        int percent = DEFAULT_PERCENT;
        try {
            // A missing or non-numeric value gives 100, and so does 150 or -1, while 0 and 100 are
            // kept; a null opt throws inside the try and also yields 100.
            percent = opt.optInt(HexDecryptUtils.decrypt(new byte[]{}, 201), DEFAULT_PERCENT);
            if (percent < 0 || percent > 100) {
                percent = DEFAULT_PERCENT;
            }
        } catch (Exception e) {
            Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 220), HexDecryptUtils.decrypt(new byte[]{}, 57) + e.getMessage());
        }
        return percent;
    }

    public String getText(String configId) {
        CacheRecord record = getRecord(configId);
        // An empty string when there is no record; otherwise data, which may itself be null.
        return record != null ? record.data : "";
    }

    public String getJsonString(String configId) {
        CacheRecord record = getRecord(configId);
        if (record != null && record.extras != null) {
            // optString gives an empty string when the field is missing, so a missing field and a
            // missing record look the same.
            return record.extras.optString(HexDecryptUtils.decrypt(new byte[]{}, 160));
        } else {
            return "";
        }
    }

    public int getItemInt(String configId) {
        CacheRecord record = getRecord(configId);
        if (record != null && record.extras != null) {
            // optInt gives 0 for a missing or non-numeric field, the same as for no record.
            return record.extras.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 122));
        } else {
            return 0;
        }
    }

    public long getLimit(String configId, String key) {
        // An empty id yields 100 without loading anything.
        if (TextUtils.isEmpty(configId)) {
            return DEFAULT_PERCENT;
        }
        try {
            // Reloads only when nothing is cached; a dirty flag is handled by findEntry, which
            // getInt calls next.
            if (cachedRecords.get(configId) == null) {
                loadRecord(configId);
            }
            if (cachedRecords.get(configId) != null) {
                // -1 means there was no matching entry or its field could not be read, and then
                // the record's weight is returned instead.
                int limit = getInt(configId, key, HexDecryptUtils.decrypt(new byte[]{}, 162), -1);
                if (limit == -1) {
                    CacheRecord record = cachedRecords.get(configId);
                    if (record != null) {
                        Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 36), Base64DecryptUtils.decrypt(new byte[]{}, 81) + record.weight);
                        return record.weight;
                    }
                }
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 25) + limit);
                // Any other value is returned unchanged, including negatives other than -1; a
                // stored 30 returns 30.
                return limit;
            }
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 142) + e.toString());
        }
        Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 119), HexDecryptUtils.decrypt(new byte[]{}, 44));
        // Reached when no record could be loaded or an exception was caught.
        return DEFAULT_PERCENT;
    }


    public long getLong(String configId, String key, String name, long def) {
        try {
            // No entry (an empty id, no record, or no matching scene) returns def; an entry whose
            // field is missing or unreadable as a long throws from getLong and also ends in def.
            JSONObject jsonObject = findEntry(configId, key);
            if (null == jsonObject) {
                Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 0), HexDecryptUtils.decrypt(new byte[]{}, 232));
                return def;
            }
            return jsonObject.getLong(name);
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 197) + e.toString());
        }

        return def;
    }


    public String getString(String configId, String key, String name, String def) {
        try {
            // Same rule as getLong: def when there is no entry, and def through the catch when the
            // field cannot be read as a string.
            JSONObject jsonObject = findEntry(configId, key);
            if (null == jsonObject) {
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 239), Base64DecryptUtils.decrypt(new byte[]{}, 48));
                return def;
            }
            return jsonObject.getString(name);
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 4), HexDecryptUtils.decrypt(new byte[]{}, 141) + e.toString());
        }

        return def;
    }

    public boolean getBoolean(String configId, String key, String name, boolean def) {
        try {
            // Same rule as getLong, with getBoolean reading the field.
            JSONObject jsonObject = findEntry(configId, key);
            if (null == jsonObject) {
                Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 152), Base64DecryptUtils.decrypt(new byte[]{}, 17));
                return def;
            }
            return jsonObject.getBoolean(name);
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 35), HexDecryptUtils.decrypt(new byte[]{}, 82) + e.toString());
        }
        return def;
    }

    public int getInt(String configId, String key, String name, int def) {
        try {
            // Same rule as getLong; getLimit relies on passing -1 as def to detect a missing
            // value.
            JSONObject jsonObject = findEntry(configId, key);
            if (null == jsonObject) {
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 104), HexDecryptUtils.decrypt(new byte[]{}, 51));
                return def;
            }
            return jsonObject.getInt(name);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 6), HexDecryptUtils.decrypt(new byte[]{}, 160) + e.toString());
        }

        return def;
    }

    public double getDouble(String configId, String key, String name, double def) {
        try {
            // Same rule as getLong, with getDouble reading the field.
            JSONObject jsonObject = findEntry(configId, key);
            if (null == jsonObject) {
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 66), HexDecryptUtils.decrypt(new byte[]{}, 101));
                return def;
            }
            return jsonObject.getDouble(name);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 200), Base64DecryptUtils.decrypt(new byte[]{}, 119) + e.toString());
        }

        return def;
    }

    private JSONObject findEntry(String configId, String sceneName) {
        JSONObject scene = null;
        // Either id being empty gives null before the cache is touched.
        if ((TextUtils.isEmpty(configId) || TextUtils.isEmpty(sceneName))) {
            return scene;
        }
        try {
            // Same reload rule as getRecord: reload when nothing is cached or the flag is true.
            if (cachedRecords.get(configId) == null || (dirtyFlags.containsKey(configId) && dirtyFlags.get(configId))) {
                loadRecord(configId);
            }
            CacheRecord record = cachedRecords.get(configId);
            if (record != null && record.extras != null) {
                // Scans the array in order and stops at the first object whose field read by
                // optString equals sceneName, so a later duplicate is never returned.
                JSONArray items = record.extras.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 122));
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        // A non-object element before the match throws, and the catch then returns
                        // null for the whole lookup.
                        JSONObject currentScene = items.getJSONObject(i);

                        if (TextUtils.equals(sceneName, currentScene.optString(Base64DecryptUtils.decrypt(new byte[]{}, 68)))) {
                            if (Logger.debugEnabled) {
                                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 131), HexDecryptUtils.decrypt(new byte[]{}, 123) + (currentScene != null ? currentScene.toString() : ""));
                            }
                            scene = currentScene;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(HexDecryptUtils.decrypt(new byte[]{}, 205),
                    HexDecryptUtils.decrypt(new byte[]{}, 163) + e.toString());
        }
        return scene;
    }

    public void loadRecord(final String configId) {
        // RecordQuery runs on TaskWorker; this thread blocks waiting for its result.
        RecordQuery command = new RecordQuery(this, configId);
        FutureTask<CacheRecord> futureTask = new FutureTask<>(command);
        TaskWorker.post(futureTask);
        try {
            // Wait up to five seconds for the asynchronous query
            CacheRecord record = futureTask.get(5, TimeUnit.SECONDS);
            // A null result, a timeout or an error leaves both maps unchanged, so the next lookup
            // tries the load again.
            if (record != null) {
                cachedRecords.put(configId, record);
                dirtyFlags.put(configId, false);

                if (Logger.debugEnabled) {
                    Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 241), Base64DecryptUtils.decrypt(new byte[]{}, 125) + configId + Base64DecryptUtils.decrypt(new byte[]{}, 155) + record.toString());
                }
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 163), Base64DecryptUtils.decrypt(new byte[]{}, 54) + e.toString());
        }
    }
}
