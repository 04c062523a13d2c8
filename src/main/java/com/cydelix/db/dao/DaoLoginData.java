/*
 * Per-application singleton over the login table. saveLoginData writes one row per user and
 * overwrites any earlier row with the same user_id. getLoginDataByUserId reads that row back, or
 * gives null when there is none.
 */
package com.cydelix.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.db.DatabaseManager;
import com.cydelix.db.bean.BeanLoginData;

public class DaoLoginData {
    /**
     * A single instance is shared; getInstance is synchronized against two threads racing to
     * create it.
     */
    private static DaoLoginData instance;
    private final Context context;
    private final DatabaseManager db;

    private DaoLoginData(Context context) {
        this.context = context;
        this.db = new DatabaseManager(context);
    }

    /** One per application; a new application (a new process) gets its own. */
    public static synchronized DaoLoginData getInstance(Context context) {
        // Holds the application context only. A different application context, as in a new
        // process, builds a fresh instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DaoLoginData(app);
        }
        return instance;
    }

    public void saveLoginData(BeanLoginData data) {
        ContentValues values = new ContentValues();
        values.put("user_id", data.getUserId());
        values.put("user_name", data.getUserName());
        values.put("email", data.getEmail());
        values.put("mobile", data.getMobile());
        // CONFLICT_REPLACE deletes any row with the same user_id before inserting, so saving user
        // 7 twice leaves one row with the latest values.
        db.getWritableDatabase().insertWithOnConflict(DatabaseManager.TABLE_LOGIN, null,
                values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public BeanLoginData getLoginDataByUserId(int userId) {
        // The id is bound as the string "7", and the column's integer affinity still matches it
        // against the stored 7.
        Cursor c = db.getReadableDatabase().query(DatabaseManager.TABLE_LOGIN,
                new String[]{"user_id", "user_name", "email", "mobile"}, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // moveToFirst is false when no row matches, so a user that was never saved returns
            // null and not an empty bean.
            return c.moveToFirst() ? new BeanLoginData(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)) : null;
        } finally {
            c.close();
        }
    }
}
