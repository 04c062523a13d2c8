/*
 * Changes the logged-in user's password. Three fields are checked locally, then the old and new
 * passwords are POSTed with the user's login id to the changepassword endpoint. If the response is
 * a success and also parses into a UserInfo, AppLoader.setmUserInfo stores the returned user and
 * the screen closes. Otherwise the server's message or a request-failed toast is shown and the
 * screen stays open.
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
import com.lidroid.xutils.http.client.HttpRequest;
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

/** 修改密码（我的 → 修改密码） */
@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.et_old_password)
	private EditText mOldPassword;
	@ViewInject(R.id.et_new_password)
	private EditText mNewPassword;
	@ViewInject(R.id.et_confirm_password)
	private EditText mConfirmPassword;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before any of the fields are read.
		ViewUtils.inject(this);
		mTitle.setText("修改密码");
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_submit)
	private void onSubmitClick(View v) {
		String oldPwd = mOldPassword.getText().toString();
		String newPwd = mNewPassword.getText().toString();
		// Checks run in order and stop at the first failure: empty old password, then empty new
		// password, then a mismatch. Only the new password is compared with the confirmation, so
		// an empty confirmation fails the equality test once a new password is entered. Values are
		// not trimmed, so spaces count as characters.
		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtils.show(this, "请输入原密码");
		} else if (TextUtils.isEmpty(newPwd)) {
			ToastUtils.show(this, "请输入新密码");
		} else if (!newPwd.equals(mConfirmPassword.getText().toString())) {
			ToastUtils.show(this, "两次输入的新密码不一致");
		} else {
			changePassword(oldPwd, newPwd);
		}
	}

	/** 服务器返回修改后的用户，扫码登录等处用到的密码随之更新 */
	private void changePassword(String oldPwd, String newPwd) {
		// The dialog is shown only after every local check has passed.
		dialog.show();
		ParamUtils param = new ParamUtils();
		// Needs a logged-in user; the login id tells the server whose password changes.
		param.addBizParam("login_id", AppLoader.getmUserInfo().getLogin_id());
		param.addBizParam("old_pwd", oldPwd);
		param.addBizParam("new_pwd", newPwd);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changepassword"), param.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// Parsed before the success check; a success response without a user body falls to
				// the else branch and shows the server's message without updating anything.
				UserInfo info = Parser.toDataEntity(responseInfo, UserInfo.class);
				if (Parser.isSuccess(responseInfo) && info != null) {
					// setmUserInfo both replaces the in-memory user and writes it to preferences,
					// so later reads, even after a restart, see the server's copy.
					AppLoader.setmUserInfo(info);
					ToastUtils.show(ChangePasswordActivity.this, "密码修改成功");
					finish();
				} else {
					// Covers both a server refusal, such as a wrong old password, and a success
					// without a usable user body.
					ToastUtils.show(ChangePasswordActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// The entered passwords stay in the fields, so the user can submit again.
				ToastUtils.show(ChangePasswordActivity.this, R.string.request_failed);
			}
		});
	}
}
