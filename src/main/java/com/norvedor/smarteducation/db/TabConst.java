/*
 * Collects table names, column names, CREATE statements and default sort orders for a roster table
 * and a chat table as constants. Nothing here runs SQL: callers execute CREATE_TAB, and because of
 * IF NOT EXISTS it can run again without error. Roster also has public instance fields that mirror
 * one row's columns, without _id.
 */
package com.norvedor.smarteducation.db;

public class TabConst {

	/**
	 * Same string as Roster.TAB_NAME.
	 */
	public static final String TABLE_ROSTER = "roster";

	public static class Roster {
		public static final String TAB_NAME = "roster";

		/**
		 * Because jid is UNIQUE ON CONFLICT REPLACE, inserting an existing jid deletes the old row
		 * and inserts the new one, which gets a fresh _id.
		 */
		public static final String CREATE_TAB = "CREATE TABLE IF NOT EXISTS "
				+ TAB_NAME
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "jid TEXT UNIQUE ON CONFLICT REPLACE, "// 帐号
				+ "alias TEXT, " // 别名
				+ "status_mode INTEGER, " // 状态
				+ "status_message TEXT, " // msg说明
				+ "roster_group TEXT);"; // 分组

		public static final String _ID = "_id";
		public static final String JID = "jid";
		public static final String ALIAS = "alias";
		public static final String STATUS_MODE = "status_mode";
		public static final String STATUS_MESSAGE = "status_message";
		public static final String GROUP = "roster_group";

		/**
		 * Higher status_mode values come first, for example 2 before 0; equal modes are then
		 * ordered by alias ignoring case.
		 */
		public static final String DEFAULT_SORT_ORDER = STATUS_MODE + " DESC, "
				+ ALIAS + " COLLATE NOCASE";

		public int status_mode;
		public String status_message;
		public String jid;
		public String alias;
		public String roster_group;
	}

	public static class Chat {
		public static final String TABLE_NAME = "chats";

		public static final String _ID = "_id";
		public static final String DATE = "date";
		public static final String DIRECTION = "from_me";
		public static final String JID = "jid";
		public static final String MESSAGE = "message";
		/**
		 * The column is named "read" and holds one of the DS_ values below.
		 */
		public static final String DELIVERY_STATUS = "read";
		public static final String PACKET_ID = "pid";
		public static final String TYPE = "type";

		public static final String CREATE_TAB = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DATE + " INTEGER," + DIRECTION + " INTEGER," + JID + " TEXT,"
				+ MESSAGE + " TEXT," + DELIVERY_STATUS + " INTEGER," + PACKET_ID
				+ " TEXT," + TYPE + " INTEGER);";

		/**
		 * Values stored in the from_me column.
		 */
		public static final int INCOMING = 0;
		public static final int OUTGOING = 1;

		/**
		 * Values stored in the read column, rising from 0 to 2.
		 */
		public static final int DS_NEW = 0;
		public static final int DS_SENT_OR_READ = 1;
		public static final int DS_ACKED = 2;

		/**
		 * With AUTOINCREMENT, ascending _id gives insertion order.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
	}
}
