/*
 * Loads one contact's details from the server, caches them in the local database and shows them,
 * then lets the user call, text, save or chat with the contact, edit phone and email fields, and
 * replace a head image. onCreate builds the views, then initData reads the "account" extra and
 * starts getDetailInfo, whose callback fills infodata, updates the row through mydao and calls
 * setdata to copy it into the views. One progress dialog is shown before each request and is
 * dismissed on each failure path and when each chain of requests ends. A new head image passes
 * through two activity results (request codes 5 then 6), then uploadImage and changeHeadimg.
 */
package com.norvedor.smarteducation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.bean.UserInformationData;
import com.norvedor.smarteducation.bean.UserOrgInfo;
import com.norvedor.smarteducation.db.MySQLiteDAO;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.SharedPreferencesUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.util.permission.HiPermission;
import com.norvedor.smarteducation.util.permission.PermissionCallback;
import com.norvedor.smarteducation.util.permission.PermissionItem;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 联系人详情界面
 */
public class ContactDetailActivity2 extends Activity implements View.OnClickListener {
	private TextView title, department, position, email, edit, bardian;
	private EditText phone, telephone;
	private EditText mailAddress;//邮箱
	private ImageView delete1,delete2,delete3;
	private ImageView head_image;
	private ImageView imgSex;
	private TextView head_name;
	private ImageView back;
	private UserInfo info;//当前登录人
	private View line;
	private MySQLiteDAO mydao;
	/**
	 * Null until the detail request succeeds; setdata and the chat button read it.
	 */
	private UserInformationData infodata;
	private BitmapUtils bitmapurils;
	private ContactsSqlBean.ContactsSqlEntity mContactUserInfo;//选中联系人信息
	private Dialog dialog;
	/**
	 * Local path of the cropped image returned under request code 6.
	 */
	private String imagUrl;
	private int type;
	/**
	 * Read from the "contacts_from" extra, -1 when the extra is absent.
	 */
	private int upType;
	private RelativeLayout rlBtn;
	/**
	 * Starts false, so the first tap on the edit button only enters edit mode and the second tap
	 * submits.
	 */
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(View.inflate(this, R.layout.activity_contact_details, null));
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.iv_public_back);
		edit = (TextView) findViewById(R.id.tv_public_send);
		edit.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_public_title);
		head_image = (ImageView) findViewById(R.id.img_headImage);
		head_name = (TextView) findViewById(R.id.txt_headName);
		imgSex = (ImageView) findViewById(R.id.img_sex);
		position = (TextView) findViewById(R.id.txt_headPosition);
		phone = (EditText) findViewById(R.id.txt_headPhone);
		telephone = (EditText) findViewById(R.id.txt_headTelephone);
		department = (TextView) findViewById(R.id.txt_headDepartment);
		email = (TextView) findViewById(R.id.txt_headMail);
		bardian = (TextView) findViewById(R.id.txt_headBardian);
		line = findViewById(R.id.iv_public_view);
		rlBtn = (RelativeLayout) findViewById(R.id.rl_BottomLayout);
		mailAddress = (EditText)findViewById(R.id.txt_headMailAddress);
		rlBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		head_image.setOnClickListener(this);
		delete1 = (ImageView) findViewById(R.id.delete1);
		delete2 = (ImageView) findViewById(R.id.delete2);
		delete3 = (ImageView)findViewById(R.id.delete3);
		delete1.setOnClickListener(this);
		delete2.setOnClickListener(this);
		delete3.setOnClickListener(this);
	}

	private void initData() {
		title.setTextSize(18);
		// Created before getDetailInfo runs, because that method shows this dialog immediately.
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		line.setVisibility(View.GONE);
		upType = getIntent().getIntExtra("contacts_from", -1);
		info = AppLoader.getInstance().getmUserInfo();
		bitmapurils = Util.getBitmapUtils(this);
		title.setText("联系人详情");
		phone.setOnClickListener(this);
		// Must be non-null: getDetailInfo reads its id straight away, and the click handlers read
		// its avatar and phone.
		mContactUserInfo = (ContactsSqlBean.ContactsSqlEntity) getIntent().getSerializableExtra("account");

		// mIMKit, mTribeService and mydao are assigned after this request starts; mydao is used
		// only inside its success callback.
		getDetailInfo();
		mIMKit = LoginSampleHelper.getInstance().getIMKit();

		mTribeService = mIMKit.getTribeService();

		mydao = new MySQLiteDAO(this);

	}

	private void getDetailInfo() {
		// The detail URL is built from the action name plus the selected contact's id.
		String url = UrlUtils.getUrl("getuserinformation",mContactUserInfo.getId());
		dialog.show();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							// Gson maps the whole response; getData yields the detail object kept
							// in infodata for setdata and the chat button.
							UserInfoData indata = new Gson().fromJson(responseInfo.result, UserInfoData.class);
							infodata = indata.getData();
							// A new entity copies the server fields; both department and org_name
							// take org_name, and avatar takes head_img.
							ContactsSqlBean.ContactsSqlEntity CSBean = new ContactsSqlBean.ContactsSqlEntity();
							CSBean.setId(indata.getData().getUser_id());
							CSBean.setAvatar(indata.getData().getHead_img());
							CSBean.setName(indata.getData().getTrue_name());
							CSBean.setNick_name(indata.getData().getNick_name());
							CSBean.setDepartment(indata.getData().getOrg_name());
							CSBean.setEmail(indata.getData().getEmail());
							CSBean.setMobile_phone(indata.getData().getMobile_phone());
							CSBean.setOrg_code(indata.getData().getOrg_code());
							CSBean.setOrg_id(indata.getData().getOrg_id());
							CSBean.setOrg_name(indata.getData().getOrg_name());
							CSBean.setTelephone(indata.getData().getTelephone());
							CSBean.setSign_text(indata.getData().getSign_text());
							// Updates the stored row whose id matches the server's user_id, so the
							// local list reflects the fresh details.
							mydao.updateContactsItemById(CSBean);
							setdata();
						} else {
							dialog.dismiss();
							ToastUtils.show(ContactDetailActivity2.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ContactDetailActivity2.this, msg);
						dialog.dismiss();
					}
				});
	}

	private void setdata() {
		bitmapurils.display(head_image, infodata.getHead_img());
		head_name.setText(infodata.getTrue_name());
		phone.setText(infodata.getMobile_phone());
		telephone.setText(infodata.getTelephone());
		email.setText(infodata.getEmail());
		mailAddress.setText(infodata.getEmail());
		// A sex value of 2 selects the first drawable; every other value, including 0 for an unset
		// field, selects the second.
		if (infodata.getSex() == 2) {
			imgSex.setImageResource(R.drawable.lianxiren_xingbie_nv);
		} else {
			imgSex.setImageResource(R.drawable.lianxiren_xingbie_nan);
		}
		// Only the first organization in the list is shown; with a null or empty list the
		// department view keeps its layout text.
		if (infodata.getUserOrgList() != null && infodata.getUserOrgList().size() > 0) {
			department.setText(((UserOrgInfo) infodata.getUserOrgList().get(0)).getOrg_name());
		}

		position.setText(infodata.getNick_name());
		bardian.setText(infodata.getSign_text());
		// Closes the dialog shown in getDetailInfo; the failure paths there dismiss it themselves.
		dialog.dismiss();
	}

	private YWIMKit mIMKit;
	private IYWTribeService mTribeService;

	/**
	 * Refuses to dial the logged-in user's own id or a null number; an empty non-null number still
	 * passes. Otherwise the CALL_PHONE permission is requested and the call is placed only from
	 * onFinish.
	 */
	private void onPhoneClick() {
		if (!info.getUser_id().equals(mContactUserInfo.getId())) {
			if(mContactUserInfo.getMobile_phone() != null){
				List<PermissionItem> permissionItems = new ArrayList<>();
				permissionItems.add(new PermissionItem(Manifest.permission.CALL_PHONE, "拨打电话", R.drawable.permission_ic_phone));
				HiPermission.create(ContactDetailActivity2.this)
						.title(getString(R.string.permission_cus_title) )
						.permissions(permissionItems)
						.msg(getString(R.string.permission_cus_msg))
						.animStyle(R.style.PermissionAnimScale)
						.style(R.style.PermissionDefaultBlueStyle)
						.checkMutiPermission(new PermissionCallback() {
							@Override
							public void onClose() {
								ToastUtils.show(ContactDetailActivity2.this,
                                        "不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
							}

							@Override
							@SuppressLint("MissingPermission")
							public void onFinish() {
								// ACTION_CALL dials at once without a confirmation screen, which
								// is why it runs only after the permission flow finishes.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"+mContactUserInfo.getMobile_phone()));
								ContactDetailActivity2.this.startActivity(intent);
							}

							@Override
							public void onDeny(String permission, int position) {
								Log.e("contactDetail_onDeny", "" + permission);
							}

							@Override
							public void onGuarantee(String permission, int position) {
								Log.e("onGuarantee", "" + permission);
							}
						});
			}else{
				ToastUtils.show(ContactDetailActivity2.this,"手机号为空");
			}
		}else{
			ToastUtils.show(ContactDetailActivity2.this,"禁止向自己拨号！");
		}
	}

	/**
	 * 发送信息
	 */
	private void onMessageClick() {
		// An smsto: URI opens a messaging app with the contact as recipient; no permission is
		// needed.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mContactUserInfo.getMobile_phone()));
		startActivity(intent);
	}

	/**
	 * 添加新联系人
	 */
	private void onAddcontactsClick() {
		// Uses the entity passed in the intent, not the freshly loaded infodata, so name, email
		// and phone come from the caller's copy.
		Intent intent = new Intent(Intent.ACTION_INSERT,
				Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
		intent.setType("vnd.android.cursor.dir/person");
		intent.putExtra("name", mContactUserInfo.getName());
		intent.putExtra("email", mContactUserInfo.getEmail());
		intent.putExtra("phone", mContactUserInfo.getMobile_phone());
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_headImage:
				// Stays null when the avatar is null or empty, so the preview then receives a null
				// URL array.
				String[] url = null;
				if (mContactUserInfo.getAvatar() != null && !mContactUserInfo.getAvatar().equals("")) {
					url = new String[] { mContactUserInfo.getAvatar() };
				}
				Intent intent = new Intent();
				intent.setClass(ContactDetailActivity2.this, ImagePreviewActivity.class);
				intent.putExtra("extra_urls", url);
				intent.putExtra("EXTRA_POS", 0);
				intent.putExtra("extra_nickname", "图片");
				intent.putExtra("extra_uid", "jpg");
				startActivity(intent);
				break;

			// Opens the picker limited to one image; request code 5 is matched in
			// onActivityResult.
			case R.id.head_overlay:
				Intent intentr = new Intent();
				intentr.setClass(ContactDetailActivity2.this, SelectPictureActivity.class);
				intentr.putExtra("intent_max_num", 1);
				startActivityForResult(intentr, 5);

				break;
			case R.id.rl_BottomLayout:
				// The chat target is the user id from the loaded details, paired with the IM app
				// key.
				String target = infodata.getUser_id();
				String appkey = LoginSampleHelper.APP_KEY;
				Intent intent1 = mIMKit.getChattingActivityIntent(target, appkey);
				startActivity(intent1);
				break;
			case R.id.txt_headPhone:
				// Menu positions 0, 1 and 2 map to the save, call and text handlers in the switch
				// below; reorder both together.
				String str[] = new String[] { "保持到通讯录","拨打电话","发送短信"};
				final ButtomMenuDialog dialog = new ButtomMenuDialog(ContactDetailActivity2.this, str, false);
				dialog.show();
				dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The menu closes before the chosen action starts another screen or
						// permission prompt.
						dialog.dismiss();
						switch (position) {
							case 0:
								onAddcontactsClick();
								break;
							case 1:
								onPhoneClick();
								break;
							case 2:
								onMessageClick();
								break;
							default:
								break;
						}
					}
				});
				break;
		case R.id.iv_public_back:
			finish();
			break;
		case R.id.tv_public_send:
			// Each tap flips edit mode; only the flip from true to false submits.
			isUpdate = !isUpdate;
			// 退出编辑状态时提交修改
			if(!isUpdate){
				changeInformation();
			}
			break;
		// Each delete icon clears the edit field beside it; nothing is sent until edit mode is
		// left.
		case R.id.delete1:
			phone.setText("");
			break;
		case R.id.delete2:
			telephone.setText("");
			break;
		case R.id.delete3:
			mailAddress.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 更改信息
	 */
	private void changeInformation(){
		// Sends the logged-in user's id with the three field values, each with spaces removed, so
		// "138 0000 0000" is sent as "13800000000". Empty fields are sent as empty strings.
		dialog.show();
		ParamUtils param = new ParamUtils();
		param.addBizParam("id", AppLoader.getInstance().getmUserInfo().getUser_id());
		param.addBizParam("mobile_phone", phone.getText().toString().replace(" ", ""));
		param.addBizParam("telephone", telephone.getText().toString().replace(" ", ""));
		param.addBizParam("email", mailAddress.getText().toString().replace(" ", ""));
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				UrlUtils.getUrl("changeuserinfo"),
				param.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							// On success the server's own message is shown in a toast; the fields
							// are left as typed.
							RespEntity<String> entity = Parser.toRespEntity(responseInfo, String.class);
							ToastUtils.show(getApplicationContext(), entity.getMsg());
						} else {
							ToastUtils.show(ContactDetailActivity2.this, Parser.getMsg(responseInfo.result));
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(ContactDetailActivity2.this, R.string.request_failed);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 is the picker result, which leads on to cropping; code 6 is the crop result,
		// which leads on to the upload.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			List<String> temp = (List<String>) data.getSerializableExtra("intent_selected_picture");
			// 选中图片后进入裁剪界面
			if (temp != null && temp.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(ContactDetailActivity2.this, CropImageActivity.class);
				intent.putExtra("image_url", temp.get(0));
				startActivityForResult(intent, 6);
			} else
				ToastUtils.show(ContactDetailActivity2.this, "获取图片失败");

		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			String url = data.getStringExtra("image_url");
			bitmapurils.display(head_image, "file://" + url);
			imagUrl = url;
			if (!TextUtils.isEmpty(imagUrl)) {
				// PictureUtil turns the cropped path into a File for the multipart body.
				File file = PictureUtil.bitmapToFile(imagUrl);
				uploadImage(file);
			}
		}

	}

	private void uploadImage(File imageFile) {
		dialog.show();
		// The same timestamp goes into the signature and the "t" parameter, so both must come from
		// this one value.
		long timestamp = System.currentTimeMillis();

		// Positional placeholders take user id, secret and timestamp in that order; for user "u1",
		// secret "k" and timestamp 1000 the text is "UserID=u1&PSW=k&Timestamp=1000&ID=oa_pic",
		// and its MD5 becomes "s".
		String signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";// %1$s表示用户ID,%2$s是密码,%3$s长整型时间戳

		String uploadUrl = UrlUtils.getUploadUrl();

		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		params.addBodyParameter("s", MD5.encrypt(
				String.format(signSrc, UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", imageFile);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
				// State 1 means the file was stored; the dialog stays open until changeHeadimg
				// finishes with the returned URL.
				if (upload.getState() == 1) {
					changeHeadimg(upload.getUrl());
				} else {
					dialog.dismiss();
					ToastUtils.show(getApplicationContext(), upload.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.showCenter(ContactDetailActivity2.this, s);
			}
		});
	}

	/**
	 * Saves the uploaded URL as the logged-in user's head image. On code 0 it stores the URL under
	 * "head_img" in shared preferences and in the cached UserInfo; any other code only closes the
	 * dialog.
	 */
	private void changeHeadimg(final String url) {
		ParamUtils param = new ParamUtils();
		param.addBizParam("login_id", AppLoader.getInstance().getmUserInfo().getLogin_id());
		param.addBizParam("head_img", url);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("changeheadimg"),
				param.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 解析返回数据
						dialog.dismiss();
						RespEntity<String> entity = Parser.toRespEntity(responseInfo, String.class);
						if (entity.getCode() == 0) { // 修改成功
							ToastUtils.show(getApplicationContext(), "头像修改成功");
							SharedPreferencesUtils.saveString(ContactDetailActivity2.this, "head_img", url);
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
	 * 验证固定电话号码
	 * @param fixedPhone
	 * @return 正确格式：可选的3~4位区号（带括号或后接"-"）或一个空白字符，后跟8位号码
	 * */
	public static boolean isFixedPhone(String fixedPhone) {
		// Pattern.matches needs the whole string to match: "(010)12345678", "0755-12345678", "
		// 12345678" and "12345678" pass, while "010-1234567" fails with only seven digits after
		// the area code.
		String reg = "(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}";
		return Pattern.matches(reg, fixedPhone);
	}

	/**
	 * 验证手机号码
	 * @param str
	 * @return 手机号码正确格式：13、14、15、17、18开头，后跟8个 \d
	 */
	public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
		// Accepts exactly 11 digits whose first two are 13, 14, 15, 17 or 18: "13812345678"
		// matches, "16612345678" does not. The pattern is compiled again on every call.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$");
		Matcher m = p.matcher(str);
		return m.matches();
	}
}
