/*
 * Keeps the lock screen settings in table pref of inews_lockscreen.db, created on first open at
 * schema version 1. getPref reads the row with the lowest id, insertPref adds a row and updatePref
 * rewrites one row's lock flag. Nothing here limits the table to one row, so after a second insert
 * getPref still returns the first row.
 */
package com.dorrovik.ad.app.lockscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the lock screen's settings in one pref table.
 */
public class INEWSDatabaseHelper extends SQLiteOpenHelper {
    public INEWSDatabaseHelper(Context context) {
        super(context, "inews_lockscreen.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pref (id INTEGER PRIMARY KEY AUTOINCREMENT, lock_enabled INTEGER, pin TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The first pref row, or null while there is none.
     */
    public INEWSPrefModel getPref() {
        // The pin column is not selected, so INEWSPrefModel carries only the id and the lock flag.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, lock_enabled FROM pref ORDER BY id LIMIT 1", null)) {
            return cursor.moveToFirst() ? new INEWSPrefModel(cursor.getInt(0), cursor.getInt(1)) : null;
        }
    }

    public void insertPref(int lockEnabled, String pin) {
        ContentValues values = new ContentValues();
        values.put("lock_enabled", lockEnabled);
        values.put("pin", pin);
        getWritableDatabase().insert("pref", null, values);
    }

    public void updatePref(INEWSPrefModel prefModel) {
        ContentValues values = new ContentValues();
        values.put("lock_enabled", prefModel.isLockEnabled());
        // Matches by id, so a model whose row is gone changes nothing.
        getWritableDatabase().update("pref", values, "id = ?", new String[]{String.valueOf(prefModel.getId())});
    }
}
