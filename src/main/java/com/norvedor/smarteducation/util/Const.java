package com.norvedor.smarteducation.util;

import android.os.Environment;

import com.norvedor.smarteducation.R;

/** Names and values that the screens share: extras keys, settings keys and the workspace tiles. */
public class Const {
	// extras keys
	public static final String RELATE_LIST = "relate_list";
	public static final String ASSOCIATE_APPROVE = "associate_approve";
	public static final String APPROVE_NO = "approve_no";
	public static final String MEETING_DATA = "meeting_data";
	public static final String USER_UUID = "user_uuid";
	public static final String PERSON_INFO = "person_info";
	public static final String CHANGEPASSWORD_TYPE = "changepassword_type";
	/**
	 * Keys and values of the extras that screens pass each other.
	 */
	public static final String STATUS = "status";
	/** Settings key: "1" once the saved workspace layout was reset after an update. */
	public static final String IF_CLEAR = "if_clear";

	/** The folder of downloaded files, offered by the file picker. */
	public static final String FILE_DOWN = Environment.getExternalStorageDirectory().getPath() + "/Download";
	/** The add-attachment menu: picture, file, downloaded file. */
	public static final String[] OPERATOR_FILE = { "图片", "文件", "下载的文件" };
	/** Part of a banner's height that it slides up when its list scrolls. */
	public static final double ANIM_PERCENTAGE = 0.5;

	/** Workspace tiles of the staff app; the index is the tile's id. */
	public static final String[] table_texts = { "发布通知", "审批", "任务", "工作汇报", "公务签批", "电子公文",
			"公文流转", "查阅登记", "数据服务", "预约办公室", "公文管理" };
	/**
	 * Parallel to table_texts and images: all three hold 11 entries in the same order, so one
	 * index picks a tile's title, description and icon.
	 */
	public static final String[] descriptions = { "发布和查看通知", "发起和处理审批", "分派和跟进任务", "提交工作汇报",
			"签批公务文件", "查看电子公文", "公文流转", "查阅登记", "查询数据服务", "预约办公室", "管理公文" };
	/**
	 * The order must match table_texts, because the tile's id indexes all three arrays.
	 */
	public static final int[] images = { R.drawable.ws_notice, R.drawable.ws_approval, R.drawable.ws_task,
			R.drawable.ws_report, R.drawable.ws_sign, R.drawable.ws_document, R.drawable.ws_flow,
			R.drawable.ws_register, R.drawable.ws_data, R.drawable.ws_appointment, R.drawable.ws_manage };

	/** Tiles of the student app. */
	public static final String[] stu_table_texts = { "通知", "课程表", "成绩", "考勤", "作业", "数据服务", "预约", "公文" };
	/**
	 * Parallel to stu_table_texts and stu_images: all three hold 8 entries, matched by index.
	 */
	public static final String[] stu_descriptions = { "查看通知", "查看课程表", "查询成绩", "查看考勤", "查看作业",
			"查询数据服务", "预约办公室", "查看公文" };
	/**
	 * Icons are reused from the staff tiles; only the order ties each icon to its student tile.
	 */
	public static final int[] stu_images = { R.drawable.ws_notice, R.drawable.ws_approval, R.drawable.ws_task,
			R.drawable.ws_report, R.drawable.ws_sign, R.drawable.ws_data, R.drawable.ws_appointment,
			R.drawable.ws_document };
}
