/*
 * Launch screen: shows a splash image for a stored number of seconds, then routes to the guide,
 * login or home screen and finishes itself. The splash duration comes from an earlier launch's
 * server reply; this launch's reply is saved for later use.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.StartImageEntity;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.SharedPreferencesUtils;
import com.norvedor.smarteducation.util.SplashView;

/**启动界面*/
@ContentView(R.layout.activity_start)
public class StartActivity extends Activity {
	/**
	 * True unless the IsFirstTime preference "time" equals "1"; when true, startIntent opens
	 * NavigationActivity.
	 */
	boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences sp = getSharedPreferences("IsFirstTime",Activity.MODE_PRIVATE);
    	String time = sp.getString("time", "");
    	if(time.equals("1")){
    		flag = false;
    	}else{
    		flag = true;
    	}
		// Duration saved by an earlier successful getImageStart, or 5 when nothing is stored yet.
		int startTime = SharedPreferencesUtils.getInteger(this, "startImage", 5);
		SplashView.showSplashView(StartActivity.this, startTime, R.drawable.welcome, new SplashView.OnSplashViewActionListener(){
			@Override
			public void onSplashImageClick(String actionUrl) {
				Log.d("SplashView", "img clicked. actionUrl: " + actionUrl);
				// Both a click on the image and the splash dismissal lead on through startIntent.
				startIntent();
			}

			@Override
			public void onSplashViewDismiss(boolean initiativeDismiss) {
				Log.d("SplashView", "dismissed, initiativeDismiss: " + initiativeDismiss);
				startIntent();
			}
		});
		//获取启动页面及相关信息
		getImageStart();
	}
	
	/**获取开始页面*/
	private void getImageStart() {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		String url = UrlUtils.getUrl("startimage");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, param.getRequestParams(),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				org.wlf.filedownloader.base.Log.e("tag_onSuccess", responseInfo.result);
				StartImageEntity img = Parser.toDataEntity(responseInfo,StartImageEntity.class);
				if(Parser.isSuccess(responseInfo)){
					// startImage is read only in onCreate, before this reply arrives, so the new
					// duration takes effect from the next launch.
					SharedPreferencesUtils.saveInteger(StartActivity.this, "startImage", img.getStay_time());
					SharedPreferencesUtils.saveString(StartActivity.this, "startUrl", img.getStay_url());
					SplashView.updateSplashData(StartActivity.this, img.getStay_url(), "http://splash-action.example");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				org.wlf.filedownloader.base.Log.e("tag_onFailure", msg + "----" + error.getMessage());
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void startIntent(){
		Intent intent = new Intent();
    	if(flag){
    		intent.setClass(this, NavigationActivity.class);
    	}else{
    		// isLogin returns true when a new login is needed, so true leads to LoginActivity and
    		// false leads to HomeActivity.
    		if (isLogin()){
    			intent.setClass(this, LoginActivity.class);
    		}else {
    			intent.setClass(this, HomeActivity.class);
			}
    		
    	}
    	startActivity(intent);
    	//淡来淡去动画
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	// Finished so that pressing back on the next screen does not return to the splash.
    	finish();
	}



	/**判断用户是否需要重新登录（未登录或登录已过期时返回true）
	 */
	private boolean isLogin() {
		String userid = (String) SPUtils.get(this,"user_id","");
		long time = System.currentTimeMillis();
		long cachetime = (Long) SPUtils.get(this,"create_time",0l);
		// 24*60*60*1000*24 is 2,073,600,000 ms (24 days), which still fits in an int; an empty
		// user_id or a create_time older than this sends the user to login.
		if (TextUtils.isEmpty(userid) || time - cachetime > 24 * 60 * 60 * 1000 * 24){
			return true;
		}
		return false;
	}


}
