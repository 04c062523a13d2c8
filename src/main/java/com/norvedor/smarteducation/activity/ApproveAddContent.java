/*
 * Lets the user type extra text for an approval and POSTs it to the addsupplement endpoint. The
 * request carries the audit id from the intent and the logged-in user's id and name. onCreate
 * turns the shared title bar's send view into a visible submit button. Tapping it checks the
 * trimmed text, shows a progress dialog and sends the request. On success the screen returns
 * RESULT_OK and closes; otherwise it stays open with the server's message or a failure toast.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

/**
 * 补充内容: the applicant adds text to an approval ("audit_id") that is still waiting.
 */
@ContentView(R.layout.activity_approve_add_content)
public class ApproveAddContent extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView send;
	@ViewInject(R.id.edit_content)
	private EditText mEditText;

	private String mAuditId;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Read once here and reused by every submission; a missing extra leaves it null.
		mAuditId = getIntent().getStringExtra("audit_id");
		title.setText("补充内容");
		send.setText("提交");
		// The send view belongs to the shared title bar, so this screen must make it visible to
		// offer a submit action.
		send.setVisibility(View.VISIBLE);
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_public_send)
	private void onSendClick(View v) {
		// Trimming makes input of only spaces count as empty; for example, "   " is rejected
		// before any request.
		String content = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(this, "请输入补充内容");
			return;
		}
		// Shown only after validation passes, so rejected input never brings up the dialog.
		dialog.show();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils params = new ParamUtils();
		params.addBizParam("audit_id", mAuditId);
		// Needs a logged-in user, since the id and name come from AppLoader's user.
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("content", content);
		RequestManager.getHttpUtils().send(HttpMethod.POST, UrlUtils.getUrl("addsupplement"), params.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// The server's message is shown whether or not the call succeeded.
				ToastUtils.show(ApproveAddContent.this, Parser.getMsg(responseInfo.result));
				if (Parser.isSuccess(responseInfo)) {
					// The caller receives RESULT_OK only if it started this screen for a result.
					// On a server-side refusal the screen stays open, so the text can be sent
					// again.
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// The typed text is kept after a network failure, so a new tap resends it.
				ToastUtils.show(ApproveAddContent.this, R.string.request_failed);
			}
		});
	}
}
