/*
 * Collects a venue-booking request on one screen and posts it to the server as an approval
 * request. The user fills in a title/location, purpose text, start and end times from ChooseUtil
 * pickers, one approver chosen in MailListActivity, and a grid of notified people and
 * organizations. Picker results come back through onActivityResult or the two Handlers and are
 * written into fields and views. updateExexuter rebuilds the notified grid from allSenderlist and
 * mSenderContacts, with an add entry at index 0 and a collapse/expand entry once it exceeds ten
 * entries. Submitting validates the form and asks for confirmation in a popup. It then sends the
 * approver, receivers, organizations and related items as JSON by POST and, on success, sets
 * RESULT_OK and finishes half a second later.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.appointment.bean.AssociatedAppointment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.Receiver;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ChooseUtil;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_new_venue_booking)
public class NewVenueBookingActivity extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.txt_appoint_address)
	private EditText address;
	@ViewInject(R.id.txt_starttime)
	private TextView startTime;
	@ViewInject(R.id.txt_endtime)
	private TextView endTime;
	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;
	@ViewInject(R.id.edit_appoint_content)
	private EditText mEditText;
	@ViewInject(R.id.rl_activity_property)
	private TextView property;
	@ViewInject(R.id.submit)
	private TextView confirm;

	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;

	private ChooseExecuterAdapter senderAdapter;

	private BitmapUtils mBitmapUtils;
	private String mcontent;
	/**
	 * Related approvals handed to AssociateApproveActivity, then serialized by getRelatedList into
	 * audit_related_list.
	 */
	List<AssociatedAppointment> relate_list = new ArrayList<AssociatedAppointment>();
	private List<String> mList = new ArrayList<>();
	private List<String> rankList = new ArrayList<>();
	
	// 执行人信息list
	List<ContactUserInfo> mExecuterlist = new ArrayList<>();
	List<ContactUserInfo> mSenderlist = new ArrayList<>();
	List<Receiver> recList=new ArrayList<>();

	List<ContactUserInfo> temp;
	Executer executer = new Executer();
	Dialog loadingDialog;
	PopupWindow popupWindow;
	Context context =this;

	/**
	 * Display model for sender_gridview. updateExexuter clears and refills it in place, then
	 * notifies senderAdapter.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
	private List<Contact> mSenderContacts = new ArrayList<>();
	/**
	 * True means the grid is shown collapsed (at most nine entries plus "全部"). It is set when the
	 * picker opens and flipped by the toggle entry. deleteExecuter and onActivityResult reuse it
	 * so a rebuild keeps the current mode.
	 */
	private boolean initSender;
	/**
	 * Full list of chosen people, kept even while the grid is collapsed. It is the source for both
	 * the grid and getReceiverList.
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init(), which dereferences injected views such as mTitle, address and
		// sender_gridview.
		ViewUtils.inject(this);
		init();
		mTitle.setText(getResources().getString(R.string.new_hdcgyy));
		// Created once and reused. It is shown when the popup is confirmed and dismissed in both
		// network callbacks.
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mList.add("add");

	}

	@OnClick(R.id.txt_relate_approval)
	private void onRelateClick(View view) {
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		// The list is sent as a Serializable extra under request code 21.
		intent.putExtra(Const.RELATE_LIST, (java.io.Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	@OnClick(R.id.delete)
	private void onDeleteClick(View view) {
		// Clearing the approver blocks submission again until a new one is chosen, and lets
		// check() allow leaving without a prompt if the content is also empty.
		mExecuterlist.clear();
		charge_image.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		charge_name.setText("");

	}

	@OnClick(R.id.rl_activity_property)
	private void onPropertyClick(View v) {
		// 77777 is the message code that propertyHandler matches to write the chosen text into
		// property.
		new ChooseUtil(NewVenueBookingActivity.this, propertyHandler, 77777).showPropertyMenu();
	}

	private void init() {
		mTitle.setText(getResources().getString(R.string.new_hdcgyy));
		mBitmapUtils = Util.getBitmapUtils(this);

		// When a title extra is present, address is prefilled with the user's true name and the
		// title. For example, "3-15" becomes "3月15日". The cursor is then moved to the end.
		String title= getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			AppLoader.getInstance();
			UserInfo UserInfo = AppLoader.getmUserInfo();
			title=title.replace("-","月")+"日";
			String str=UserInfo.getTrue_name()+"的异常打卡申请("+title+")";
			address.setText(str);
			address.setSelection(address.getText().toString().length());

		}
		// Seeds the add entry at index 0 before the adapter is attached.
		initGridviewData();
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, NewVenueBookingActivity.this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);

		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is always the add entry. Tapping it opens the picker with the current
				// people and organizations so they appear preselected, and forces collapsed mode
				// for the result returned under code 9.
				if (arg2 == 0) {
					// 添加沟通人
					Intent intent = new Intent();
					intent.setClass(NewVenueBookingActivity.this, MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (java.io.Serializable) mSenderContacts);// 组织
					intent.putExtra("choose_list", (java.io.Serializable) allSenderlist);// 列表
					NewVenueBookingActivity.this.startActivityForResult(intent, 9);
					initSender = true;
					} else if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {
					// A collapsed grid has exactly ten entries, so its "全部" sits at index 9. An
					// expanded grid's "收起" sits at index 11 or later. Index 9 therefore means
					// expand, and anything else means collapse.
					if (arg2 == 9) {
						// 展开
						initSender = false;
						updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					} else {
						// 收起
						initSender = true;
						updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					}
				}
			}

		});

	}

	/**
	 * Rebuilds the grid in a fixed order: the add entry, then organizations, then people.
	 * Organizations get "##" as their avatar, and people get their own avatar. It then trims or
	 * extends the list according to init.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact c : contacts) {
			PersonSelected mSelected = new PersonSelected();
			mSelected.setAvatar("##");
			mSelected.setId(c.getId());
			mSelected.setName(c.getName());
			mSelected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			this.mSenderSelecteds.add(mSelected);
		}

		for (ContactUserInfo mContactUserInfo : mContactUserInfos) {
			PersonSelected mSelected = new PersonSelected();
			mSelected.setAvatar(mContactUserInfo.getAvatar());
			mSelected.setId(mContactUserInfo.getId());
			mSelected.setName(mContactUserInfo.getName());
			mSelected.setType(PersonSelected.CHOOSETYPE.PERSON);
			mSenderSelecteds.add(mSelected);

		}
		if (init) {
			// 收起: 只保留前9项, 末尾加"全部"
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				for (int i = size - 1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected str = new PersonSelected();
				str.setName("全部");
				str.setShowall(true);
				mSenderSelecteds.add(str);
			}
		} else {
			// 展开: 显示全部, 末尾加"收起"
			if (mSenderSelecteds.size() > 10) {
				PersonSelected str = new PersonSelected();
				str.setName("收起");
				str.setShowall(true);
				mSenderSelecteds.add(str);
			}

		}

		senderAdapter.notifyDataSetChanged();
	}

	@Override
	public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
		
			if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
				for (int i = 0; i < mSenderContacts.size(); i++) {
					if (mSenderContacts.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
						mSenderContacts.remove(i);
					}
				}
			} else {
				for (int i = 0; i < allSenderlist.size(); i++) {
					if (allSenderlist.get(i).getId().equals(mSenderSelecteds.get(position).getId())) {
						allSenderlist.remove(i);
					}
				}
			}
			updateExexuter(allSenderlist, mSenderContacts, type, initSender);

		

	}
	/**
	 * Resets the grid to the add entry alone.
	 */
	private void initGridviewData() {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}

	/**
	 * Both approver rows open the same picker with executer_type 2. The result arrives under code
	 * 99.
	 */
	@OnClick(R.id.rl_chargeuser1)
	private void onChargeuserClick1(View view) {
		Intent intent = new Intent();
		intent.setClass(this,MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}

	@OnClick(R.id.rl_chargeuser2)
	private void onChargeuserClick2(View view) {
		Intent intent = new Intent();
		intent.setClass(this,MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}
	@OnClick(R.id.image_back_arrow)
	private void setBackClick(View v) {
		// check() is true only when nothing has been entered. In that case the screen closes;
		// otherwise PopupWindowUtil.show is called on the root view.
		if (check()) {
			finish();
		} else {
			PopupWindowUtil.show(context, R.id.activity_newapproval);
		}

	}
	@OnClick(R.id.submit)
	private void setSendClick(View v) {
		// Disabled for the whole validate, confirm and send sequence. Each exit re-enables it:
		// every failed check below, the popup's cancel and dismiss, and both network callbacks.
		// The checks run in order (content, approver, address) and only the first failure is
		// reported.
		confirm.setEnabled(false);
		mcontent = mEditText.getText().toString();
		if (TextUtils.isEmpty(mcontent)) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请填写场地使用目的或活动内容");
		} else if (mExecuterlist.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请选择审批人");
		} else if (TextUtils.isEmpty(address.getText().toString())) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入需要预约的地点");
		}
		else {
			showDialog();
		}
	}
	
	@OnClick(R.id.txt_starttime)
	private void onStartTimeClick(View v) {
		// 55555 and 66666 let the shared timeHandler tell start time from end time.
		new ChooseUtil(this, timeHandler, 55555).showTimeChoose();
	}

	@OnClick(R.id.txt_endtime)
	private void onEndTimeClick(View v) {
		new ChooseUtil(this, timeHandler, 66666).showTimeChoose();
	}

	/**
	 * Created during field initialization on the main thread, so messages from ChooseUtil are
	 * handled on the UI thread.
	 */
	private Handler propertyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 77777:
				property.setText(msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};
	
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 55555:
				// ":00" is appended to the picker value. The text is later sent as-is in
				// begin_time or end_time.
				startTime.setText(msg.obj.toString() + ":00");
				break;
			case 66666:
				endTime.setText(msg.obj.toString() + ":00");
				break;
			}

		}

	};
	
	
	// 执行人 json
	private JSONObject getPersonObject() {
		// Precondition: mExecuterlist is non-empty, which setSendClick checks before the popup can
		// send. With an empty list, get(0) would throw.
		JSONObject person = new JSONObject();
		try {
			person.put("executer_id", mExecuterlist.get(0).getId());
			person.put("executer_name", mExecuterlist.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return person;
	}

	// 组织
	private JSONArray getOrgList() {
		// Returns null when no organizations are chosen or when building the array throws.
		// requestAppointment sends "" in that case.
		JSONArray array = null;
		try {
			if (this.mSenderContacts == null || this.mSenderContacts.size() == 0) {
				return array;
			}
			array = new JSONArray();
			for (Contact ment : this.mSenderContacts) {
				JSONObject objs = new JSONObject();
				objs.put("org_id", ment.getId());
				objs.put("org_code", ment.getCode());
				array.put(objs);
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	/**
	 * Same null-on-empty or null-on-error contract as getOrgList, with one object per related
	 * approval.
	 */
	private JSONArray getRelatedList() {
		JSONArray array = null;
		try {
			if (this.relate_list == null || this.relate_list.size() == 0) {
				return array;
			}
			array = new JSONArray();
			for (AssociatedAppointment ass : this.relate_list) {
				JSONObject objs = new JSONObject();
				objs.put("audit_rela_id", ass.getAudit_id());
				objs.put("content", ass.getAudit_content());
				objs.put("type_name", ass.getAudit_type_name());
				objs.put("no", ass.getAudit_no());
				objs.put("time", ass.getCreated_time());
				array.put(objs);
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	//新增预约
	private void requestAppointment(String content) {
		// Builds the form fields from the current view text. Each list getter is called twice,
		// once for the null test and once for the value, so a fresh array is built each time.
		ParamUtils params = new ParamUtils();
			AppLoader.getInstance();
			UserInfo UserInfo = AppLoader.getmUserInfo();
			params.addBizParam("u_id", UserInfo.getUser_id());
			params.addBizParam("u_name", UserInfo.getTrue_name());
			params.addBizParam("title", address.getText().toString());

			params.addBizParam("audit_type_id", "1");
		params.addBizParam("content", content);
		params.addBizParam("begin_time", startTime.getText().toString());
		params.addBizParam("end_time", endTime.getText().toString());
			params.addBizParam("audit_person", getPersonObject());
			params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
			params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
			params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
		String url = UrlUtils.getUrl("requestApprove");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadingDialog.dismiss();
						confirm.setEnabled(true);

						// On a non-success response the screen stays open with the entered data
						// and only the loading dialog is closed.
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

	// 收件人列表
	private JSONArray getReceiverList() {
		// Returns null for no receivers or on error, and otherwise one receiver_id/receiver_name
		// object per chosen person.
		JSONArray array = null;
		try {
			if (this.allSenderlist == null || this.allSenderlist.size() == 0) {
				return array;
			}
			array = new JSONArray();
			for (ContactUserInfo info : this.allSenderlist) {
				JSONObject objs = new JSONObject();
				objs.put("receiver_id", info.getId());
				objs.put("receiver_name", info.getName());
				array.put(objs);

			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	// 延迟0.5秒
	public void DelayFinish() {
		// The Handler is created on the calling (UI) thread, so finish() runs there 500 ms later,
		// after the success toast is shown.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				finish();
			}
		}, 500);
	}

	private boolean check() {
		// True only when both the content text is empty and no approver is chosen. Any input makes
		// leaving go through the prompt.
		if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void showDialog() {
		// The popup is 80% of the display width; for example, 1080 px gives 864 px. It is centred
		// over the root view activity_newapproval.
		View convertView = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
		View menu = findViewById(R.id.activity_newapproval);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		popupWindow = new PopupWindow(convertView, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView sure = (TextView) convertView.findViewById(R.id.confirm);
		TextView cancel = (TextView) convertView.findViewById(R.id.cancel);
		title.setText("确定提交预约？");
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
				mList.remove("add");
				requestAppointment(mcontent);
			}
		});
		PopupWindowUtil.setBackground(this);
		// A background drawable is needed for PopupWindow to react to outside touches. With
		// setOutsideTouchable, tapping outside dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Runs on every dismissal, including the confirm button's own dismiss. It restores the
		// dimmed background and re-enables confirm.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewVenueBookingActivity.this);
				confirm.setEnabled(true);

			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(menu, Gravity.CENTER, 0, 0);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and follows the same exit rule as the title bar's back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (check()) {
				finish();
			} else {
				PopupWindowUtil.show(context, R.id.activity_newapproval);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so data is only read when it is non-null as expected.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 99:
					// Replaces the list with the picker's result. A null or empty result leaves
					// the approver views unchanged.
					mExecuterlist=(List<ContactUserInfo>) data.getSerializableExtra("select_contact");
					if (mExecuterlist != null && mExecuterlist.size() != 0) {
						charge_image.setVisibility(View.VISIBLE);
						delete.setVisibility(View.VISIBLE);
						if (mExecuterlist.size() != 0) {
							charge_image.setVisibility(View.VISIBLE);
							delete.setVisibility(View.VISIBLE);
							mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
							charge_name.setText(mExecuterlist.get(0).getName());						}
					}
					break;
				case 9:

					// A missing extra clears the existing selection rather than keeping it. The
					// grid is then rebuilt in the mode set when the picker opened.
					if (data.getSerializableExtra("select_contact") != null) {
						allSenderlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
					} else {
						allSenderlist.clear();
					}
					if (data.getSerializableExtra("organize") != null) {
						mSenderContacts = (List<Contact>) data.getSerializableExtra("organize");
					} else {
						mSenderContacts.clear();
					}

					updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					break;

			}

		}
	}

	/**
	 * Unchecked cast: a mismatched T throws ClassCastException at the caller's assignment.
	 */
	public <T>T $(int viewID){
		return (T)findViewById(viewID);
	}

}
