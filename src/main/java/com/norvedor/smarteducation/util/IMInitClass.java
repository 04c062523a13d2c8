/*
 * Logs a user into the instant-messaging SDK and, once that succeeds, fetches the user's contacts
 * from the server and caches them. LoginIM sets up the SDK, profile and notification helpers and
 * then logs in. Its success callback stores the credentials in the IM preferences and starts the
 * contacts request. That request's success path writes the response under the "contacts" cache key
 * on a background thread, then posts message 1001 to the caller's Handler after two seconds.
 * Failures of the login or the request are reported through the optional OnFinishListener.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.db.MySQLiteDAO;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;
import com.norvedor.smarteducation.im.sample.NotificationInitSampleHelper;
import com.norvedor.smarteducation.im.sample.UserProfileSampleHelper;
import com.norvedor.smarteducation.service.OrganizeService;

import org.wlf.filedownloader.base.Log;

public class IMInitClass {
	
	private MySQLiteDAO myDao;
	private SimpleCache simpleCache;
	private android.content.Context ctx;
	private Handler handler;
	private LoginSampleHelper loginHelper;
	
	/**
	 * The handler is where completion is signalled. It is sent to from a worker thread, which
	 * Handler allows; the message is delivered on the handler's own looper.
	 */
	public IMInitClass(Context ctx,Handler handler) {
		super();
		this.ctx = ctx;
		this.handler = handler;
		loginHelper = LoginSampleHelper.getInstance();
		myDao=new MySQLiteDAO(AppLoader.getInstance());
		simpleCache=SimpleCache.get(AppLoader.getContext());
	}
	
	public void LoginIM(final String userid,final String password,int flag){
		// These three setup calls run on every LoginIM call, before the login request is made.
		LoginSampleHelper.getInstance().initIMKit(userid, LoginSampleHelper.APP_KEY);
		UserProfileSampleHelper.initProfileCallback();
		NotificationInitSampleHelper.init();
		loginHelper.login_Sample(userid.toString(), password.toString(), LoginSampleHelper.APP_KEY.toString(), new IWxCallback() {
			@Override
			public void onSuccess(Object... arg0) {
				Log.e("tag_im_onSuccess", ""+arg0.toString());
				// Credentials are saved only after a successful login, and then the contacts fetch
				// starts. Success is signalled later through the Handler, not through the
				// listener.
				saveLoginInfoToLocal(userid.toString(),password.toString() , LoginSampleHelper.APP_KEY.toString());
				getContactsData();
			}

			@Override
			public void onProgress(int arg0) {
				Log.e("tag_im_onProgress", ""+arg0);
			}

			@Override
			public void onError(int arg0, String arg1) {
				Log.e("tag_im_onError", arg1+":"+arg0);
				// The listener is a public field that may never be set, hence the null check.
				if (onFinishListener!=null) {
					onFinishListener.onError();
				}
			}
		});
	}
	
	
	//获取联系人信息
		private void getContactsData() {
			AppLoader.getInstance();
			UserInfo info = AppLoader.getmUserInfo();
			// If no user info is loaded, neither the service nor the request starts. No listener
			// callback or Handler message follows, so the caller hears nothing.
			if(info != null){
				ctx.startService(new Intent(ctx, OrganizeService.class));
				// The user id is appended as the u_id query parameter, and the base request params
				// are sent alongside it.
				String url = UrlUtils.getUrl("getcontactssqlite")+"?u_id="+info.getUser_id();
				RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getBaseRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						android.util.Log.e("getContactsData", responseInfo.result);
						// The cache write runs off the callback thread. The Handler message is
						// queued only after the write returns, delayed by 2000 ms.
						new Thread(){
							public void run() {
								super.run();
								simpleCache.put("contacts", responseInfo.result);
								handler.sendEmptyMessageDelayed(1001, 2000);								
							}
						}.start();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						android.util.Log.e("getContactsData", msg);
						// On a network failure, the user is told to log in again and the
						// listener's onError fires.
						ToastUtils.show(ctx, "网络出现错误，请重新登录");
						if (onFinishListener!=null) {
							onFinishListener.onError();
						}
					}
				});
			}
		}
	
	/**
	 * The three values are stored under the fixed keys im_userId, im_password and im_appkey in the
	 * IM SDK's preferences.
	 */
	private void saveLoginInfoToLocal(String userId, String password, String appkey) {
		IMPrefsTools.setStringPrefs(ctx, "im_userId", userId);
		IMPrefsTools.setStringPrefs(ctx, "im_password", password);
		IMPrefsTools.setStringPrefs(ctx, "im_appkey", appkey);
	}
	
	public interface OnFinishListener{
		public void onFinish();
		public void onError();
	}
	public OnFinishListener onFinishListener;
	public void setOnFinishListener(OnFinishListener onFinishListener){
		this.onFinishListener=onFinishListener;
	}

}
