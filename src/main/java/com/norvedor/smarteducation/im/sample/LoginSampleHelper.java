/*
 * Keeps one eagerly created instance holding the IM kit. login_Sample makes a new kit when none
 * exists or the kit belongs to another login user. It then starts the login with the given
 * password and hands the outcome to callback.
 */
package com.norvedor.smarteducation.im.sample;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginParam;

/**
 * Holds the IM kit of the logged-in account and logs it in to the IM service.
 */
public class LoginSampleHelper {

	public static final String APP_KEY = "YOUR_IM_APP_KEY";

	private static final LoginSampleHelper INSTANCE = new LoginSampleHelper();

	private YWIMKit mIMKit;

	public static LoginSampleHelper getInstance() {
		return INSTANCE;
	}

	public void initIMKit(String userId, String appKey) {
		mIMKit = YWAPI.getIMKitInstance(userId, appKey);
	}

	public YWIMKit getIMKit() {
		return mIMKit;
	}

	public void login_Sample(String userId, String password, String appKey, IWxCallback callback) {
		// userId must be non-null, since equals is called on it.
		if (mIMKit == null || !userId.equals(mIMKit.getIMCore().getLoginUserId())) {
			initIMKit(userId, appKey);
		}
		mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), callback);
	}
}
