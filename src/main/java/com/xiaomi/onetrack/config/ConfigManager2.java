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

public class ConfigManager2 {

    private static final String NULL_TAG = null;
    private static final int DEFAULT_PERCENT = 100;

    private ConcurrentHashMap<String, CacheRecord> configs = new ConcurrentHashMap();
    private EventDatabaseHelper dbHelper;

    private ConcurrentHashMap<String, Boolean> dirtyFlags = new ConcurrentHashMap<>();


    public static ConfigManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ConfigManager2 INSTANCE = new ConfigManager2();
    }

    private ConfigManager2() {
        Context context = ContextProvider.getContext();
        dbHelper = new EventDatabaseHelper(context);
    }

    public static EventDatabaseHelper getDbHelper(ConfigManager2 manager) {
        return manager.dbHelper;
    }

    public static void runSaveItems(ConfigManager2 manager, ArrayList<CacheRecord> items) {
        manager.saveItems(items);
    }


    public void saveItemsAsync(final ArrayList<CacheRecord> items) {
        TaskWorker.post(new InsertEventsTask(this, items));
    }

    private void saveItems(ArrayList<CacheRecord> items) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String whereClause = HexDecryptUtils.decrypt(new byte[]{}, 156);
            for (CacheRecord item : items) {
                ContentValues values = new ContentValues();
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 3), item.tag);
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 69), item.time);
                if (item.extras != null) {
                    values.put(HexDecryptUtils.decrypt(new byte[]{}, 8), item.extras.toString());
                }
                if (item.data != null) {
                    values.put(HexDecryptUtils.decrypt(new byte[]{}, 116), item.data);
                }
                String[] args = {item.tag};
                long count = DatabaseUtils.queryNumEntries(db, HexDecryptUtils.decrypt(new byte[]{}, 170), whereClause, args);
                if (count > 0) {
                    int rows = db.update(Base64DecryptUtils.decrypt(new byte[]{}, 197), values, whereClause, new String[]{item.tag});
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{42, 69, 43, 77, 36, 67, 7, 101, 40, 73, 39, 70, 33, 68, 54}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 179) + rows);
                } else {
                    long id = db.insert(HexDecryptUtils.decrypt(new byte[]{}, 180), null, values);
                    Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 16), HexDecryptUtils.decrypt(new byte[]{}, 69) + id);
                }
                // the cached record is stale now and gets reloaded on the next read
                dirtyFlags.put(item.tag, true);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 127), HexDecryptUtils.decrypt(new byte[]{}, 136), e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 137), Base64DecryptUtils.decrypt(new byte[]{}, 120) + e);
                }
            }
        }
    }

    public void refreshSync(String tag) {
        DeleteEventTask command = new DeleteEventTask(this, tag);
        // the deleted record must not be answered from memory any more
        configs.remove(tag);
        dirtyFlags.remove(tag);
        FutureTask<Object> futureTask = new FutureTask<>(command, null);
        TaskWorker.post(futureTask);
        try {
            futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CacheRecord getItem(String tag) {
        Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 202), Base64DecryptUtils.decrypt(new byte[]{}, 80) + tag);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 70), Base64DecryptUtils.decrypt(new byte[]{}, 228) + dirtyFlags + Base64DecryptUtils.decrypt(new byte[]{}, 33) + configs.get(tag));
        try {
            if (configs.get(tag) == null || (dirtyFlags.containsKey(tag) && dirtyFlags.get(tag))) {
                loadItem(tag);
            }

        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 127) + e.getMessage());
        }
        return configs.get(tag);
    }

    public boolean isEnabled(String tag, String key) {
        try {
            CacheRecord record = getItem(tag);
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
            percent = opt.optInt(HexDecryptUtils.decrypt(new byte[]{}, 201), DEFAULT_PERCENT);
            if (percent < 0 || percent > 100) {
                percent = DEFAULT_PERCENT;
            }
        } catch (Exception e) {
            Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 220), HexDecryptUtils.decrypt(new byte[]{}, 57) + e.getMessage());
        }
        return percent;
    }

    public String getText(String tag) {
        CacheRecord record = getItem(tag);
        return record != null ? record.data : "";
    }

    public String getJsonString(String tag) {
        CacheRecord record = getItem(tag);
        if (record != null && record.extras != null) {
            return record.extras.optString(HexDecryptUtils.decrypt(new byte[]{}, 160));
        } else {
            return "";
        }
    }

    public int getItemInt(String tag) {
        CacheRecord record = getItem(tag);
        if (record != null && record.extras != null) {
            return record.extras.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 122));
        } else {
            return 0;
        }
    }

    public long getLimit(String tag, String key) {
        if (TextUtils.isEmpty(tag)) {
            return DEFAULT_PERCENT;
        }
        try {
            if (configs.get(tag) == null) {
                loadItem(tag);
            }
            if (configs.get(tag) != null) {
                int limit = getInt(tag, key, HexDecryptUtils.decrypt(new byte[]{}, 162), -1);
                if (limit == -1) {
                    CacheRecord record = configs.get(tag);
                    if (record != null) {
                        Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 36), Base64DecryptUtils.decrypt(new byte[]{}, 81) + record.sequence);
                        return record.sequence;
                    }
                }
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 25) + limit);
                return limit;
            }
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 21), HexDecryptUtils.decrypt(new byte[]{}, 142) + e.toString());
        }
        Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 119), HexDecryptUtils.decrypt(new byte[]{}, 44));
        return DEFAULT_PERCENT;
    }


    public long getLong(String tag, String key, String name, long def) {
        try {
            JSONObject jsonObject = findEntry(tag, key);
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


    public String getString(String tag, String key, String name, String def) {
        try {
            JSONObject jsonObject = findEntry(tag, key);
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

    public boolean getBoolean(String tag, String key, String name, boolean def) {
        try {
            JSONObject jsonObject = findEntry(tag, key);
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

    public int getInt(String tag, String key, String name, int def) {
        try {
            JSONObject jsonObject = findEntry(tag, key);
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

    public double getDouble(String tag, String key, String name, double def) {
        try {
            JSONObject jsonObject = findEntry(tag, key);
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

    private JSONObject findEntry(String tag, String sceneName) {
        JSONObject scene = null;
        if ((TextUtils.isEmpty(tag) || TextUtils.isEmpty(sceneName))) {
            return scene;
        }
        try {
            if (configs.get(tag) == null || (dirtyFlags.containsKey(tag) && dirtyFlags.get(tag))) {
                loadItem(tag);
            }
            CacheRecord record = configs.get(tag);
            if (record != null && record.extras != null) {
                JSONArray items = record.extras.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 122));
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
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

    public void loadItem(final String tag) {
        RecordQuery command = new RecordQuery(this, tag);
        FutureTask<CacheRecord> futureTask = new FutureTask<>(command);
        TaskWorker.post(futureTask);
        try {
            // Wait up to five seconds for the asynchronous query
            CacheRecord record = futureTask.get(5, TimeUnit.SECONDS);
            if (record != null) {
                configs.put(tag, record);
                dirtyFlags.put(tag, false);

                if (Logger.debugEnabled) {
                    Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 241), Base64DecryptUtils.decrypt(new byte[]{}, 125) + tag + Base64DecryptUtils.decrypt(new byte[]{}, 155) + record.toString());
                }
            }
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 163), Base64DecryptUtils.decrypt(new byte[]{}, 54) + e.toString());
        }
    }
}
