/*
 * Builds and submits a request for approval of an official trip abroad, sent to the server as
 * audit type 20. The user fills three approver slots through MailListActivity. Results for request
 * codes 100 to 102 land in mExecuterlist1 to mExecuterlist3. Stay days, departure date and reason
 * come from a wheel picker, DatePickerPopWindow and popup menus. Submitting runs field validation,
 * then a confirmation popup, then createBitmap renders the form to an image file whose path is
 * kept in path. uploadImage sends that file, and requestApprove then posts the form JSON with any
 * uploaded attachments. createBitmap must run before the path check, because it is what sets path.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.GoAbroadEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.Receiver;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 因公出国
 */
@ContentView(R.layout.activity_new_go_broad)
public class NewGoabroadActivity extends BaseActivity {

	// 组织(人事)部门
	@ViewInject(R.id.charge_user_image1)
	private CircleImage charge_image1;
	@ViewInject(R.id.charge_user_name1)
	private TextView charge_name1;
	@ViewInject(R.id.delete1)
	private ImageView delete1;
	// 主管领导
	@ViewInject(R.id.charge_user_image2)
	private CircleImage charge_image2;
	@ViewInject(R.id.charge_user_name2)
	private TextView charge_name2;
	@ViewInject(R.id.delete2)
	private ImageView delete2;
	// 党委书记或校长
	@ViewInject(R.id.charge_user_image3)
	private CircleImage charge_image3;
	@ViewInject(R.id.charge_user_name3)
	private TextView charge_name3;
	@ViewInject(R.id.delete3)
	private ImageView delete3;

	@ViewInject(R.id.et_name)
	private TextView et_name;
	@ViewInject(R.id.et_department)
	private EditText et_department;

	@ViewInject(R.id.et_age)
	private EditText et_age;
	@ViewInject(R.id.et_days)
	private EditText et_days;
	@ViewInject(R.id.et_destination)
	private EditText destination; // 目的地
	@ViewInject(R.id.et_departure_time)
	private TextView departure_time; // 出发时间
	@ViewInject(R.id.et_passport_tw)
	private EditText passport_tw;// 台湾通行证
	@ViewInject(R.id.et_passport)
	private EditText passport;// 护照
	@ViewInject(R.id.et_passport_hk)
	private EditText passport_hk;// 港澳通行证
	@ViewInject(R.id.et_political_identity)
	private EditText et_political_identity;
	@ViewInject(R.id.cb_gangao)
	private CheckBox cbGangAo;
	@ViewInject(R.id.cb_passport)
	private CheckBox cbPassport;
	@ViewInject(R.id.cb_taiwai)
	private CheckBox cbTaiWai;
	@ViewInject(R.id.sure)
	private TextView confirm;
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;

	@ViewInject(R.id.tv_event)
	private TextView tv_event;

	@ViewInject(R.id.img_approval_tips)
	private ImageView imgTips;

	/**
	 * A second inflation of the activity layout, never added to a window here; the reason popups
	 * pass it to showAtLocation as their anchor.
	 */
	private View parentPop;
	private ImageView ivClose;
	/**
	 * Shown while the flow-image request or the submission is running; each success and failure
	 * callback dismisses it.
	 */
	Dialog loadingDialog;
	/**
	 * Shared by the flow-image popup and the submit confirmation; it holds whichever was created
	 * last, and the confirmation's cancel handler dismisses through this field.
	 */
	PopupWindow popupWindow;// 提交popupwindow
	// 选择出国事由相关
	private TextView tvTour;
	private TextView tvVisitFamily;
	private TextView tvStudyAbroad;
	private TextView tvSettle;
	private TextView tvObtain;
	private TextView tvOther;
	private PopupWindow popBroad;
	private PopupWindow popEdit;
	List<ContactUserInfo> temp;
	private BitmapUtils mBitmapUtils;

	/**
	 * Each slot list holds the contacts returned for one approver slot, and only element 0 is ever
	 * read. onActivityResult replaces the list reference and the delete handlers clear it.
	 * Emptiness drives validation and the back-key behaviour.
	 */
	List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>();
	List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>();

