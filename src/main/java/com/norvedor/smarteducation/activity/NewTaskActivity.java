/*
 * Builds a task with a title, content, deadline, executers and copied receivers, then posts it to
 * "addtask". Executers and receivers are two lists filled from MailListActivity through one picker
 * helper. The request code sent with each pick decides which list and which label the answer
 * updates. Sending needs a title and at least one executer; the first executer becomes the person
 * in charge, and both lists go out as JSON arrays with different keys. The screen closes only
 * after a successful reply.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新建任务: title, content, deadline, executers (the first one is in charge) and people to copy,
 * picked in the address book; 发布 posts it as addtask.
 */
@ContentView(R.layout.activity_new_task)
public class NewTaskActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell the two picks apart.
	 */
	private static final int PICK_EXECUTERS = 1;
	private static final int PICK_RECEIVERS = 2;

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView send;
	@ViewInject(R.id.edt_title)
	private EditText edt_title;
	@ViewInject(R.id.edt_content)
	private EditText edt_content;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_executer)
	private TextView tv_executer;
	@ViewInject(R.id.tv_receiver)
	private TextView tv_receiver;

	private Dialog dialog;
	/**
	 * Both lists keep the same objects for the activity's life; picker answers are copied into
	 * them.
	 */
	private List<ContactUserInfo> executers = new ArrayList<ContactUserInfo>();
	private List<ContactUserInfo> receivers = new ArrayList<ContactUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("新建任务");
		send.setVisibility(View.VISIBLE);
		send.setText("发布");
		// Progress dialog shown while the request in addTask runs.
		dialog = DialogUtil.getprocessDialog(this, "正在发布...");
		// A week from now, as the picker writes it.
		tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L)));
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_time)
	private void onTimeClick(View v) {
		// The picker opens at the present moment, written as yyyyMMddHHmmss, not at the deadline
		// currently shown.
		String start = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, start, DatePickerPopWindow.TimeType.MIN);
		popWindow.setOnTimeChangeListener(new OnTimeChange() {
			@Override
			public void OnTimeChange(String time) {
				// The picked text becomes the deadline and is sent as end_time without any further
				// check.
				tv_time.setText(time);
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@OnClick(R.id.tv_executer)
	private void onExecuterClick(View v) {
		pick(executers, PICK_EXECUTERS);
	}

	@OnClick(R.id.tv_receiver)
	private void onReceiverClick(View v) {
		pick(receivers, PICK_RECEIVERS);
	}

	private void pick(List<ContactUserInfo> chosen, int requestCode) {
		Intent intent = new Intent(this, MailListActivity.class);
		intent.putExtra("executer_type", 1);
		// The list being edited is passed as choose_list, so each pick receives its own earlier
		// choice.
		intent.putExtra("choose_list", (Serializable) chosen);
		startActivityForResult(intent, requestCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or an answer without "select_contact" keeps both earlier choices.
		if (resultCode != RESULT_OK || data == null || data.getSerializableExtra("select_contact") == null) {
			return;
		}
		List<ContactUserInfo> picked = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
		// Any code other than PICK_EXECUTERS is treated as an answer for the receivers.
		List<ContactUserInfo> target = requestCode == PICK_EXECUTERS ? executers : receivers;
		target.clear();
		target.addAll(picked);
		(requestCode == PICK_EXECUTERS ? tv_executer : tv_receiver).setText(names(target));
	}

	private static String names(List<ContactUserInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (ContactUserInfo c : list) {
			// Joins names with "、": A, B and C give "A、B、C", and an empty list gives "".
			sb.append(sb.length() > 0 ? "、" : "").append(c.getName());
		}
		return sb.toString();
	}

	@OnClick(R.id.tv_public_send)
	private void onSendClick(View v) {
		if (TextUtils.isEmpty(edt_title.getText().toString().trim())) {
			ToastUtils.show(this, "请输入任务标题");
		} else if (executers.isEmpty()) {
			ToastUtils.show(this, "请选择执行人");
		} else {
			addTask();
		}
	}

	private void addTask() {
		dialog.show();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		paramUtils.addBizParam("title", edt_title.getText().toString().trim());
		paramUtils.addBizParam("content", edt_content.getText().toString().trim());
		paramUtils.addBizParam("end_time", tv_time.getText().toString());
		// The first contact in the picker's order is the person in charge, and that contact is
		// also sent again inside task_executer_list.
		paramUtils.addBizParam("charge_user_id", executers.get(0).getId());
		paramUtils.addBizParam("charge_user_name", executers.get(0).getName());
		paramUtils.addBizParam("task_executer_list", people(executers, "executer_id", "executer_name"));
		// With no receivers this is an empty JSON array.
		paramUtils.addBizParam("task_receiver_list", people(receivers, "receiver_id", "receiver_name"));
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("addtask"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(NewTaskActivity.this, "发布成功");
							finish();
						} else {
							// A failed reply leaves every field filled in and shows the server's
							// text.
							ToastUtils.show(NewTaskActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(NewTaskActivity.this, msg);
					}
				});
	}

	/**
	 * Key names are passed in because executers and receivers use different ones: executer_id and
	 * executer_name versus receiver_id and receiver_name.
	 */
	private static JSONArray people(List<ContactUserInfo> list, String idKey, String nameKey) {
		JSONArray array = new JSONArray();
		try {
			for (ContactUserInfo c : list) {
				array.put(new JSONObject().put(idKey, c.getId()).put(nameKey, c.getName()));
			}
		} catch (JSONException e) {
			// A JSONException becomes an unchecked exception, so addTask never sends a partly
			// built list.
			throw new IllegalStateException(e);
		}
		return array;
	}
}
