/*
 * Signs a user in with account and password, then brings up the instant-messaging login and
 * contact cache before moving on to HomeActivity. The server request runs first; on success the
 * user is stored in SharedPreferences and AppLoader, and IMInitClass is started with this
 * activity's handler. The jump to the home screen happens only when that handler receives message
 * 1001. Every failure path goes through loginFailed, which hides the dialog and re-enables the
 * button.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.norvedor.smarteducation.util.IMInitClass;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ToastUtils;

/**
 * 登录：账号（退出登录时由 extra "account" 带回）和密码。登录成功后保存用户，登录即时通讯并缓存通讯录，再进入首页。
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	/** 即时通讯账号的密码，与 HomeActivity 登录即时通讯时相同 */
	private static final String IM_PASSWORD = "123456";

	@ViewInject(R.id.et_account)
	private EditText mAccount;
	@ViewInject(R.id.et_password)
	private EditText mPassword;
	@ViewInject(R.id.btn_login)
	private Button mLogin;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		dialog = DialogUtil.getLoginDialog(this);
		String account = getIntent().getStringExtra("account");
		// An empty or missing extra leaves the account field as the layout has it.
		if (!TextUtils.isEmpty(account)) {
			mAccount.setText(account);
		}
	}

	@OnClick(R.id.btn_login)
	private void onLoginClick(View v) {
		String account = mAccount.getText().toString().trim();
		// The password is sent exactly as typed, unlike the account, which is trimmed.
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtils.show(this, "请输入账号");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, "请输入密码");
		} else {
			login(account, password);
		}
	}

	private void login(String account, String password) {
		// The button stays disabled until loginFailed or the move to HomeActivity, so repeated
		// taps cannot start a second request.
		mLogin.setEnabled(false);
		dialog.show();
		ParamUtils param = new ParamUtils();
		param.addBizParam("login_id", account);
		param.addBizParam("login_pwd", password);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("login"), param.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserInfo info = Parser.toDataEntity(responseInfo, UserInfo.class);
				// Both checks are needed: a success code whose user data cannot be parsed still
				// counts as a failed login.
				if (Parser.isSuccess(responseInfo) && info != null) {
					saveUser(info);
					IMInitClass im = new IMInitClass(LoginActivity.this, handler);
					im.setOnFinishListener(new IMInitClass.OnFinishListener() {
						// Left empty because the next step is driven by message 1001 on the
						// handler, not by this callback.
						@Override
						public void onFinish() {
						}

						@Override
						public void onError() {
							// IMInitClass asks to log in again: the start screen must not skip the login
							SPUtils.put(LoginActivity.this, "user_id", "");
							loginFailed(null);
						}
					});
					// The instant-messaging login uses the server's user_id as its account.
					im.LoginIM(info.getUser_id(), IM_PASSWORD, 0);
				} else {
					loginFailed(Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's own failure message is replaced by a fixed string resource.
				loginFailed(getString(R.string.request_failed));
			}
		});
	}

	/** 保存登录用户：StartActivity 凭 user_id 和 create_time 判断是否免登录 */
	private void saveUser(UserInfo info) {
		SPUtils.put(this, "user_id", info.getUser_id());
		// create_time records the moment of login in milliseconds.
		SPUtils.put(this, "create_time", System.currentTimeMillis());
		SPUtils.put(this, "permissions", info.getPermissions());
		SPUtils.put(this, "head_img", info.getHead_img());
		SPUtils.put(this, "push_type", info.getPush_type());
		AppLoader.setmUserInfo(info);
	}

	/**
	 * A null msg restores the form without a toast, as happens after an instant-messaging error.
	 */
	private void loginFailed(String msg) {
		dialog.dismiss();
		mLogin.setEnabled(true);
		if (msg != null) {
			ToastUtils.show(this, msg);
		}
	}

	/** IMInitClass 缓存好通讯录后发 1001 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored, and the dialog stays up while they arrive.
			if (msg.what == 1001) {
				dialog.dismiss();
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
				// finish takes the login screen off the back stack, so back from the home screen
				// does not return here.
				finish();
			}
		}
	};
}
