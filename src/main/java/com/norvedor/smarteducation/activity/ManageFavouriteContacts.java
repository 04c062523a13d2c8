/*
 * Shows the favourite contacts passed in through the launching Intent in a list and lets each one
 * be removed. Removal goes through deletePerson, which posts the chosen contact's id, name and
 * is_collect value together with the signed-in user's id to the "addfavourite" endpoint. Only a
 * reply that Parser accepts removes the entry locally and refreshes the adapter. Leaving by the
 * back button or the Back key sets result code 200 with an empty Intent before finishing.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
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
import com.norvedor.smarteducation.adapter.ManageContactsAdapter;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_managecontacts)
public class ManageFavouriteContacts extends Activity {

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	
	/**
	 * Replaced in init by the list from the Intent extra, and that same list object is handed to
	 * the adapter, so removals from it are what the adapter is notified about.
	 */
	private List<ContactUserInfo> mContactUserInfos = new ArrayList<ContactUserInfo>();
	
	ManageContactsAdapter adapter;
	UserInfo info;
	Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		title.setText("常用联系人");
		AppLoader.getInstance();
		// The signed-in user's id is read once here and sent as user_id in every removal request.
		info = AppLoader.getmUserInfo();
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		// Unchecked cast of the serializable extra; if the extra is absent, this field becomes
		// null.
		mContactUserInfos = (List<ContactUserInfo>) getIntent().getSerializableExtra("com.huniversity.net.util.common.contact");
		adapter = new ManageContactsAdapter(mContactUserInfos, ManageFavouriteContacts.this);
		listview.setAdapter(adapter);
	}
	
	
	@OnClick(R.id.bt_back)
	private void onBackClick(View view){
		Intent intent = new Intent();
		// Custom result code 200, the same one set in onKeyDown, so both ways out return the same
		// result to the caller.
		setResult(200, intent);
		finish();
	}
	
	/**
	 * Entry point for removing the contact at position. The position is captured by the request
	 * callback, which removes that same index on success.
	 */
	public void deletePerson(int position){
		setFavourite(position);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only the ACTION_DOWN event finishes the activity, so the matching key-up does not
			// repeat setResult and finish.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				Intent intent = new Intent();
				setResult(200, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both callbacks dismiss the dialog shown here, so it closes whatever the outcome.
	 */
	private void setFavourite(final int position){
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", info.getUser_id());
		param.addBizParam("f_user_id", mContactUserInfos.get(position).getId());
		param.addBizParam("f_user_name", mContactUserInfos.get(position).getName());
		// isdel takes the contact's own is_collect value rather than a fixed flag.
		param.addBizParam("isdel", mContactUserInfos.get(position).getIs_collect());
		
		String url  = UrlUtils.getUrl("addfavourite");
		httpUtils.send(HttpRequest.HttpMethod.POST,  url, param.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// An HTTP success alone is not enough: Parser.isSuccess must also accept the body
				// before the row is removed, otherwise the list is left untouched.
				if(Parser.isSuccess(responseInfo)){
					ToastUtils.show(ManageFavouriteContacts.this, "删除成功");
					mContactUserInfos.remove(position);
					adapter.notifyDataSetChanged();
				}else{
					ToastUtils.show(ManageFavouriteContacts.this, "删除失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(ManageFavouriteContacts.this, msg);
			}
		});
	}
	
}