	List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
	List<Receiver> recList = new ArrayList<Receiver>();
	Executer executer = new Executer();
	/**
	 * Alias for this activity, used where anonymous listeners need a Context.
	 */
	Context context = this;

	/**
	 * File path returned by FormUtil.getExpenseBitmap in createBitmap; when non-null it is
	 * uploaded, and uploadImage compares against it to choose source_type.
	 */
	private String path;
	/**
	 * Attachments collected from successful uploads; cleared before every submission and
	 * serialized by getAttachment.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();

	private ChooseExecuterAdapter senderAdapter;

	/**
	 * Passed as the init flag to updateExexuter; this class never assigns it, so it keeps the
	 * default false.
	 */
	private boolean initSender;

	/**
	 * Backing list of senderAdapter. Index 0 is always a blank PersonSelected placeholder,
	 * followed by organization entries and then person entries.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();// 抄送人
	
	/**
	 * Organizations returned under the organize extra for request code 9; deleteExecuter removes
	 * from it by id.
	 */
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	
	/**
	 * Persons returned under the select_contact extra for request code 9; deleteExecuter removes
	 * from it by id.
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	
	private OptionsPickerView pvNoLinkOptions;
	/**
	 * Values 1 to 100 shown by the stay-days picker; the picker index i maps to day i + 1.
	 */
	private List<Integer> dayOptions = new ArrayList<Integer>();
	/**
	 * True when the user chose the other-reason entry, so tv_event holds free text; getFormData
	 * then splits the reason into a fixed label plus reason_other.
	 */
	private boolean isEvent = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils injection applies @ContentView, fills the @ViewInject fields and binds the
		// @OnClick methods, so it has to run before init touches tv_event, imgTips or et_name.
		ViewUtils.inject(this);
		parentPop = LayoutInflater.from(this).inflate(
				R.layout.activity_new_go_broad, null);
		init();
		mTitle.setText(getResources().getString(R.string.go_nroad));
	}

	/**
	 * Empties slot 1 and hides its avatar and delete icon, so validation rejects submission until
	 * a new person is picked.
	 */
	@OnClick(R.id.delete1)
	private void onDeleteClick(View view) {
		mExecuterlist1.clear();
		charge_image1.setVisibility(View.GONE);
		delete1.setVisibility(View.GONE);
		charge_name1.setText("");
	}

	/**
	 * Same as slot 1, but for slot 2 and its views.
	 */
	@OnClick(R.id.delete2)
	private void onDelete2Click(View view) {
		mExecuterlist2.clear();
		charge_image2.setVisibility(View.GONE);
		delete2.setVisibility(View.GONE);
		charge_name2.setText("");
	}

	/**
	 * Same as slot 1, but for slot 3 and its views.
	 */
	@OnClick(R.id.delete3)
	private void onDelete3Click(View view) {
		mExecuterlist3.clear();
		charge_image3.setVisibility(View.GONE);
		delete3.setVisibility(View.GONE);
		charge_name3.setText("");
	}

	/**
	 * loadingDialog is created here because every later request shows it. senderAdapter wraps
	 * mSenderSelecteds, so notifyDataSetChanged in updateExexuter refreshes it. The applicant name
	 * is prefilled from the logged-in user's true name.
	 */
	private void init() {
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(this);

		initGridviewData();
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,
				ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		tv_event.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelecterSealName();
			}
		});
		initNoLinkOptionsPicker();
		imgTips.setVisibility(View.VISIBLE);
		
		et_name.setText(AppLoader.getmUserInfo().getTrue_name());
	}
	
	/**
	 * Fills dayOptions with 1 to 100; for example, the loop pass i = 4 adds 5.
	 */
	private void initNoLinkOptionsPicker() {// 停留天数选择器(1-100)
		for (int i = 0; i < 100; i++) {
			dayOptions.add(i + 1);
		}
		// The selection callback writes the chosen value, not the index, into et_days: options1 =
		// 4 gives "5". The change listener does nothing.
		pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				et_days.setText( dayOptions.get(options1)+"");
			}
		}).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
			@Override
			public void onOptionsSelectChanged(int options1, int options, int options2) {
				
			}
		}).setItemVisibleCount(8).build();
		
		pvNoLinkOptions.setPicker(dayOptions);
		// Index 0 is preselected, which shows day 1.
		pvNoLinkOptions.setSelectOptions(0);//设置默认选中的项目
	}
	
	
	@OnClick(R.id.tv_broad_days)
	private void setDaySelect(View v){
		pvNoLinkOptions.show();
	}


	@OnClick(R.id.img_approval_tips)
	private void onImgTipsClick(View view) {
		requestFlowImage();
	}

	/**
	 * GETs the auditFlowImage endpoint for audit type 20 and parses the result as FlowImageEntity.
	 * A non-empty image URL opens the flow popup; an empty one hides the tips icon for the rest of
	 * the screen's life. When Parser.isSuccess is false nothing is shown, and the loading dialog
	 * is dismissed on every path.
	 */
	private void requestFlowImage() {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils params = new ParamUtils();
		String url = UrlUtils.getUrl("auditFlowImage")
				+ "?audit_type_id=20";
		loadingDialog.show();
		httpUtils.send(HttpMethod.GET, url, params.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							Gson gson = new Gson();
							FlowImageEntity flowImg = gson.fromJson(
									responseInfo.result, FlowImageEntity.class);
							if (!flowImg.getData().getFlow_image().isEmpty()) {
								flowInfo(flowImg.getData().getFlow_image());
							} else {
								imgTips.setVisibility(View.GONE);
							}
						}
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * Shows the flow image in a popup 80% of the display width, anchored to a freshly inflated
	 * approval layout. Tapping the image opens ImagePreviewActivity with a one-element URL array
	 * and position 0.
	 */
	private void flowInfo(final String imgUrl) {
		View viewTips = LayoutInflater.from(this).inflate(
				R.layout.popup_tips_item, null);
		View parent = LayoutInflater.from(this).inflate(
				R.layout.activity_approval_business_trip, null);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(viewTips, (int) (width * 0.8),
				LayoutParams.WRAP_CONTENT);
		ImageView imgTips = (ImageView) viewTips
				.findViewById(R.id.img_popup_tips);
		ImageLoader.getInstance().displayImage(imgUrl, imgTips);
		imgTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent imgIntent = new Intent();
				imgIntent.setClass(NewGoabroadActivity.this,
						ImagePreviewActivity.class);
				String url[] = { imgUrl };
				imgIntent.putExtra("extra_urls", url);
				imgIntent.putExtra("EXTRA_POS", 0);
				imgIntent.putExtra("extra_nickname", "图片");
				imgIntent.putExtra("extra_uid", "jpg");
				startActivity(imgIntent);
			}
		});

		// Dims the screen behind the popup; the dismiss listener below restores it through
		// PopupWindowUtil.restoreBackground.
		PopupWindowUtil.setBackground(this);
		// On older Android versions a non-null background drawable is what lets outside touches
		// and the back key dismiss a PopupWindow.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewGoabroadActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}


	/**
	 * Rebuilds mSenderSelecteds: a placeholder, then each Contact as ORGINZATION with avatar "##",
	 * then each ContactUserInfo as PERSON. With init true and more than 10 entries, the list is
	 * cut to indices 0 to 8 and a "全部" entry with showall is appended. Example: 1 + 12 = 13
	 * entries; the loop removes indices 12 to 9, leaving 9, and the new entry makes 10. With init
	 * false and more than 10 entries, a "收起" entry is appended instead.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
			List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for(Contact contact:contacts){
			PersonSelected personSelected=new PersonSelected();
			personSelected.setAvatar("##");
			personSelected.setId(contact.getId());
			personSelected.setName(contact.getName());
			personSelected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(personSelected);
		}
		for (ContactUserInfo contactInfo : mContactUserInfos) {
			PersonSelected personSelected = new PersonSelected();
			personSelected.setAvatar(contactInfo.getAvatar());
			personSelected.setId(contactInfo.getId());
			personSelected.setName(contactInfo.getName());
			personSelected.setType(PersonSelected.CHOOSETYPE.PERSON);
			mSenderSelecteds.add(personSelected);
		}
		if (init) {
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				for (int i = size - 1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected personSelected = new PersonSelected();
				personSelected.setName("全部");
				personSelected.setShowall(true);
				mSenderSelecteds.add(personSelected);
			}
		} else {
			if (mSenderSelecteds.size() > 10) {
				PersonSelected personSelected = new PersonSelected();
				personSelected.setName("收起");
				personSelected.setShowall(true);
				mSenderSelecteds.add(personSelected);
			}
		}
		senderAdapter.notifyDataSetChanged();
	}

	@Override
	public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
		if(mSenderSelecteds.get(position).getType()==PersonSelected.CHOOSETYPE.ORGINZATION){
			for(int i=0;i<mSenderContacts.size();i++){
				if(mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
					mSenderContacts.remove(i);
				}
			}
		}else{
			for(int i=0;i<allSenderlist.size();i++){
				if(allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())){
					allSenderlist.remove(i);
				}
			}
		}
		updateExexuter(allSenderlist, mSenderContacts, type, initSender);
	}

	/**
	 * Resets the sender list to just the leading placeholder entry.
	 */
	private void initGridviewData() {
		// 添加事件
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}

	/**
	 * Opens MailListActivity with executer_type 2; request code 100 tells onActivityResult to fill
	 * slot 1. Slots 2 and 3 use 101 and 102.
	 */
	@OnClick(R.id.charge_user_image1)
	private void onChargeuserClick1(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}

	@OnClick(R.id.charge_user_image2)
	private void onChargeuser2Click2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.charge_user_image3)
	private void onChargeuser3Click2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 102);
	}

	/**
	 * Finishes at once when slot 1 is empty; otherwise it calls PopupWindowUtil.show over
	 * activity_newapproval instead of finishing.
	 */
	@OnClick(R.id.title_back)
	private void setBackClick(View v) {
		if (check()) {
			finish();
		} else {
			PopupWindowUtil.show(context, R.id.activity_newapproval);
		}

	}
	
	/**
	 * 出国时间
	 * @param v
	 */
	@OnClick(R.id.ll_starttime)
	private void setStartTimeClick(View v) {
		// The soft keyboard is closed first so it is not left over the bottom-anchored date
		// picker.
		KeyBoardUtils.closeAllKeybord(NewGoabroadActivity.this);
		showTimeChoose();
	}



	@OnClick(R.id.sure)
	private void setSendClick(View v) {
		confirm.setEnabled(false);
		if (mExecuterlist1.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请选择组织(人事)部门");

		} else if (mExecuterlist2.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请选择主管领导");

		} else if (mExecuterlist3.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请选择党委书记或校长");
		}else if(et_name.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入申请人");
		} else if(et_department.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入部门职务");
		} else if(et_age.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入年龄");
		} else if(et_political_identity.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入政治面貌");
		} else if(destination.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入目的地");
		} else if(departure_time.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请选择出国时间");
		} else if(et_days.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入停留天数");
		} else if(tv_event.getText().toString().isEmpty()){
			confirm.setEnabled(true);
			ToastUtils.show(this, "请选择事由");
		} else {
			if (check()) {
				confirm.setEnabled(true);
				ToastUtils.show(this, "请选择组织(人事)部门");

			} else if (check2()) {
				confirm.setEnabled(true);
				ToastUtils.show(this, "请选择主管领导");

			} else if (check()) {
				confirm.setEnabled(true);
				ToastUtils.show(this, "请选择党委书记(校长)");

			} else {
				// confirm stays disabled while the confirmation popup is open; that popup's
				// dismiss listener enables it again.
				showDialog();
			}
		}

	}

	/**
	 * POSTs the approval with audit type 20 and the current user's id and name. audit_person comes
	 * from slot 1 and audit_abroad carries the form JSON. The callbacks always dismiss the loading
	 * dialog and re-enable confirm.
	 */
	private void requestApprove() {
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils params = new ParamUtils();
		UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
		params.addBizParam("audit_type_id", "20"); // 因公出国
		params.addBizParam("u_id", userInfo.getUser_id());
		params.addBizParam("u_name", userInfo.getTrue_name());
		params.addBizParam("title", "");
		params.addBizParam("content", "");
		// getPersonObject reads element 0 of slot 1; setSendClick only reaches the dialog when
		// that slot is non-empty.
		params.addBizParam("audit_person", getPersonObject());
		params.addBizParam("audit_receiver_list", "");
		params.addBizParam("attachment_list", "");
		params.addBizParam("audit_receiver_org_list", "");
		params.addBizParam("audit_abroad",
				getFormData() == null ? "" : getFormData());
		params.addBizParam("audit_related_list", "");
		// Sends the uploaded attachments as a JSON array when imgUrls has any, or an empty string
		// otherwise.
		params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls)
				: "");
		String url = UrlUtils.getUrl("requestApprove");
		httpUtils.send(HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.dismiss();
						confirm.setEnabled(true);
						// Only a successful result shows the toast, returns RESULT_OK to the
						// caller and closes the screen; any other result leaves the form open for
						// another try.
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.showCenter(context, "发送成功");
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							DelayFinish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						confirm.setEnabled(true);
					}
				});
	}

	/**
	 * Turns each Attachment into an object with attach_name, attach_suffix, attach_url and
	 * source_type. If any put throws JSONException, the whole array is returned as null.
	 */
	private JSONArray getAttachment(List<Attachment> list) {
		JSONArray keyValuePairs = null;
		try {
			keyValuePairs = new JSONArray();
			for (Attachment attachment : list) {
				JSONObject valuePair = new JSONObject();
				valuePair.put("attach_name", attachment.getAttach_name());
				valuePair.put("attach_suffix", attachment.getAttach_suffix());
				valuePair.put("attach_url", attachment.getAttach_url());
				valuePair.put("source_type", attachment.getSource_type());
				keyValuePairs.put(valuePair);
			}

		} catch (JSONException e) {
			keyValuePairs = null;
		}
		return keyValuePairs;
	}

	/**
	 * Collects the form fields under the server's key names. A JSONException is swallowed, and the
	 * object is returned with whatever keys were added before it.
	 */
	private JSONObject getFormData() {
		JSONObject keyValuePair = new JSONObject();
		try {
			keyValuePair.put("user_name", et_name.getText().toString());
			keyValuePair.put("user_position", et_department.getText().toString());
			keyValuePair.put("user_age", et_age.getText().toString());
			keyValuePair.put("political_identity", et_political_identity.getText().toString());
			keyValuePair.put("passport", passport.getText().toString());
			keyValuePair.put("passport_hk", passport_hk.getText().toString());
			keyValuePair.put("passport_tw", passport_tw.getText().toString());
			keyValuePair.put("destination",
					destination.getText().toString());
			keyValuePair.put("departure_time",
					departure_time.getText().toString());
			keyValuePair.put("days",
					et_days.getText().toString());
			// When isEvent is true and tv_event reads "conference", reason is the fixed label
			// "其他事项请说明" and reason_other is "conference". When isEvent is false, reason is the
			// tv_event text and reason_other is "".
			keyValuePair.put("reason",
					isEvent?"其他事项请说明":tv_event.getText().toString());
			
			keyValuePair.put("reason_other",
					isEvent?tv_event.getText().toString():"");
			// Checked documents are joined with ASCII commas: passport plus Taiwan pass gives
			// "护照,台湾通行证", and none checked gives "".
			String strOther = "";
			if(cbPassport.isChecked()){
				strOther += "护照";
			}
			if(cbGangAo.isChecked()){
				strOther += strOther.length() > 0 ? ",港澳通行证" : "港澳通行证";
			}
			if(cbTaiWai.isChecked()){
				strOther += strOther.length() > 0 ? ",台湾通行证" : "台湾通行证";
			}
			keyValuePair.put("identity_cards",
					strOther);
			// Each approver id is element 0 of its slot list, or "" when the slot is empty.
			keyValuePair.put("personnel_leader",
					mExecuterlist1.size() > 0 ? mExecuterlist1.get(0).getId()
							: "");
			keyValuePair.put("personnel_in_leader",
					mExecuterlist2.size() > 0 ? mExecuterlist2.get(0).getId()
							: "");
			keyValuePair.put("college_leader",
					mExecuterlist3.size() > 0 ? mExecuterlist3.get(0).getId()
							: "");
		} catch (JSONException e) {
		}
		return keyValuePair;
	}

	/**
	 * Describes the slot-1 approver by id, login id and name for the audit_person parameter.
	 */
	private JSONObject getPersonObject() {
		JSONObject keyValuePair = new JSONObject();
		try {

			keyValuePair.put("executer_id", mExecuterlist1.get(0).getId());
			keyValuePair.put("executer_login_id", mExecuterlist1.get(0)
					.getLogin_id());
			keyValuePair.put("executer_name", mExecuterlist1.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keyValuePair;
	}

	/**
	 * Posts finish() to the calling thread's looper 500 ms later instead of finishing at once.
	 */
	public void DelayFinish() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 500);

	}

	/**
	 * True when slot 1 has no approver.
	 */
	private boolean check() {
		if (mExecuterlist1.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when slot 2 has no approver.
	 */
	private boolean check2() {
		if (mExecuterlist2.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when mExecuterlist1 is empty.
	 */
	private boolean check3() {
		if (mExecuterlist1.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	
	// 显示是否提交对话框
	public void showDialog() {
		// The confirmation popup is 80% of the display width and centered on activity_newapproval.
		// Cancel dismisses it and re-enables confirm. Sure starts the submit chain.
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		View parent = findViewById(R.id.activity_newapproval);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sure = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText("确定提交审批？");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				confirm.setEnabled(true);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				loadingDialog.show();
				// Cleared so attachments from an earlier attempt are not sent again.
				imgUrls.clear();
				// Must come before the path test, because createBitmap is what assigns path.
				createBitmap();
				if (path != null) {
					uploadImage(path);
				} else {
					requestApprove();
				}
			}
		});
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Every dismissal runs this listener, including the one from the sure button, so confirm
		// is enabled again whichever button closed the popup.
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						PopupWindowUtil.restoreBackground(NewGoabroadActivity.this);
						confirm.setEnabled(true);
					}
				});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Non-image files go to the file upload URL as-is, with signature ID oa_file. Images are
	 * converted by PictureUtil.bitmapToFile and go to the picture URL with ID oa_pic. The body
	 * sends u (the upload user id), s, t and file.
	 */
	private void uploadImage(final String imageFile) {
		String uploadUrl;
		String signSrc;
		File file;
		long timestamp = System.currentTimeMillis();
		if (!Util.isImage(imageFile)) {
			uploadUrl = UrlUtils.getUploadFileUrl();
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		} else {
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			uploadUrl = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// s is MD5.encrypt over the format string filled with the upload user id, the value from
		// UrlUtils.getUploadSecret() and the timestamp. t carries that same timestamp.
		params.addBodyParameter(
				"s",
				MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(),
						UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, uploadUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A state of 1 stores an Attachment, with source_type 0 when the uploaded
						// file is the rendered form at path and 1 otherwise, then submits. Any
						// other state shows a toast built from Parser.getMsg and still submits,
						// without that attachment. A network failure only dismisses the dialog and
						// re-enables confirm; nothing is submitted.
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(responseInfo.result,
								UploadInfo.class);
						if (upload.getState() == 1) {
							Attachment attachment = new Attachment();
							attachment.setAttach_name(upload.getName());
							attachment.setAttach_suffix(upload.getExt());
							attachment.setAttach_url(upload.getUrl());
							if (imageFile.equals(path)) {
								attachment.setSource_type(0);
							} else {
								attachment.setSource_type(1);
							}
							imgUrls.add(attachment);
							requestApprove();
						} else {
							ToastUtils.show(NewGoabroadActivity.this, "上传失败,index="
									+ Parser.getMsg(responseInfo.result));
							requestApprove();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						confirm.setEnabled(true);
					}
				});
	}
	
	/**
	 * Fills a GoAbroadEntity from the user profile and the trimmed form fields; sex 2 maps to "女"
	 * and every other value to "男". FormUtil.getExpenseBitmap renders it, and the returned path is
	 * stored for uploadImage.
	 */
	private void createBitmap() {
		GoAbroadEntity eny = new GoAbroadEntity();
		eny.setAbroadName(AppLoader.getmUserInfo().getTrue_name());
		eny.setAbroadSex(AppLoader.getmUserInfo().getSex()==2?"女":"男");
		eny.setAbroadOutlook(et_political_identity.getText().toString().trim());
		eny.setAbroadPassport(passport.getText().toString().trim());
		eny.setAbroadHongKongAndMacaoPass(passport_hk.getText().toString().trim());
		eny.setAbroadTaiWai(passport_tw.getText().toString().trim());
		eny.setAbroadDepartment(et_department.getText().toString().trim());
		eny.setAbroadAge(et_age.getText().toString().trim());
		eny.setAbroadDestination(destination.getText().toString().trim());
		eny.setAbroadGoingTime(departure_time.getText().toString().trim());
		eny.setAbroadMatter(tv_event.getText().toString().trim());
		// Joined with "、" rather than the ASCII comma used in getFormData: passport plus Hong Kong
		// pass gives "护照、港澳通行证".
		String strOther = "";
		if(cbPassport.isChecked()){
			strOther += "护照";
		}
		if(cbGangAo.isChecked()){
			strOther += strOther.length() > 0 ? "、港澳通行证" : "港澳通行证";
		}
		if(cbTaiWai.isChecked()){
			strOther += strOther.length() > 0 ? "、台湾通行证" : "台湾通行证";
		}
		eny.setAbroadCertificate(strOther);
		eny.setAbroadStopTime(et_days.getText().toString().trim());
		path = FormUtil.getExpenseBitmap(this, eny);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (check()) {
				finish();
			} else {
				PopupWindowUtil.show(context, R.id.activity_newapproval);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens a full-screen menu of five fixed reasons plus an other entry. A fixed reason copies
	 * its own label into tv_event and clears isEvent. The other entry sets isEvent, then opens a
	 * second full-screen popup whose sure button copies the typed text into tv_event. Closing that
	 * popup leaves tv_event as it was.
	 */
	private void showSelecterSealName() {
		View view = View.inflate(this, R.layout.broad_menu, null);
		tvTour = (TextView) view.findViewById(R.id.tv_tour);
		tvVisitFamily = (TextView) view.findViewById(R.id.tv_visit_family);
		tvStudyAbroad = (TextView) view.findViewById(R.id.tv_study_abroad);
		tvSettle = (TextView) view.findViewById(R.id.tv_settle);
		tvObtain = (TextView) view.findViewById(R.id.tv_obtain);
		tvOther = (TextView) view.findViewById(R.id.tv_other);
		ivClose = (ImageView) view.findViewById(R.id.iv_close);
		tvTour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_event.setText(tvTour.getText().toString());
				popBroad.dismiss();
				isEvent = false;
			}
		});
		tvVisitFamily.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_event.setText(tvVisitFamily.getText().toString());
				popBroad.dismiss();
				isEvent = false;
			}
		});
		tvStudyAbroad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_event.setText(tvStudyAbroad.getText().toString());
				popBroad.dismiss();
				isEvent = false;
			}
		});
		tvSettle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_event.setText(tvSettle.getText().toString());
				popBroad.dismiss();
				isEvent = false;
			}
		});
		tvObtain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_event.setText(tvObtain.getText().toString());
				popBroad.dismiss();
				isEvent = false;
			}
		});
		tvOther.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popBroad.dismiss();
				isEvent = true;
				View viewEdit = View
						.inflate(NewGoabroadActivity.this, R.layout.layout_broad_edit, null);
				final EditText etContent = (EditText) viewEdit
						.findViewById(R.id.et_broad_content);
				TextView tvSure = (TextView) viewEdit.findViewById(R.id.tv_broad_sure);
				ImageView ivClose = (ImageView) viewEdit.findViewById(R.id.iv_close);

				popEdit = new PopupWindow(viewEdit,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				popEdit.setFocusable(true);
				popEdit.setOutsideTouchable(true);
				popEdit.setBackgroundDrawable(new BitmapDrawable());
				popEdit.setAnimationStyle(R.style.HKDialogLoading);
				popEdit.showAtLocation(parentPop, Gravity.BOTTOM, 0, 0);

				tvSure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tv_event.setText(etContent.getText().toString());
						popEdit.dismiss();
					}
				});
				ivClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popEdit.dismiss();
					}
				});
			}
		});
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popBroad.dismiss();
			}
		});
		popBroad = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popBroad.setFocusable(true);
		popBroad.setOutsideTouchable(true);
		popBroad.setBackgroundDrawable(new BitmapDrawable());
		popBroad.setAnimationStyle(R.style.HKDialogLoading);
		popBroad.showAtLocation(parentPop, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 100:
				mExecuterlist1 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist1 == null || mExecuterlist1.size() == 0) {
					return;
				} else {

					charge_image1.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.VISIBLE);
				}
				if (mExecuterlist1.size() != 0) {
					charge_image1.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image1, mExecuterlist1.get(0)
							.getAvatar());
					charge_name1.setText(mExecuterlist1.get(0).getName());
				}
				break;

			case 101:
				mExecuterlist2 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist2 == null || mExecuterlist2.size() == 0) {
					return;
				} else {
					charge_image2.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.VISIBLE);
				}
				if (mExecuterlist2.size() != 0) {
					charge_image2.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image2, mExecuterlist2.get(0)
							.getAvatar());
					charge_name2.setText(mExecuterlist2.get(0).getName());
				}

				break;
			case 102:
				mExecuterlist3 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist3 == null || mExecuterlist3.size() == 0) {
					return;
				} else {
					charge_image3.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.VISIBLE);
				}
				if (mExecuterlist3.size() != 0) {
					charge_image3.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image3, mExecuterlist3.get(0)
							.getAvatar());
					charge_name3.setText(mExecuterlist3.get(0).getName());
				}

				break;
			// A missing select_contact or organize extra clears the matching sender list, so the
			// rebuilt display keeps only the placeholder and whatever the other extra supplied.
			case 9:
				if (data.getSerializableExtra("select_contact") != null) {
					allSenderlist = (List<ContactUserInfo>) data
							.getSerializableExtra("select_contact");
				} else {
					allSenderlist.clear();
				}
				if (data.getSerializableExtra("organize") != null) {
					mSenderContacts = (List<Contact>) data
							.getSerializableExtra("organize");
				} else {
					mSenderContacts.clear();
				}
				updateExexuter(allSenderlist,
						mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Opens a day-level DatePickerPopWindow seeded with the current time in yyyyMMddHHmmss form.
	 * The window is dimmed to alpha 0.7 while it is open and restored to 1.0 on dismiss.
	 */
	private void showTimeChoose() {
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(NewGoabroadActivity.this,
				df.format(date), DatePickerPopWindow.TimeType.DAY);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		View v = LayoutInflater.from(NewGoabroadActivity.this).inflate(
				R.layout.activity_new_go_broad, null);

		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
					}
				});
		// The picked value is written into departure_time as-is and the picker is closed.
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

			@Override
			public void OnTimeChange(String birth) {
				departure_time.setText(birth);
				popWindow.dismiss();
			}
		});
	}

}
