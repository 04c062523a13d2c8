/*
 * Lets the user write a notice with a title, text, a confirmation flag and receivers, then posts
 * it to "addnotice". Receivers are chosen in MailListActivity and held in mReceivers, which
 * onSendClick checks and publish turns into a JSON array. On a successful reply the activity
 * returns RESULT_OK to its caller and closes; on any other reply it stays open and shows the
 * message.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布公告: title, text, whether receivers must confirm (回执), and the receivers chosen in the
 * contact picker; sent as addnotice.
 */
@ContentView(R.layout.activity_new_notice)
public class NewNoticeActivity extends BaseActivity {

	/**
	 * Request code used both when starting the picker and when matching its answer.
	 */
	private static final int CHOOSE_RECEIVER = 101;

	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.et_notice_title)
	private EditText mNoticeTitle;
	@ViewInject(R.id.et_notice_content)
	private EditText mNoticeContent;
	@ViewInject(R.id.cb_notice_confirm)
	private CheckBox mConfirm;
	@ViewInject(R.id.tv_notice_receiver)
	private TextView mReceiver;

	/**
	 * Starts empty so that the receiver check in onSendClick works before any pick.
	 */
	private List<ContactUserInfo> mReceivers = new ArrayList<ContactUserInfo>();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitle.setText("发布公告");
		dialog = DialogUtil.getprocessDialog(this, "正在发布...");
	}

	@OnClick(R.id.layout_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_notice_receiver)
	private void onReceiverClick(View v) {
		Intent intent = new Intent(this, MailListActivity.class);
		intent.putExtra("executer_type", 1);
		// The present choice is passed to the picker as choose_list.
		intent.putExtra("choose_list", (Serializable) mReceivers);
		startActivityForResult(intent, CHOOSE_RECEIVER);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_RECEIVER && resultCode == RESULT_OK && data != null) {
			// The field is pointed at the list returned by the picker, replacing the earlier list
			// instead of copying into it.
			mReceivers = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			StringBuilder names = new StringBuilder();
			for (ContactUserInfo receiver : mReceivers) {
				// Names are joined with "、" and no leading separator, so receivers A and B give
				// "A、B".
				names.append(names.length() == 0 ? "" : "、").append(receiver.getName());
			}
			mReceiver.setText(names);
		}
	}

	@OnClick(R.id.tv_public_send)
	private void onSendClick(View v) {
		String title = mNoticeTitle.getText().toString().trim();
		// Both texts are trimmed, so whitespace-only input counts as empty, and the trimmed forms
		// are what get sent.
		String content = mNoticeContent.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastUtils.show(this, "请输入公告标题");
		} else if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "请输入公告内容");
		} else if (mReceivers.isEmpty()) {
			ToastUtils.show(this, "请选择接收人");
		} else {
			publish(title, content);
		}
	}

	private void publish(String title, String content) {
		UserInfo info = AppLoader.getmUserInfo();
		JSONArray receivers = new JSONArray();
		try {
			for (ContactUserInfo receiver : mReceivers) {
				// One object with receiver_id and receiver_name is built per chosen contact.
				receivers.put(new JSONObject().put("receiver_id", receiver.getId()).put("receiver_name", receiver.getName()));
			}
		} catch (JSONException e) {
			// Building stops before the dialog is shown, so nothing is sent and no dialog is left
			// open.
			return;
		}
		ParamUtils params = new ParamUtils();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", title);
		params.addBizParam("content", content);
		// The checkbox state is sent as 1 when checked and 0 otherwise.
		params.addBizParam("is_confirm", mConfirm.isChecked() ? 1 : 0);
		params.addBizParam("app_id", UrlUtils.getAppID());
		params.addBizParam("notice_receiver_list", receivers);
		// The dialog is shown only once the parameters are complete, and both callbacks dismiss
		// it.
		dialog.show();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("addnotice"),
				params.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(NewNoticeActivity.this, "发布成功");
							// Tells the starting activity that a notice was added before this
							// screen closes.
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtils.show(NewNoticeActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(NewNoticeActivity.this, msg);
					}
				});
	}
}
