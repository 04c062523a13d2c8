/*
 * SQLiteOpenHelper for one database file at schema version 1. onCreate builds the login table and
 * the two contact tables the first time the file is opened. Each DAO builds its own helper over
 * this same file, and each DAO reads and writes one table.
 */
package com.cydelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The module's database: the logged-in user, the phone's contacts and the server's contacts.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    public static final String TABLE_LOGIN = "login_data";
    public static final String TABLE_CONTACT_LOCAL = "contact_local";
    public static final String TABLE_CONTACT_SERVER = "contact_server";

    public DatabaseManager(Context context) {
        super(context, "tangmeeting.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id as INTEGER PRIMARY KEY becomes the rowid, so there is one row per user;
        // DaoLoginData's CONFLICT_REPLACE relies on this to overwrite a user's row.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (user_id INTEGER PRIMARY KEY, user_name TEXT, email TEXT, mobile TEXT)");
        // The rows have no natural key, so duplicate contacts are allowed; DaoContactLocal always
        // replaces the whole table instead of matching rows.
        db.execSQL("CREATE TABLE " + TABLE_CONTACT_LOCAL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, email TEXT, avatar TEXT)");
        // contact_id is plain TEXT, without a unique constraint, and is separate from the row's
        // own _id.
        db.execSQL("CREATE TABLE " + TABLE_CONTACT_SERVER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT, name TEXT, phone TEXT, email TEXT, avatar TEXT)");
    }

    /**
     * Runs only when the version given to the constructor is above the stored one; while that
     * version stays 1, it is never reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
