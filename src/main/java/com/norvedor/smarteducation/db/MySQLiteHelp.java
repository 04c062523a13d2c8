/*
 * Defines the SQLite database "contacts.db" through SQLiteOpenHelper, with a contacts table and an
 * organization table whose column names are public constants, so that other code can build queries
 * with the same strings. The tables are created by onCreate, which SQLiteOpenHelper runs only when
 * the database file does not yet exist. Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade,
 * which here changes no schema.
 */
package com.norvedor.smarteducation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelp extends SQLiteOpenHelper {

	// 联系人对应的数据库字段
	public static final String CONTACTS_ID = "cid";
	public static final String CONTACTS_NAME = "name";
	public static final String CONTACTS_AVATAR = "avatar";
	// 首字母大写
	public static final String CONTACTS_INITIAL = "initial";
	public static final String CONTACTS_PINYIN = "pinyin";
	public static final String CONTACTS_FULL_INITIAL = "full_initial";
	public static final String CONTACTS_MOBLIE_PHONE = "moblie_phone";
	public static final String CONTACTS_TELEPHONE = "telephone";
	public static final String CONTACTS_EMAIL = "email";
	public static final String CONTACTS_DEPARTMENT = "department";
	public static final String CONTACTS_NICK_NAME = "nick_name";
	public static final String CONTACTS_ORG_ID = "org_id";
	public static final String CONTACTS_ORG_CODE = "org_code";
	public static final String CONTACTS_SELECT_CONTENT = "select_content";
	public static final String CONTACTS_ORG_NAME = "org_name";
	public static final String CONTACTS_SIGN_TEXT = "sign_text";
	/**
	 * The only contacts column declared as int; every other contacts column apart from _id is
	 * varchar(255).
	 */
	public static final String CONTACTS_SORT = "sort";

	// 组织机构对应的数据库字段
	public static final String ORGANIZE_ORG_ID = "id";
	public static final String ORGANIZE_PARENT_ID = "pid";
	/**
	 * Same string as CONTACTS_NAME, but used in the organization table, so the two never clash.
	 */
	public static final String ORGANIZE_ORG_NAME = "name";
	public static final String ORGANIZE_ORG_CODE = "code";
	public static final String ORGANIZE_ORDER = "org_order";
	public static final String ORGANIZE_USER_ORDERTYPE = "ordertype";

	public static final String CONTACTS_TABLE = "contacts_table";
	public static final String ORGANIZE_TABLE = "organize_table";

	/**
	 * Both values go to the SQLiteOpenHelper constructor: the name picks the file, and the version
	 * decides whether onCreate or onUpgrade runs when the database is opened.
	 */
	private static String DB_NAME = "contacts.db";
	private static int DB_VERSION = 8;

	/**
	 * Building the helper does not open the file; the database is created or opened on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public MySQLiteHelp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce the 255 length in varchar(255), so longer strings are stored
		// whole.
		String sql = "CREATE TABLE " + CONTACTS_TABLE + "(_id Integer primary key," + CONTACTS_ID + " varchar(255)," + CONTACTS_NAME + " varchar(255),"
				+ CONTACTS_AVATAR + " varchar(255)," + CONTACTS_INITIAL + " varchar(255)," + CONTACTS_PINYIN + " varchar(255)," + CONTACTS_MOBLIE_PHONE
				+ " varchar(255)," + CONTACTS_TELEPHONE + " varchar(255)," + CONTACTS_EMAIL + " varchar(255)," + CONTACTS_DEPARTMENT + " varchar(255),"
				+ CONTACTS_NICK_NAME + " varchar(255)," + CONTACTS_ORG_ID + " varchar(255)," + CONTACTS_ORG_CODE + " varchar(255)," + CONTACTS_SELECT_CONTENT
				+ " varchar(255)," + CONTACTS_ORG_NAME + " varchar(255)," + CONTACTS_SIGN_TEXT + " varchar(255)," + CONTACTS_SORT + " int)";
		db.execSQL(sql);

		// Organization rows store org_order as int, so ordering by it is numeric, while ordertype
		// stays text.
		String sql1 = "CREATE TABLE " + ORGANIZE_TABLE + "(_id Integer primary key," + ORGANIZE_ORG_ID + " varchar(255)," + ORGANIZE_ORG_CODE + " varchar(255),"
				+ ORGANIZE_ORG_NAME + " varchar(255)," + ORGANIZE_PARENT_ID + " varchar(255)," + ORGANIZE_ORDER + " int," + ORGANIZE_USER_ORDERTYPE
				+ " varchar(255))";
		db.execSQL(sql1);

	}

	/**
	 * Runs when DB_VERSION is higher than the version stored in the file; with an empty body the
	 * existing tables keep their old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
