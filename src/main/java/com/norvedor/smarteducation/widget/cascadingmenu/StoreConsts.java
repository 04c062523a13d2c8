package com.norvedor.smarteducation.widget.cascadingmenu;

/** The rows of the lists' filter menus; the first row, "全部", means no filter. */
public class StoreConsts {
	/** Approvals: source (navigation 0-4, as ApprovalActivity's shortcuts send 1, 2 and 4), type (in the order of ApprovalListActivity's status table), state. */
	public static final String[] mAppraveFilter1 = { "全部", "待我审批", "我发起的", "抄送我的", "我关注的" };
	/**
	 * Rows follow ApprovalListActivity's status table, so inserting a row moves every later one.
	 */
	public static final String[] mAppraveFilter2 = { "全部", "普通审批", "公务出差审批", "借款单(申请)", "采购计划审批",
			"公章审批", "查档审批", "请假审批", "公务出行审批单", "单据粘贴单", "差旅费报销单", "出国审批", "进修审批", "调岗审批",
			"离职审批", "离职报告" };
	public static final String[] mAppraveFilter3 = { "全部", "待审批", "审批中", "已通过", "已拒绝" };
	/** Tasks: source, state (the values TaskActivity and the workspace pass: 1 我执行的, 2 我发起的, 4 我关注的; 1 进行中). */
	public static final String[] mTaskFilter1 = { "全部", "我执行的", "我发起的", "我负责的", "我关注的", "抄送我的" };
	/**
	 * Index 1 of both task arrays matches the value 1 that the callers pass.
	 */
	public static final String[] mTaskFilter2 = { "全部", "进行中", "已完成", "已逾期", "已取消" };
	/** Appointments: source, state, activity type (会议 0, 培训 10, 讲座 20, 活动 30, 其他 50). */
	public static final String[] mAppointFilter1 = { "全部", "我收到的", "我发出的", "我关注的", "抄送我的" };
	public static final String[] mAppointFilter2 = { "全部", "待审批", "审批中", "已通过", "已拒绝" };
	/**
	 * Rows 1 to 5 stand for the type codes 0, 10, 20, 30 and 50, so a row's index is not its code.
	 */
	public static final String[] mAppointFilter3 = { "全部", "会议", "培训", "讲座", "活动", "其他" };
}
