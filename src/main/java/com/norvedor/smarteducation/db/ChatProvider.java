/*
 * Serves the chats table in chat.db through the ContentProvider interface, and every operation
 * uses that table whatever uri is passed. Each write tells the content resolver that CONTENT_URI
 * changed, and cursors from query watch that same URI, so they can reload. The helper opens the
 * database on first use, not in onCreate.
 */
package com.norvedor.smarteducation.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The stored chat and notification messages: table chats of TabConst.Chat, plus the user_id of the
 * user who received a row and the message_type of its notification.
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "com.norvedor.smarteducation.provider.Chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TabConst.Chat.TABLE_NAME);

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The schema version is 1, and the helper's onCreate runs only when chat.db does not exist
		// yet, so edits to the statements below reach only fresh databases.
		helper = new SQLiteOpenHelper(getContext(), "chat.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(TabConst.Chat.CREATE_TAB);
				// The two extra columns are added right after CREATE_TAB in the same onCreate, so
				// every new database has user_id and message_type; they stay NULL on rows whose
				// ContentValues omit them.
				db.execSQL("ALTER TABLE " + TabConst.Chat.TABLE_NAME + " ADD COLUMN user_id TEXT");
				db.execSQL("ALTER TABLE " + TabConst.Chat.TABLE_NAME + " ADD COLUMN message_type INTEGER");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A null sortOrder falls back to DEFAULT_SORT_ORDER, so callers get a fixed order without
		// passing one.
		Cursor cursor = helper.getReadableDatabase().query(TabConst.Chat.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder == null ? TabConst.Chat.DEFAULT_SORT_ORDER : sortOrder);
		// Registering CONTENT_URI, the same URI the writes notify, lets this cursor see changes
		// made by insert, update and delete.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure; the URI built below then ends in -1, and
		// observers are still notified.
		long id = helper.getWritableDatabase().insert(TabConst.Chat.TABLE_NAME, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TabConst.Chat.TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TabConst.Chat.TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.norvedor.chat";
	}
}
