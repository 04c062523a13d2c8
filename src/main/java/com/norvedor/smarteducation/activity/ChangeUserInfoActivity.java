/*
 * Shows the signed-in user's profile and lets them edit it. On start it loads the profile from the
 * server into read-only fields. The title button then doubles as an edit/save toggle: save
 * validates the mobile number, landline and email and posts them, then reloads the profile.
 * Tapping the avatar runs a chain of activities and requests: pick one picture, crop it, upload
 * the file, then register the returned URL as the new head image. The fields info (from AppLoader)
 * and infodata (from the server) are shared; setdata reads both, so it runs only after a
 * successful load.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInformationData;
import com.norvedor.smarteducation.bean.UserOrgInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ScreenUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// 修改头像和信息
@ContentView(R.layout.activity_change_nickname)
public class ChangeUserInfoActivity extends Activity {
	@ViewInject(R.id.tv_public_title)
	private TextView title;

	@ViewInject(R.id.name)
	private TextView name;//姓名

	@ViewInject(R.id.cellphone)
	private EditText cellphone;//手机号

	@ViewInject(R.id.telephone)
	private EditText telephone;//座机号

	@ViewInject(R.id.email)
	private EditText email;//email

	@ViewInject(R.id.position)
	private TextView position;//职务

	@ViewInject(R.id.department)
	private TextView department;//所属部门

	@ViewInject(R.id.delete1)
	private ImageView delete1;//删除图标
	@ViewInject(R.id.delete2)
	private ImageView delete2;//删除图标
	@ViewInject(R.id.delete3)
	private ImageView delete3;//删除图标


	@ViewInject(R.id.iv_public_back)
	private ImageView back;//返回

	/**
	 * The text of this button ("编辑" or "保存") is the only record of whether the screen is in edit
	 * mode; onSendClick branches on it.
	 */
	@ViewInject(R.id.tv_public_send)
	private TextView edit;//编辑
	@ViewInject(R.id.head_image)
	private CircularImage head_image; //头像

	@ViewInject(R.id.head_overlay)
	private TextView head_overlay; //覆盖的文字

	/**
	 * Taken from AppLoader in init; it supplies the user id for getUserData and the name and
	 * telephone shown by setdata.
	 */
	private UserInfo info;
	private Dialog dialog;

	/**
	 * Local path of the last cropped avatar picture, set in onActivityResult before the upload.
	 */
	private String imagUrl;

	/**
	 * Latest profile parsed from the getuserinformation response; it is null until the first
	 * successful load.
	 */
	private UserInformationData infodata;
	/**
	 * Shown while the profile loads, while dialog covers saving and uploading.
	 */
	private Dialog dialog0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before init, because init and every click handler use the
		// injected views.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(ChangeUserInfoActivity.this);
		init();
	}

	/**
	 * Built in init with talk_portrait as its default picture; it is reused to show the cropped
	 * avatar.
	 */
	BitmapUtils mBitmapUtils;

	private void init() {

		info = AppLoader.getInstance().getmUserInfo();

		title.setText("个人资料");
		dialog = DialogUtil.getprocessDialog(ChangeUserInfoActivity.this, "请稍后...");
		dialog0 = DialogUtil.getprocessDialog(ChangeUserInfoActivity.this, "正在加载...");
		edit.setVisibility(View.VISIBLE);
		edit.setText("编辑");

		mBitmapUtils = Util.getBitmapUtils(ChangeUserInfoActivity.this, R.drawable.talk_portrait);
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		mBitmapUtils.display(head_image, info.getHead_img());

		// Starts the asynchronous profile load; the editable fields stay empty until its success
		// callback calls setdata.
		getUserData();
	}


	/**
	 * Name and telephone come from the cached UserInfo, while mobile, email, the position text
	 * (nick_name) and departments come from infodata.
	 */
	private void setdata()
	{
		name.setText(info.getTrue_name());
		cellphone.setText(infodata.getMobile_phone());
		email.setText(infodata.getEmail());
		position.setText(infodata.getNick_name());
		telephone.setText(info.getTelephone());

		List<UserOrgInfo> list = infodata.getUserOrgList();

		String org_name = "";
		// Joins the organisation names with a trailing comma, e.g. ["A", "B"] becomes "A,B,",
		// which the substring below trims to "A,B".
		for(int i = 0;i < list.size();i++)
		{
			org_name = org_name + list.get(i).getOrg_name() + ",";
		}

		// An empty organisation list leaves org_name empty, and substring(0, -1) would throw, so
		// this case is handled apart.
		if(TextUtils.isEmpty(org_name))
		{
			department.setText("");
		}
		else
		{
			department.setText(org_name.substring(0,org_name.length() - 1));
		}

	}
	
	@OnClick({R.id.iv_public_back })
	private void onBackClick(View v) {
		finish();
	}

	@OnClick({R.id.tv_public_send })
	@SuppressLint("RtlHardcoded") private void onSendClick(View v) {


		// First press switches to edit mode: the fields become touch-focusable, left-aligned and
		// black, and the clear icons appear.
		if(edit.getText().toString().equals("编辑"))
		{
			edit.setText("保存");
			head_overlay.setVisibility(View.VISIBLE);
			//设置可编辑状态
			cellphone.setGravity(Gravity.LEFT);
			telephone.setGravity(Gravity.LEFT);
			email.setGravity(Gravity.LEFT);

			cellphone.setFocusableInTouchMode(true);
			telephone.setFocusableInTouchMode(true);
			email.setFocusableInTouchMode(true);

			cellphone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
			telephone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
			email.setTextColor(Color.parseColor(getResources().getString(R.color.black)));

			delete1.setVisibility(View.VISIBLE);
			delete2.setVisibility(View.VISIBLE);
			delete3.setVisibility(View.VISIBLE);
		}
		else
		{
			//验证手机号的正确性
			if(!isChinaPhoneLegal(cellphone.getText().toString().trim()))
			{
				ToastUtils.show(ChangeUserInfoActivity.this,"请输入正确的手机号");
			}
			else
			{
				// The blank test uses trimmed text but isFixedPhone gets the raw text, so a
				// trailing space makes a landline fail.
				if(!telephone.getText().toString().trim().isEmpty() && !isFixedPhone(telephone.getText().toString()))
				{
					ToastUtils.show(ChangeUserInfoActivity.this,"请输入正确的座机号");
				}
				else if(!email.getText().toString().contains("@") || !email.getText().toString().contains("."))
				{
					ToastUtils.show(ChangeUserInfoActivity.this,"请输入正确的邮箱地址");
				}
				else
				{
					changeInformation();
				}
			}
		}
	}


	/**
	 * 手机号验证
	 * @param str
	 * @return 验证通过返回true
	 */
	public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
		// An 11-digit number: "1", a second digit from 3 to 9, then any digit, then eight
		// more digits. "13812345678" and "16812345678" pass; "12812345678" and "1381234567" fail.
		// The caller trims the text first, so inner spaces still fail.
		String regExp = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 座机号验证
	 * @param fixedPhone
	 * @return 验证通过返回true
	 */
	public static boolean isFixedPhone(String fixedPhone){
		// An optional prefix, which is 3–4 digits in parentheses, 3–4 digits and a hyphen, or one
		// whitespace character, followed by exactly 8 digits. The whole string must match.
		// "010-12345678" and "(0755)12345678" pass; "0755-1234567" fails.
		String reg="(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}";
		return Pattern.matches(reg, fixedPhone);
	}


	/**
	 * Each clear icon empties only its own field; the icons are visible only in edit mode.
	 */
	@OnClick({R.id.delete1 })
	private void onDelete1Click(View v) {

		cellphone.setText("");

	}


	@OnClick({R.id.delete2 })
	private void onDelete2Click(View v) {

		telephone.setText("");
	}


	@OnClick({R.id.delete3 })
	private void onDelete3Click(View v) {

		email.setText("");
	}

	@OnClick({R.id.head_image })
	private void onHeaderClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SelectPictureActivity.class);
		intent.putExtra("intent_max_num", 1);
		// Request code 5 marks the picture-pick step in onActivityResult; only one picture may be
		// chosen.
		startActivityForResult(intent, 5);
	}

	@OnClick({R.id.head_overlay })
	private void onHeadoverlayClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SelectPictureActivity.class);
		intent.putExtra("intent_max_num", 1);
		startActivityForResult(intent, 5);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 5 leads on to cropping (code 6), and code 6 leads on to the upload. A cancelled
		// result at either step ends the chain without any message.
		if (requestCode == 5 && resultCode == RESULT_OK)
		{
			@SuppressWarnings("unchecked")
			List<String> temp = (List<String>) data.getSerializableExtra("intent_selected_picture");
			if (temp != null && temp.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(ChangeUserInfoActivity.this, CropImageActivity.class);
				// Only the first selected path is cropped.
				intent.putExtra("image_url", temp.get(0));

				startActivityForResult(intent, 6);
			} else {
				ToastUtils.show(this, "获取图片失败");
			}
		} else if (requestCode == 6 && resultCode == RESULT_OK)
		{
			String url = data.getStringExtra("image_url");
			mBitmapUtils.display(head_image, "file://" + url);
			imagUrl = url;
			if (!TextUtils.isEmpty(imagUrl)) {
				// PictureUtil.bitmapToFile turns the cropped image path into the File that is sent
				// as the "file" field.
				File file = PictureUtil.bitmapToFile(imagUrl);
				uploadImage(file);
			}
		}
	}

	private void uploadImage(File imageFile)
	{
		dialog.show();
		// The same timestamp is placed in the signed string and sent as "t", so the two always
		// match.
		long timestamp = System.currentTimeMillis();
		String signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
		final String uploadUrl = UrlUtils.getUploadUrl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signature is MD5.encrypt of the sign string filled with the upload user id, secret
		// and timestamp; the secret itself is not sent.
		params.addBodyParameter("s", MD5.encrypt(String.format(signSrc,
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
				String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", imageFile);
		final HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
				// State 1 means the upload worked; the returned URL is then passed to
				// changeHeadimg. Any other state shows the server's message.
				if (upload.getState() == 1)
				{
					changeHeadimg(upload.getUrl());
				}
				else
				{
					ToastUtils.show(getApplicationContext(),upload.getMsg());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showCenter(ChangeUserInfoActivity.this, msg);
			}
		});
		dialog.dismiss();
	}

	/**
	 * Registers the uploaded image URL as the user's head image. Only on code 0 is the URL stored
	 * under "head_img" in SPUtils and written into the AppLoader user info, so later screens see
	 * the new avatar.
	 */
	private void changeHeadimg(final String url)
	{
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("login_id", AppLoader.getInstance().getmUserInfo().getLogin_id());
		param.addBizParam("head_img", url);
		httpUtils.send(HttpMethod.POST, UrlUtils.getUrl("changeheadimg"), param.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				RespEntity<String> entity = Parser.toRespEntity(responseInfo, String.class);
				if (entity.getCode() == 0)
				{
					ToastUtils.show(getApplicationContext(), "头像修改成功");
					SPUtils.put(ChangeUserInfoActivity.this,"head_img",url);
					UserInfo info = AppLoader.getInstance().getmUserInfo();
					info.setHead_img(url);
					AppLoader.getInstance().setmUserInfo(info);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Sends the user id with the mobile, landline and email values, all with spaces removed; e.g.
	 * "138 1234 5678" is sent as "13812345678".
	 */
	private void changeInformation()
	{
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();

		final UserInfo info = AppLoader.getInstance().getmUserInfo();

		param.addBizParam("id", info.getUser_id());
		param.addBizParam("mobile_phone", cellphone.getText().toString().replace(" ",""));
		param.addBizParam("telephone", telephone.getText().toString().replace(" ",""));
		param.addBizParam("email", email.getText().toString().replace(" ",""));
		httpUtils.send(HttpMethod.POST, UrlUtils.getUrl("changeuserinfo"), param.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// Edit mode is left only on success; on a failed response the fields stay editable
				// so the user can correct them and save again.
				if(Parser.isSuccess(responseInfo))
				{
					RespEntity<String> entity = Parser.toRespEntity(responseInfo, String.class);
					ToastUtils.show(getApplicationContext(), entity.getMsg());

					edit.setText("编辑");
					head_overlay.setVisibility(View.GONE);
					//设置不可编辑状态
					cellphone.setGravity(Gravity.RIGHT);
					telephone.setGravity(Gravity.RIGHT);
					email.setGravity(Gravity.RIGHT);

					// Focus is cleared as well, because the edit mode that just ended made the
					// fields focusable through touch.
					cellphone.setFocusableInTouchMode(false);
					telephone.setFocusableInTouchMode(false);
					email.setFocusableInTouchMode(false);

					cellphone.setFocusable(false);
					telephone.setFocusable(false);
					email.setFocusable(false);

					cellphone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
					telephone.setTextColor(Color.parseColor(getResources().getString(R.color.black)));
					email.setTextColor(Color.parseColor(getResources().getString(R.color.black)));

					delete1.setVisibility(View.GONE);
					delete2.setVisibility(View.GONE);
					delete3.setVisibility(View.GONE);
					// The same space-stripped values that were sent are written into the cached
					// UserInfo.
					info.setTelephone(telephone.getText().toString().replace(" ",""));
					info.setMobile_phone(cellphone.getText().toString().replace(" ",""));
					info.setEmail(email.getText().toString().replace(" ",""));

					// Reloads the profile so the fields show the data the server now holds.
					getUserData();
				}
				else
				{
					ToastUtils.show(ChangeUserInfoActivity.this, Parser.getMsg(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(ChangeUserInfoActivity.this, R.string.request_failed);
			}
		});

	}


	/**
	 * Fetches the profile by the user id of info, parses it into infodata and fills the views
	 * through setdata. dialog0 is dismissed on success, on a failed response and on a network
	 * failure alike.
	 */
	private void getUserData()
	{
		dialog0.show();
		String url = UrlUtils.getUrl("getuserinformation", info.getUser_id());
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if(Parser.isSuccess(responseInfo)){
					infodata = Parser.toDataEntity(responseInfo, UserInformationData.class);


					setdata();

				}
				else
				{
					ToastUtils.show(ChangeUserInfoActivity.this, Parser.getMsg(responseInfo.result));

				}
				dialog0.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog0.dismiss();

				ToastUtils.show(ChangeUserInfoActivity.this, msg);
			}
		});

	}



	PopupWindow popupWindow;
	/**
	 * Shows the guide only while the "guide_five" preference is not "1"; both buttons of the guide
	 * set it to "1", so the guide appears once.
	 */
	private void checkIfNeedGuid() {

		SharedPreferences sp = getSharedPreferences("guide_five", MODE_PRIVATE);
		String preference = sp.getString("guide_five", "");

		if (!preference.equals("1"))
		{
			showGuidView();
		}
	}

	private void showGuidView() {
		View view = LayoutInflater.from(this).inflate(R.layout.guid_layout_userinfo, null);
		View parent = findViewById(R.id.guid_changeuserinfo);
		// 屏幕高度减去状态栏高度
		int height = this.getWindowManager().getDefaultDisplay().getHeight() - ScreenUtils.getStatusHeight(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);

		ImageView close = (ImageView) view.findViewById(R.id.close);
		ImageView change_headimg = (ImageView) view.findViewById(R.id.change_headimg);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				SharedPreferences preferences = getSharedPreferences("guide_five", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				// commit writes the flag at once and synchronously, before the next check can read
				// it.
				edit.putString("guide_five","1");
				edit.commit();

			}
		});
		change_headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				SharedPreferences preferences = getSharedPreferences("guide_five", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("guide_five","1");
				edit.commit();

			}
		});
		// A focusable popup takes the touches, so the screen behind it cannot be used until the
		// guide is dismissed.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
