/*
 * Shows one task and lets its executers act on it. The task id comes from the intent, and the
 * detail is fetched again on every onResume. setData then rewrites the header fields and the
 * executer list. It shows the report box only when the logged-in user is an executer still under
 * status 10 and the task is in progress. execute posts a report or a finish for that user, then
 * fetches the detail again so the screen shows the new state. Other taps open the full name list
 * or the task's discussion, both keyed by the same task id.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ExecuterAdapter;
import com.norvedor.smarteducation.bean.TaskDetail;
import com.norvedor.smarteducation.bean.TaskExecuter;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情: the task, its executers (the sender may remind those who haven't reported), and for an
 * executer who hasn't finished, a report box with 汇报 (status 21) and 完成 (status 11).
 * Extras: task_id, task_title, is_speak (open the discussion at once).
 */
@ContentView(R.layout.activity_task_detail)
public class TaskDetailAcitivity extends BaseActivity {
	/**
	 * Indexed by the task's status code; index 0 is a blank placeholder so codes 1 to 4 map
	 * directly.
	 */
	private static final String[] STATES = { "", "进行中", "已完成", "已逾期", "已取消" };

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.head_image)
	private CircularImage head_image;
	@ViewInject(R.id.task_sender)
	private TextView sender;
	@ViewInject(R.id.task_title)
	private TextView task_title;
	@ViewInject(R.id.task_content)
	private TextView content;
	@ViewInject(R.id.task_end_time)
	private TextView end_time;
	@ViewInject(R.id.task_state)
	private TextView state;
	@ViewInject(R.id.executerlistview)
	private ListView executer_listview;
	@ViewInject(R.id.layout_execute)
	private LinearLayout layout_execute;
	@ViewInject(R.id.edt_report)
	private EditText edt_report;

	private Dialog dialog;
	/**
	 * The logged-in user, read once in onCreate; its id is used for the detail request, the sender
	 * and executer checks, and the posts.
	 */
	private UserInfo info;
	private String task_id;
	/**
	 * Null until the first detail response arrives; onAllClick checks this before using it.
	 */
	private TaskDetail detail;
	private List<TaskExecuter> executers = new ArrayList<TaskExecuter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		info = AppLoader.getmUserInfo();
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		task_id = getIntent().getStringExtra("task_id");
		String name = getIntent().getStringExtra("task_title");
		// The title passed by the caller shows at once; without one, a generic title is used.
		title.setText(TextUtils.isEmpty(name) ? "任务详情" : name);
		if (getIntent().getBooleanExtra("is_speak", false)) {
			// The chat opens above this screen right away; the detail still loads in onResume, so
			// it is ready when the user comes back.
			toSpeakActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the task each time the user returns, for
		// example from the chat or the name list.
		getTaskDetail();
	}

	private void getTaskDetail() {
		dialog.show();
		String url = UrlUtils.getUrl("gettaskdetail", task_id, info.getUser_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							// The new detail replaces the old one before setData reads it.
							detail = Parser.toDataEntity(responseInfo, TaskDetail.class);
							setData();
						} else {
							ToastUtils.show(TaskDetailAcitivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(TaskDetailAcitivity.this, msg);
					}
				});
	}

	private void setData() {
		Util.getBitmapUtils(this, R.drawable.talk_portrait).display(head_image, detail.getU_head_img());
		sender.setText(detail.getU_name() + " 发布于 " + detail.getCreated_time());
		task_title.setText(detail.getTitle());
		content.setText(detail.getContent());
		end_time.setText("截止：" + detail.getEnd_time());
		int status = detail.getStatus();
		// Codes outside 1 to 4 show no state text, e.g. status 2 shows "已完成" and 0 or 7 show
		// nothing.
		state.setText(status > 0 && status < STATES.length ? STATES[status] : "");
		executers.clear();
		// The list is cleared and refilled so that each reload replaces the executers instead of
		// adding to them.
		executers.addAll(detail.getTask_executer_list());
		executer_listview.setAdapter(new ExecuterAdapter(executers, this, task_id,
				info.getUser_id().equals(detail.getU_id()), detail.getCharge_user_id()));
		// The report box is for an executer who has not finished yet.
		boolean open = false;
		for (TaskExecuter executer : executers) {
			// The box opens if any row for the current user has status 10 or lower, e.g. a row
			// already at 11 after finishing doesn't open it.
			open |= executer.getExecuter_id().equals(info.getUser_id()) && executer.getStatus() <= 10;
		}
		// Even an open executer sees no box unless the task is in progress (status 1).
		layout_execute.setVisibility(open && status == 1 ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.task_all)
	private void onAllClick(View v) {
		Intent intent = new Intent(this, TaskNameListActivity.class);
		intent.putExtra("task_id", task_id);
		// Before the detail has loaded the user is treated as not the sender.
		intent.putExtra("task_sender", detail != null && info.getUser_id().equals(detail.getU_id()));
		startActivity(intent);
	}

	@OnClick(R.id.task_report)
	private void onReportClick(View v) {
		// A report needs text; finishing (below) may be sent with an empty box.
		if (TextUtils.isEmpty(edt_report.getText().toString().trim())) {
			ToastUtils.show(this, "请输入汇报内容");
			return;
		}
		execute(21);
	}

	@OnClick(R.id.task_finish)
	private void onFinishClick(View v) {
		execute(11);
	}

	@OnClick(R.id.speak)
	private void onSpeakClick(View v) {
		toSpeakActivity();
	}

	private void toSpeakActivity() {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("speak_id", task_id);
		// Speak type 1: speak_id is a task id.
		intent.putExtra("speak_type", 1);
		startActivity(intent);
	}

	/** Reports progress (21) or finishes the task (11) as the logged-in executer. */
	private void execute(final int status) {
		dialog.show();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("task_id", task_id);
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		paramUtils.addBizParam("status", status);
		// The box text goes with both actions; for a finish it may be empty.
		paramUtils.addBizParam("content", edt_report.getText().toString().trim());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("executetask"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							// The toast depends on which action was sent: 11 gives "任务已完成", any
							// other code "汇报成功".
							ToastUtils.show(TaskDetailAcitivity.this, status == 11 ? "任务已完成" : "汇报成功");
							// The box is cleared only after the server accepts the post, so a
							// failed post keeps the typed text.
							edt_report.setText("");
							// The reload lets setData recompute the executer rows, the state and
							// whether the report box stays shown.
							getTaskDetail();
						} else {
							ToastUtils.show(TaskDetailAcitivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(TaskDetailAcitivity.this, msg);
					}
				});
	}
}
