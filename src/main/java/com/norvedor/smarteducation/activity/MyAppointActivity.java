/*
 * Screen where the signed-in user writes an opinion on an appointment and then approves or rejects
 * it. The "approvel_status" extra picks the mode: 0 approves, and any other value rejects.
 * onCreate injects the views, then init reads the intent extras and the current user. A submit
 * click checks the opinion text and calls agreeApprove or disagreeapprove, which each POST to the
 * server and finish with RESULT_OK when the response code is 0. In approve mode a next approver
 * can be picked from MailListActivity; the pick is kept in mExecuter and sent with the approval.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.List;

/**
 * 预约审批
 * 
 */
@ContentView(R.layout.activity_myreport)
public class MyAppointActivity extends Activity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.iv_public_back)
	private ImageView mBack;
	@ViewInject(R.id.tv_public_send)
	private TextView mConfirm;
	@ViewInject(R.id.ev_reporet)
	private EditText mEtReporet;
	@ViewInject(R.id.layout_executer)
	private RelativeLayout mExecuterLayout;
	@ViewInject(R.id.tv_executer)
	private TextView mExecuterView;
	/**
	 * Next approver, set only by onActivityResult; while it is null, an approval sends empty
	 * next_user_id and next_user_name values.
	 */
	private Executer mExecuter;
	/**
	 * Id of whoever created the appointment, from the "creater_id" extra, compared against the
	 * chosen next approver.
	 */
	private String mCreateId;

	/**
	 * Opinion text captured at submit time and read by both request methods.
	 */
	private String content;
	private Dialog mLoginDialog;
	private String id;
	private int status = 0;// 1代表驳回，0代表同意

	/**
	 * 个人信息
	 */
	UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, because init uses the fields that this call fills from the
		// @ViewInject annotations.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mLoginDialog = DialogUtil.getprocessDialog(this, "数据存储中...");
		mConfirm.setText("提交");
		mConfirm.setVisibility(View.VISIBLE);
		mTitle.setText("审批");
		mExecuterView.setText("选择下一审批人:");
		AppLoader.getInstance();
		// The user's id and name are sent with both requests, and the id is compared with the next
		// approver's.
		info = AppLoader.getmUserInfo();
		id = getIntent().getStringExtra("appoint_id");
		status = getIntent().getIntExtra("approvel_status", 0);
		mCreateId = getIntent().getStringExtra("creater_id");
		// The next-approver row is shown only in approve mode because the reject request carries
		// no next-user fields.
		if (status == 0) {
			mExecuterLayout.setVisibility(View.VISIBLE);
		} else {
			mExecuterLayout.setVisibility(View.GONE);
		}
		// Puts the cursor after any text already in the opinion field.
		mEtReporet.setSelection(mEtReporet.getText().toString().length());
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_public_send)
	private void onConfirmClick(View v) {
		content = mEtReporet.getText().toString();
		// An empty opinion stops both actions, so no request is sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "请输入审批意见");
		} else {
			if (status == 0) {
				agreeApprove();
			} else {
				disagreeapprove();
			}
		}
	}

	@OnClick(R.id.layout_executer)
	private void onExecutorClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		// Request code 10 is the one onActivityResult checks for.
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == RESULT_OK) {
			// Only the first returned contact is used; a null or empty list keeps the previous
			// mExecuter.
			List<ContactUserInfo> mChoose = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			if (mChoose != null && mChoose.size() > 0) {
				mExecuter = new Executer();
				mExecuter.setExecuter_id(mChoose.get(0).getId());
				mExecuter.setExecuter_name(mChoose.get(0).getName());
				mExecuter.setExecuter_login_id(mChoose.get(0).getLogin_id());
				mExecuterView.setText("下一审批人：" + mChoose.get(0).getName());
			}
		}
	}

	/**
	 * 同意
	 */
	private void agreeApprove() {
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("user_id", info.getUser_id());// 审批用户id
		paramUtils.addBizParam("user_name", info.getTrue_name());// 审批用户姓名
		paramUtils.addBizParam("appointment_id", id);// 预约id
		paramUtils.addBizParam("content", content);
		if (mExecuter != null) {
			// A blank creator id also rejects any chosen approver: with mCreateId "" and mExecuter
			// set, the toast shows and the method returns before the dialog opens.
			if (TextUtils.isEmpty(mCreateId) || (mCreateId.equals(mExecuter.getExecuter_id()))) {
				ToastUtils.show(this, "不能选择预约发起人作为下一个审批人");
				return;
			}
			// Approvers may not name themselves as the next approver.
			if (info.getUser_id().equals(mExecuter.getExecuter_id())) {
				ToastUtils.show(this, "不能再选择自己作为审批人");
				return;
			}
			paramUtils.addBizParam("next_user_id", mExecuter.getExecuter_id()); // 下一个审批人id
			paramUtils.addBizParam("next_user_name", mExecuter.getExecuter_name());// 下一个审批人姓名
		} else {
			paramUtils.addBizParam("next_user_id", "");
			paramUtils.addBizParam("next_user_name", "");
		}
		// The dialog opens only after the checks, so an early return never leaves it showing.
		mLoginDialog.show();
		String url = UrlUtils.getUrl("getappointagree");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoginDialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(getApplicationContext(), resp.getMsg());
				// Code 0 means success, so the launching activity gets RESULT_OK; otherwise a
				// second toast shows the message parsed from the raw result.
				if (resp.getCode() == 0) {
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.show(MyAppointActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoginDialog.dismiss();
				ToastUtils.showCenter(getApplicationContext(), msg);
			}
		});

	}

	/**
	 * 驳回
	 */
	private void disagreeapprove() {
		// A rejection has no checks, so the dialog opens at once, and no next-user fields are
		// sent.
		mLoginDialog.show();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("appointment_id", id);// 预约id
		paramUtils.addBizParam("content", content);
		paramUtils.addBizParam("user_id", info.getUser_id());// 审批用户id
		paramUtils.addBizParam("user_name", info.getTrue_name());// 审批用户姓名
		String url = UrlUtils.getUrl("getappointdisagree");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoginDialog.dismiss();
				RespEntity<String> resp = Parser.toRespEntity(responseInfo, String.class);
				ToastUtils.show(getApplicationContext(), resp.getMsg());
				if (resp.getCode() == 0) {
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.show(MyAppointActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoginDialog.dismiss();
				ToastUtils.showCenter(getApplicationContext(), "onFailure");
			}
		});
	}
}
