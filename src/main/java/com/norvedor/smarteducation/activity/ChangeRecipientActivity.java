/*
 * Lets the user replace a report's receivers in two steps. On first creation it starts the contact
 * picker, seeded with the current receivers. When the picker returns a selection, it posts that
 * selection to the server together with the report id and the logged-in user. Every path ends in
 * finish(), and only a confirmed server change sets RESULT_OK, so the caller otherwise gets the
 * default RESULT_CANCELED.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.List;

/**
 * 更改接收人 of a report: opens the address book with the current receivers chosen
 * (executer_type, choose_list), then stores the new choice (changereportreceivers) and answers
 * RESULT_OK. Extras: executer_type, account (the report's author), boardid (the report id),
 * choose_list (the receivers).
 */
public class ChangeRecipientActivity extends BaseActivity {
	/**
	 * Request code used when the picker is launched; onActivityResult does not compare it.
	 */
	private static final int PICK = 1;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.getprocessDialog(this, "正在保存...");
		// Launches the picker only on first creation, because after a recreation the picker is
		// already open and its result still comes back here; launching again would stack a second
		// picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, MailListActivity.class);
			// Passes 1 when the caller gave no executer_type.
			intent.putExtra("executer_type", getIntent().getIntExtra("executer_type", 1));
			intent.putExtra("choose_list", getIntent().getSerializableExtra("choose_list"));
			startActivityForResult(intent, PICK);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back, cancel or a missing selection leaves the report as it was and closes with
		// RESULT_CANCELED.
		if (resultCode != RESULT_OK || data == null || data.getSerializableExtra("select_contact") == null) {
			finish();
			return;
		}
		save((List<ContactUserInfo>) data.getSerializableExtra("select_contact"));
	}

	private void save(List<ContactUserInfo> receivers) {
		dialog.show();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("report_id", getIntent().getStringExtra("boardid"));
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		// ReportActivity.people builds the receiver_list value from the chosen contacts.
		paramUtils.addBizParam("receiver_list", ReportActivity.people(receivers));
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changereportreceivers"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// A refusal from the server shows the server's message and finishes
						// without setting a result, so the caller sees RESULT_CANCELED.
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(ChangeRecipientActivity.this, "接收人已更改");
							setResult(RESULT_OK);
						} else {
							ToastUtils.show(ChangeRecipientActivity.this, Parser.getMsg(responseInfo.result));
						}
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Dismisses the dialog before finishing so it does not outlive the
						// activity.
						dialog.dismiss();
						ToastUtils.show(ChangeRecipientActivity.this, msg);
						finish();
					}
				});
	}
}
