/*
 * Events are kept in a SQLite table and uploaded as a JSON POST to a URL read from manifest
 * meta-data. Rows are read in id order, up to 100 at a time, and deleted only after the server
 * answers with a 2xx status. The instance monitor guards the database helper and the flushing
 * flag, and the flag lets only one background flush run at a time. init must be called before
 * saveEvent. Until then, flush and getPendingCount do nothing. sendNow skips the table and falls
 * back to saveEvent when its upload fails.
 */
package app.cache.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cache.cleanup.LogUtils;
import app.core.async.dispatch.cleanup.SystemUtils;
import app.core.async.dispatch.task.TaskExecutor;

/** Keeps tracked events in a database until they are uploaded, in batches, to the configured endpoint. */
public class EventCacheManager {
    /** Manifest meta-data holding the URL events are POSTed to (JSON {"events": [...]}). */
    public static final String UPLOAD_URL_KEY = "event_upload_url";
    private static final String TAG = "EventCacheManager";
    /**
     * Row limit per query. For example, 250 pending rows go out as 100, 100 and 50, and the next,
     * empty query ends the loop.
     */
    private static final int BATCH = 100;

    public static EventCacheManager instance;

    /**
     * Lazily creates the shared instance, locking on the class so two threads cannot build two
     * instances.
     */
    public static synchronized EventCacheManager getInstance() {
        if (instance == null) {
            instance = new EventCacheManager();
        }
        return instance;
    }

    private Context context;
    private SQLiteOpenHelper helper;
    /**
     * True from the moment flush claims the work until its background task finishes.
     */
    private boolean flushing;

    /**
     * A repeat call with the same application context keeps the open helper. A different context
     * closes the old helper before a new one is built for it.
     */
    public synchronized void init(Context cx) {
        Context app = cx.getApplicationContext();
        if (helper != null && context == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        context = app;
        helper = new SQLiteOpenHelper(app, "event_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The AUTOINCREMENT id gives the insertion order that uploadPending sorts on.
                db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, body TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void saveEvent(String name, String json) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("body", json);
        helper.getWritableDatabase().insert("events", null, values);
    }

    public synchronized int getPendingCount() {
        // Returns 0 before init.
        return helper == null ? 0 : (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "events");
    }

    /** Uploads the pending events in the background; those the server takes are removed. */
    public void flush() {
        synchronized (this) {
            // The flag is checked and set under the lock before the task is queued, so a second
            // flush during an upload returns at once.
            if (flushing || helper == null) {
                return;
            }
            flushing = true;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadPending();
                } finally {
                    // Runs in finally, so the flag clears even when uploadPending throws and a
                    // later flush can start.
                    synchronized (EventCacheManager.this) {
                        flushing = false;
                    }
                }
            }
        });
    }

    /** Sends one event right away, without the cache; it is cached when the upload fails. */
    public void sendNow(final String eventName, final Map<String, Object> args) {
        // The body string is built on the caller's thread, so changes to the map after this call
        // do not reach the upload.
        final String body = new JSONObject(args).toString();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONArray events = new JSONArray();
                try {
                    // Parsing the string again puts a JSON object in the array rather than a
                    // quoted string.
                    events.put(new JSONObject(body));
                } catch (JSONException ignored) {
                }
                if (!upload(events)) {
                    saveEvent(eventName, body);
                }
            }
        });
    }

    /**
     * Repeats read, upload and delete until the table is empty or an upload fails.
     */
    private void uploadPending() {
        while (true) {
            List<Long> ids = new ArrayList<>();
            JSONArray events = new JSONArray();
            synchronized (this) {
                try (Cursor cursor = helper.getReadableDatabase().query("events", new String[]{"id", "body"},
                        null, null, null, null, "id", String.valueOf(BATCH))) {
                    while (cursor.moveToNext()) {
                        try {
                            events.put(new JSONObject(cursor.getString(1)));
                        } catch (JSONException e) {
                            // A body that is not valid JSON is sent as a plain string, so one bad
                            // row does not stop its batch from going out.
                            events.put(cursor.getString(1));
                        }
                        ids.add(cursor.getLong(0));
                    }
                }
            }
            // A failed upload leaves the rows in place for the next flush.
            if (ids.isEmpty() || !upload(events)) {
                return;
            }
            synchronized (this) {
                SQLiteDatabase db = helper.getWritableDatabase();
                // Deletes only the ids that were sent, so events saved during the upload stay for
                // the next batch.
                for (Long id : ids) {
                    db.delete("events", "id = ?", new String[]{String.valueOf(id)});
                }
            }
        }
    }

    private boolean upload(JSONArray events) {
        // A missing context or an empty URL counts as a failed upload, so callers keep or cache
        // the events.
        String url = context == null ? "" : SystemUtils.getMetaDataString(context, UPLOAD_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = new JSONObject().put("events", events).toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Only 2xx counts as success. Any other status, or any exception caught below, returns
            // false.
            return status >= 200 && status < 300;
        } catch (IOException | JSONException | RuntimeException e) {
            LogUtils.logDebug(TAG, "upload failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
