/*
 * Shows the system settings screen, loads each toggle's state from SharedPreferences-backed
 * SPUtils, and reacts to taps on the settings rows. Email and short message push are bits in an
 * integer push_type mask that is sent to the server; the local state changes only after the server
 * accepts it. Sign push and the wifi check are stored locally only, and other rows open wifi
 * settings, the scanner or a dialog for clearing notices.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.ToggleButton;
import com.norvedor.smarteducation.widget.dialog.KXDialog;

import java.util.regex.Pattern;

@ContentView(value = R.layout.activity_system_setting)
public class SystemSettingActivity extends BaseActivity {

	@ViewInject(value = R.id.iv_public_back)
	private ImageView back;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.set_notice_push)
	private ToggleButton mNoticePush;
	@ViewInject(R.id.set_sign_push)
	private ToggleButton mSignPush;
	@ViewInject(R.id.set_email)
	private ToggleButton mEmailPush;
	@ViewInject(R.id.set_shortmessage)
	private ToggleButton mShortMessagePush;
	@ViewInject(R.id.checke_wifi)
	private ToggleButton mcheckWifi;

	/**
	 * When true, the sign toggle is shown off, and when false it is shown on.
	 */
	private boolean kaoqin;
	private boolean mEmail = false;
	private boolean mDuanxin = false;

	/**
	 * The default of true matches the default that init passes to SPUtils for check_wifi.
	 */
	private boolean mWifiCheck=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		title.setText("系统设置");

		// The stored flags are read first so the bit checks below can fall back on them.
		kaoqin = (Boolean) SPUtils.get(this, "kaoqin", false);
		mDuanxin = (Boolean) SPUtils.get(this, "duanxin", false);
		mEmail = (Boolean) SPUtils.get(this, "email_notice", false);
		if (kaoqin) {
			mSignPush.setToggleOff();
		} else {
			mSignPush.setToggleOn();
		}
		int push_type = (Integer) SPUtils.get(this, "push_type", 0);
		// Bit value 2 of push_type marks email push; the toggle is on if that bit is set or
		// email_notice is stored true, e.g. push_type 4 with email_notice false shows it off.
		if ((push_type & (int) Math.pow(2, 1)) != (int) Math.pow(2, 1)&&!mEmail) {
			mEmailPush.setToggleOff();
			mEmail = false;
		} else {
			mEmailPush.setToggleOn();
			mEmail = true;
		}
		// Bit value 4 marks short message push, decided the same way as email above.
		if ((push_type & (int) Math.pow(2, 2)) != (int) Math.pow(2, 2)&&!mDuanxin) {
			mShortMessagePush.setToggleOff();
			mDuanxin = false;
		} else {
			mShortMessagePush.setToggleOn();
			mDuanxin = true;
		}
		// The notice toggle is always shown on, and its click handler does nothing.
		mNoticePush.setToggleOn();
		mWifiCheck=(Boolean)SPUtils.get(this, "check_wifi", true);
		if(mWifiCheck){
			mcheckWifi.setToggleOn();
		}else{
			mcheckWifi.setToggleOff();
		}
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

    @OnClick(R.id.set_wlan)
    private void onNetworkSettingClick(View v){
        Intent intent =new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);

    }
    @OnClick(R.id.set_notice_push)
    private void onPushNoticeSettingClick(View v){

    }
    @OnClick(R.id.set_shortmessage)
    private void onMessageSettingClick(View v){
    	// The toggle stays disabled until a setPush callback re-enables it, so a second tap cannot
    	// start another request while one is pending.
    	mShortMessagePush.setEnabled(false);
    	// The new mask is derived from the stored push_type, e.g. 6 with short message on becomes
    	// 2 by clearing bit 4. Clearing keeps the mask valid even if the bit is already clear
    	// while mDuanxin is true.
    	int type = (Integer) SPUtils.get(this, "push_type", 0);
		if (mDuanxin) {
			setPush(type & ~(int) Math.pow(2, 2), 0);
		} else {
			// Adding 4 sets the bit here because init only leaves mDuanxin false when the bit is
			// clear.
			setPush(type + (int) Math.pow(2, 2), 0);
		}

    }
    @OnClick(R.id.set_wifi)
    private void onCheckWifi(View v){
    	// This setting is never sent to the server and is saved as soon as it flips.
    	if(mWifiCheck){
    		mcheckWifi.setToggleOff();
    	}else{
    		mcheckWifi.setToggleOn();
    	}
    	mWifiCheck=!mWifiCheck;
    	SPUtils.put(this, "check_wifi", mWifiCheck);
    }
    @OnClick(R.id.set_email)
    private void onEmailSettingClick(View v){
    	mEmailPush.setEnabled(false);
    	int type = (Integer) SPUtils.get(this, "push_type", 0);
		if (mEmail) {
			// For example, push_type 6 with email on becomes 4, and 4 with email off becomes 6.
			setPush(type & ~(int) Math.pow(2, 1), 1);
		} else {
			setPush(type + (int) Math.pow(2, 1), 1);
		}
    }
    // from: 1 = email push, 0 = short message push
    private void setPush(int type, final int from) {
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("uid", AppLoader.getInstance().getmUserInfo().getUser_id());
		paramUtils.addBizParam("push_type", type);
		String url = UrlUtils.getUrl("setpushtype");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, paramUtils.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (Parser.isSuccess(responseInfo)) {
					RespEntity respEntity = Parser.toRespEntity(responseInfo, RespEntity.class);
					// Flags, toggles and stored values change only on code 0, so any other outcome
					// leaves the screen as it was and shows a toast.
					if (respEntity.getCode() == 0) {
						if (from == 1) {
							mEmail = !mEmail;
							SPUtils.put(SystemSettingActivity.this, "email_notice", mEmail);
							if (mEmail) {
								mEmailPush.setToggleOn();
							} else {
								mEmailPush.toggleOff();
							}
						} else if (from == 0) {
							mDuanxin = !mDuanxin;
							SPUtils.put(SystemSettingActivity.this, "duanxin", mDuanxin);
							if (mDuanxin) {
								mShortMessagePush.toggleOn();
							} else {
								mShortMessagePush.toggleOff();
							}
						}
						// The mask is saved only after the server accepts it, so the next click
						// builds on the accepted value.
						SPUtils.put(SystemSettingActivity.this, "push_type", type);
					}
					else {
						ToastUtils.show(getApplicationContext(), "操作失败");
					}

				} else {
					ToastUtils.show(getApplicationContext(), "操作失败");
				}
				// Both toggles are re-enabled whichever one was disabled, and this runs on every
				// success path.
				mEmailPush.setEnabled(true);
				mShortMessagePush.setEnabled(true);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
				mEmailPush.setEnabled(true);
				mShortMessagePush.setEnabled(true);
			}
		});

	}
    @OnClick(R.id.set_scan_login)
    private void onScanLoginSettingClick(View v){
    	Intent openCameraIntent = new Intent(this,CaptureActivity.class);
        // The request code 10 is not checked in onActivityResult.
        startActivityForResult(openCameraIntent, 10);
    }
    @OnClick(R.id.set_sign_push)
    private void onSignPush(View v){
    	// The flip is only stored locally, with no server call.
    	kaoqin=!kaoqin;
    	if (kaoqin) {
			mSignPush.setToggleOff();
		} else {
			mSignPush.setToggleOn();
		}
    	SPUtils.put(this, "kaoqin", kaoqin);
    }
    
    @OnClick(R.id.clear_message)
    private void onClearmsgClick(View v){
    	final KXDialog dialog=new KXDialog(this);
    	dialog.setMessage("确定清空通知消息吗？");
    	dialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The database is cleared only after the user confirms.
				AppLoader.getInstance().clearDataBase();
				ToastUtils.show(getApplicationContext(), "删除成功");
			}
		});
    	dialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is handled whatever the request code, and its result extra is shown
        // in a long toast.
        if (data != null) {
            String result = data.getStringExtra("result");

            Pattern pattern = Pattern.compile("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
            pattern.matcher(result);
            Toast.makeText(SystemSettingActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }
}
