/*
 * Opens the SQLite database that holds config records at schema version 1. It creates the table
 * with a SQL string when the database file is first made. The database name, create statement and
 * log text all come from decrypt calls at run time. onUpgrade is empty, so raising
 * DATABASE_VERSION leaves the existing table as it is.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class ConfigDatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_NAME = null;

    private static final int DATABASE_VERSION = 1;

    public ConfigDatabaseHelper(Context context) {
        // SQLiteOpenHelper opens the database lazily, so onCreate runs on the first
        // getWritableDatabase or getReadableDatabase call, not here.
        super(context, Base64DecryptUtils.decrypt(new byte[]{}, 194), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_SQL = HexDecryptUtils.decrypt(new byte[]{}, 91);
        // Runs only when the database file does not exist yet, so changing this statement does not
        // affect databases already created.
        db.execSQL(CREATE_TABLE_SQL);
        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 185), HexDecryptUtils.decrypt(new byte[]{}, 244));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public static final String COLUMN_ID = null;
    public static final String COLUMN_NAME = null;
    public static final String COLUMN_DATA = null;
    public static final String COLUMN_TIME = null;
    public static final String COLUMN_PRIORITY = null;
    public static final String COLUMN_EXTRA = null;
    public static final String COLUMN_TYPE = null;
    public static final String COLUMN_STATUS = null;
}
