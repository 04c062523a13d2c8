/*
 * Per-application singleton over the server contact table, in the same pattern as the local one.
 * replaceAll empties the table and writes the list the server last sent inside one transaction,
 * and getAll reads it back sorted by name. contact_id keeps the server's id beside the table's own
 * _id.
 */
package com.cydelix.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydelix.db.DatabaseManager;
import com.cydelix.db.bean.BeanContactServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's contacts as the server last sent them; each pull replaces the whole table.
 */
public class DaoContactServer {
    /**
     * A single shared instance; getInstance is synchronized so that it is built only once per
     * application context.
     */
    private static DaoContactServer instance;
    private final Context context;
    private final DatabaseManager db;

    private DaoContactServer(Context context) {
        this.context = context;
        this.db = new DatabaseManager(context);
    }

    /** One per application; a new application (a new process) gets its own. */
    public static synchronized DaoContactServer getInstance(Context context) {
        // An activity context is reduced to its application context, so no screen is held alive.
        // The instance is rebuilt when that context differs by identity.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DaoContactServer(app);
        }
        return instance;
    }

    public void replaceAll(List<BeanContactServer> contacts) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        // The delete and the inserts commit together; an exception before setTransactionSuccessful
        // rolls back everything, including the delete.
        db.beginTransaction();
        try {
            // A null where clause removes every row before the new list goes in.
            db.delete(DatabaseManager.TABLE_CONTACT_SERVER, null, null);
            // An empty list from the server leaves the table empty; a null list throws and the old
            // rows stay.
            for (BeanContactServer contact : contacts) {
                ContentValues values = new ContentValues();
                values.put("contact_id", contact.getContactId());
                values.put("name", contact.getName());
                values.put("phone", contact.getPhone());
                values.put("email", contact.getEmail());
                values.put("avatar", contact.getAvatar());
                // A failed row makes insert return -1 without throwing, so the other rows still
                // commit.
                db.insert(DatabaseManager.TABLE_CONTACT_SERVER, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<BeanContactServer> getAll() {
        List<BeanContactServer> list = new ArrayList<>();
        // Sorted by name with binary collation, so uppercase letters come before lowercase.
        // contact_id comes first, so it is read at index 0 and the name at 1.
        Cursor c = db.getReadableDatabase().query(DatabaseManager.TABLE_CONTACT_SERVER,
                new String[]{"contact_id", "name", "phone", "email", "avatar"}, null, null, null, null, "name");
        try {
            while (c.moveToNext()) {
                // The indices follow the projection above; changing the column list means changing
                // these too.
                list.add(new BeanContactServer(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        } finally {
            // Closing in finally releases the cursor even when a read fails partway.
            c.close();
        }
        return list;
    }
}
