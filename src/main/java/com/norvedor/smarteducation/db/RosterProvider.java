/*
 * Stores the roster in one SQLite table and exposes it through a ContentProvider. onCreate only
 * builds the open helper; the database file is first opened by the first query, insert, update or
 * delete. Each write notifies observers of CONTENT_URI, and each query cursor is registered on
 * that same URI, so open cursors learn of every change. The helper runs TabConst.Roster.CREATE_TAB
 * only when the database file is first created.
 */
package com.norvedor.smarteducation.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The XMPP roster: table roster of TabConst.Roster.
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = "com.norvedor.smarteducation.provider.Roster";
	/**
	 * Change notifications use this URI, and the URIs returned by insert are built on it.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TabConst.Roster.TAB_NAME);

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Version 1 of roster.db. The SQLiteOpenHelper constructor does not open the file, so this
		// provider's onCreate stays cheap.
		helper = new SQLiteOpenHelper(getContext(), "roster.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(TabConst.Roster.CREATE_TAB);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri argument is not read, so every query goes to the one roster table. A null
		// sortOrder falls back to DEFAULT_SORT_ORDER.
		Cursor cursor = helper.getReadableDatabase().query(TabConst.Roster.TAB_NAME, projection, selection,
				selectionArgs, null, null, sortOrder == null ? TabConst.Roster.DEFAULT_SORT_ORDER : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TabConst.Roster.TAB_NAME, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		// SQLiteDatabase.insert returns -1 when the row could not be inserted, so that case yields
		// CONTENT_URI/-1.
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TabConst.Roster.TAB_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TabConst.Roster.TAB_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.norvedor.roster";
	}
}
