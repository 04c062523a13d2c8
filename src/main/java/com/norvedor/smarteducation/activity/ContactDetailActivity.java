/*
 * Shows the details of one contact, passed in the "account" extra, and lets the user call them,
 * message them, add them to the system contacts or toggle them as a favourite. xUtils injects the
 * layout, the views and the click handlers; init then fills the views from the contact and the
 * logged-in user. The favourite toggle posts to the "addfavourite" endpoint; on success it flips
 * the contact's is_collect flag and broadcasts the updated contact on the filter that
 * ContactBaseFragment listens to, so open contact lists refresh.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.observer.MessageObserver;
import com.norvedor.smarteducation.observer.ObserverFilter;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.ToggleButton;

@ContentView(R.layout.activity_contact_activity)
public class ContactDetailActivity extends Activity{
	/**
	 * Contact taken from the intent; its is_collect flag is changed in place after each successful
	 * favourite request.
	 */
	private ContactUserInfo mContactUserInfo;
	@ViewInject(R.id.iv_public_back)
	private ImageView back;
	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.head_image)
	private CircleImage head_image;
	@ViewInject(R.id.head_name)
	private TextView head_name;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.telephone)
	private TextView telephone;
	@ViewInject(R.id.department)
	private TextView department;
	@ViewInject(R.id.email)
	private TextView email;
	@ViewInject(R.id.position)
	private TextView position;
	@ViewInject(R.id.set_favourite)
	private ToggleButton set_favourite;
	@ViewInject(R.id.addto_cellphone)
	private TextView addto_cellphone;
	/**
	 * Logged-in user, compared by id with the contact to block actions on oneself.
	 */
	UserInfo info;
	
	BitmapUtils bitmapurils;
	/**
	 * Progress dialog shown while a favourite request is pending.
	 */
	Dialog dialog;
    
	@ViewInject(R.id.iv_public_view)
	private View line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, which uses the injected views.
		ViewUtils.inject(this);	
		init();
	}
	
	private void init()
	{
		mContactUserInfo = (ContactUserInfo) getIntent().getSerializableExtra("account");
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		AppLoader.getInstance();
		info = AppLoader.getmUserInfo();
		
		bitmapurils = Util.getBitmapUtils(this);
		
		bitmapurils.display(head_image, mContactUserInfo.getAvatar());
		head_name.setText(mContactUserInfo.getName());
		phone.setText(mContactUserInfo.getMobile_phone());
		telephone.setText(mContactUserInfo.getTelephone());
		// When viewing one's own entry, the telephone comes from the logged-in user's data instead
		// of the contact record.
		if(info.getUser_id().equals(mContactUserInfo.getId()))
		{
			telephone.setText(info.getTelephone());
		}
		department.setText(mContactUserInfo.getDepartment());
		email.setText(mContactUserInfo.getEmail());
		title.setText("联系人信息");
		title.setTextSize(18);
		// Only the value 1 turns the toggle on; any other value leaves it off.
		if(mContactUserInfo.getIs_collect() == 1)
		{
			set_favourite.setToggleOn();
		}else {
			set_favourite.setToggleOff();
		}
		position.setText(mContactUserInfo.getNick_name());
		line.setVisibility(View.GONE);
	}

	@OnClick(value = R.id.iv_public_back)
	private void onBackClick(View v)
	{
		finish();
	}
    
	@OnClick(value = R.id.phone)
	private void onPhoneClick(View v)
	{
		// Calling is allowed only for contacts other than oneself.
		if(!info.getUser_id().equals(mContactUserInfo.getId()))
		{
		 Util.showTelepHoneMenu(this, mContactUserInfo);
		}
		else {
			ToastUtils.show(this, "禁止向自己拨号！");
		}
	}
	
	@OnClick(value = R.id.addto_cellphone)
	private void onMessageClick(View v)
	{
		//发送消息
		 Intent intent = new Intent();
		 intent.setClass(this,SingleChatActivity.class);
		 intent.putExtra("contacts_info", mContactUserInfo);
		 startActivity(intent);
	}
	
	//添加常用联系人
	@OnClick(value = R.id.set_favourite)
	private void onSetfavouriteClick(View v)
	{
	if(!info.getUser_id().equals(mContactUserInfo.getId()))
	{
		// The toggle is disabled until the request's callback re-enables it, so a second tap
		// cannot send a duplicate request.
		set_favourite.setEnabled(false);
		setFavourite();
	}else {
		ToastUtils.show(this, "不能设置自己为常用联系人！");
	}
		
	}
	
	//将联系人保存到系统联系人中
		@OnClick(value = R.id.addto_contacts)
		private void onAddcontactsClick(View view) {
			// Opens the system contacts insert screen with name, email and mobile number filled
			// in; the user still confirms the save there.
			Intent intent = new Intent("android.intent.action.INSERT",
					Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
			intent.setType("vnd.android.cursor.dir/person");
			intent.putExtra("name", mContactUserInfo.getName());
			intent.putExtra("email", mContactUserInfo.getEmail());
			intent.putExtra("phone", mContactUserInfo.getMobile_phone());
			startActivity(intent);
		}
		
	
	private void setFavourite()
	{
		dialog.show();
		ParamUtils param = new ParamUtils();
		param.addBizParam("user_id", info.getUser_id());
		param.addBizParam("f_user_id", mContactUserInfo.getId());
		param.addBizParam("f_user_name", mContactUserInfo.getName());
		// The current flag is sent as isdel: 1 when the contact is already a favourite and 0 when
		// not. The success branch below flips the flag in the same way.
		param.addBizParam("isdel", mContactUserInfo.getIs_collect());
		
		
		String url = UrlUtils.getUrl("addfavourite");
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,param.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// Both success and failure dismiss the dialog and re-enable the toggle, whatever
				// the server answered.
				set_favourite.setEnabled(true);
				if(Parser.isSuccess(responseInfo))
				{
				 // The branch depends on the flag before the change: 0 becomes 1 (now a favourite)
				 // and 1 becomes 0 (removed).
				 if(mContactUserInfo.getIs_collect()==0)
				 {
					 ToastUtils.showSuccess(ContactDetailActivity.this, "已设置为常用联系人", false);
					 set_favourite.setToggleOn();
					 mContactUserInfo.setIs_collect(1);
				 }
				 else {
					ToastUtils.show(ContactDetailActivity.this, "取消收藏");
					set_favourite.setToggleOff();
					mContactUserInfo.setIs_collect(0);
				}
					// Broadcasts the changed contact so each registered ContactBaseFragment
					// receives it through updateUserInfo.
					MessageObserver.getInstance().notifyDataChanged(mContactUserInfo,new ObserverFilter("com.huniversity.net.util.common.contact"));
				}else {
					// The server rejected the request; the toggle and flag keep their old state,
					// and the server's message is shown.
					ToastUtils.show(ContactDetailActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				set_favourite.setEnabled(true);
				ToastUtils.show(ContactDetailActivity.this, "网络请求失败");
			}
		});
	}
	
	
}
