/*
 * Per-application singleton over the local contact table. replaceAll deletes every row and writes
 * the new list inside one transaction, so the table holds either the whole old list or the whole
 * new one. getAll reads every row back, sorted by name, into new beans. The instance builds its
 * own DatabaseManager over the shared database file.
 */
package com.cydelix.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.db.DatabaseManager;
import com.cydelix.db.bean.BeanContactLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts as last read; each read replaces the whole table.
 */
public class DaoContactLocal {
    /**
     * Shared by all callers; getInstance is synchronized so two threads cannot each build one.
     */
    private static DaoContactLocal instance;
    private final Context context;
    private final DatabaseManager db;

    private DaoContactLocal(Context context) {
        this.context = context;
        this.db = new DatabaseManager(context);
    }

    /** One per application; a new application (a new process) gets its own. */
    public static synchronized DaoContactLocal getInstance(Context context) {
        // Keyed by the application context, so an activity passed in is not held. An identity
        // mismatch, as in a new process, builds a new instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DaoContactLocal(app);
        }
        return instance;
    }

    public void replaceAll(List<BeanContactLocal> contacts) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        // If an insert throws, endTransaction runs without setTransactionSuccessful, which rolls
        // back the delete, so the old rows remain.
        db.beginTransaction();
        try {
            // A null where clause deletes every row.
            db.delete(DatabaseManager.TABLE_CONTACT_LOCAL, null, null);
            // An empty list leaves the table empty; a null list throws inside the transaction,
            // which rolls back the delete.
            for (BeanContactLocal contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("name", contact.getName());
                values.put("phone", contact.getPhone());
                values.put("email", contact.getEmail());
                values.put("avatar", contact.getAvatar());
                // insert reports a failed row by returning -1, not by throwing, so the transaction
                // still commits without that row.
                db.insert(DatabaseManager.TABLE_CONTACT_LOCAL, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<BeanContactLocal> getAll() {
        List<BeanContactLocal> list = new ArrayList<>();
        // Sorted by name with SQLite's default binary collation, so "Zoe" comes before "adam". The
        // projection order fixes the indices 0 to 3 read below.
        Cursor c = db.getReadableDatabase().query(DatabaseManager.TABLE_CONTACT_LOCAL,
                new String[]{"name", "phone", "email", "avatar"}, null, null, null, null, "name");
        try {
            while (c.moveToNext()) {
                list.add(new BeanContactLocal(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            // The cursor is closed even when building a bean throws.
            c.close();
        }
        return list;
    }
}
