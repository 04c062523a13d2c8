/*
 * Runs as an IntentService, handling each start intent on its worker thread. It builds a DAO and
 * opens the app's SimpleCache. If AppLoader holds user info, it sends a GET for that user's
 * organization data. The response body is stored as a string under "organizes" in the cache. The
 * request is asynchronous, so onHandleIntent returns and logs before the reply arrives.
 */
package com.norvedor.smarteducation.service;

import android.app.IntentService;
import android.content.Intent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.db.MySQLiteDAO;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.SimpleCache;

import org.wlf.filedownloader.base.Log;

public class OrganizeService extends IntentService {
	private SimpleCache simpleCache;
	private MySQLiteDAO myDao;

	public OrganizeService(String name) {
		super("");
	}

	/**
	 * Android creates services through the public no-argument constructor; both constructors name
	 * the worker thread "".
	 */
	public OrganizeService() {
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		myDao = new MySQLiteDAO(AppLoader.getInstance());
		simpleCache = SimpleCache.get(AppLoader.getContext());
		getOrganizeData();
		Log.e("tag_reonHandleIntent", "onHandleIntent");
	}
	
	//向服务器请求数据
	private void getOrganizeData() {
		HttpUtils httpUtils = new HttpUtils();
		UserInfo mUserInfo = AppLoader.getInstance().getmUserInfo();
		if (mUserInfo != null) {
			// Appends the user id as the u_id query parameter to the "getorganizesqlite" URL and
			// sends it with the base request params.
			String url = UrlUtils.getUrl("getorganizesqlite")+"?u_id="+mUserInfo.getUser_id();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,new ParamUtils().getBaseRequestParams(),new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					android.util.Log.e("getOrganizeData", responseInfo.result);
					// Replaces any earlier cached value; on failure nothing is written, so the
					// previous value stays.
					simpleCache.put("organizes", responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
}
