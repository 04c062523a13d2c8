/*
 * Drives the two-step confirmation of a web login after a QR code scan. On creation it shows the
 * stored user's avatar and name, reads a uuid from the intent, shows a loading dialog and sends
 * step 0 to the server. Pressing the confirm button sends step 1 with the same uuid. Both steps go
 * through setQrcode, whose callback updates the tip text according to the step and the server
 * code. A successful step 1 posts a delayed message to the handler, which returns RESULT_OK and
 * closes the screen.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;
import com.norvedor.smarteducation.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: CaptureLoginActivity.java
 * @Package com.norvedor.smarteducation.activity
 * @Description 扫码验证步骤控制类
 */
@ContentView(R.layout.activity_capturelogin)
public class CaptureLoginActivity extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.user_name)
	private TextView mTvUsername;
	@ViewInject(R.id.avatar)
	private CircularImage mAvatar;
	@ViewInject(R.id.btn_sure)
	private Button mSure;
	@ViewInject(R.id.btn_cancel)
	private Button mCancel;
	@ViewInject(R.id.login_tips)
	private TextView mTips;
	/**
	 * Read once in initData and reused by both steps, so the confirm request names the same
	 * scanned code as the first one.
	 */
	private String uuid;
	/**
	 * Created in initData; both request callbacks dismiss it, so it must exist before any response
	 * arrives.
	 */
	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		Util.getBitmapUtils(this, R.drawable.talk_portrait).display(mAvatar,
				info.getHead_img());
		mTitle.setText("扫码登录");
		mTips.setText("扫码登录确认中");
		mTvUsername.setText(info.getTrue_name());
		uuid = getIntent().getStringExtra(Const.USER_UUID);
		dialog = new LoadingDialog(this);
		dialog.setText("扫码确认中，请稍后...");
		dialog.show();
		// Step 0 starts as soon as the screen opens, with no user action.
		setQrcode(uuid, 0);
	}

	@OnClick(R.id.img_public_back)
	private void OnBackClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_sure)
	private void OnSureClick(View v) {
		// Only changes the text; show is not called here, so a dialog dismissed after step 0 stays
		// hidden during step 1.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setText("确认登录中，请稍后");
		}
		setQrcode(uuid, 1);
	}

	/**
	 * The step goes into the URL built by UrlUtils together with the uuid and the stored login id
	 * and password, and it chooses which tip messages the callback shows.
	 */
	private void setQrcode(String uuid, int step/* 0:扫码，1:登录中 */) {
		ParamUtils utils = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		String url = UrlUtils.getQtcodeUrl("setqrcodeuser", uuid,
				info.getLogin_id(), info.getLogin_pwd(), step);
		RequestManager.getHttpUtils().send(
				HttpRequest.HttpMethod.GET,
				url,
				ParamUtils.getBaseRequestParams(
						),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();

						String result = responseInfo.result;
						try {
							JSONObject jobj = new JSONObject(result);
							int code = jobj.getInt("code");
							// Code 0 counts as success; any other value, or a body that is not
							// JSON, takes the error branches with the same messages.
							if (code == 0) {
								String appname = getResources().getString(
										R.string.my_app_name);
								if (step == 0) {
									mTips.setText("即将登录" + appname
											+ "网页版，请确认是否为本人操作");
									// Showing the confirm button is what lets the user send step
									// 1.
									mSure.setVisibility(View.VISIBLE);
								} else {
									mTips.setText("登录" + appname
											+ "网页版成功，祝您使用愉快");
									// The 2000 ms delay leaves the success text on screen before
									// the handler closes the activity.
									handler.sendEmptyMessageDelayed(1, 2000);
								}
							} else {
								if (step == 0) {
									mTips.setText("扫描出错啦，请重新扫描");
									mSure.setVisibility(View.VISIBLE);
								} else {
									mTips.setText("扫码失败，请确认二维码是否过期");
								}
							}
						} catch (JSONException e) {
							if (step == 0) {
								mTips.setText("扫描出错啦，请重新扫描");
								mSure.setVisibility(View.VISIBLE);
							} else {
								mTips.setText("扫码失败，请确认二维码是否过期");
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// A network failure only shows a toast with the library's message; the tip
						// text and button stay as they were.
						ToastUtils.show(CaptureLoginActivity.this, msg
								+ ",请检查你的网络");
					}

				});
	}

	@OnClick(R.id.btn_cancel)
	private void onCancelClick(View v) {
		finish();
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1, posted after a successful step 1, is handled; other messages are
			// ignored.
			switch (msg.what) {
			case 1:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		};
	};
}
