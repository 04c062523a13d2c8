/*
 * Builds and submits an appointment request form: the user enters content, a title/place text and
 * start and end times, picks an approver in MailListActivity (request code 99), and picks copy
 * recipients, both people and organizations, in the same screen (request code 9). Chosen
 * recipients live in allSenderlist and mSenderContacts and are rendered into mSenderSelecteds,
 * which backs the sender grid with an empty "add" cell at index 0. Submitting validates the
 * fields, asks for confirmation in a popup, then POSTs the form and the JSON lists to the
 * "requestApprove" URL. After a successful response the activity finishes 500 ms later.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.norvedor.smarteducation.appointment.bean.AssociatedAppointment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Executer;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.PersonSelected.CHOOSETYPE;
import com.norvedor.smarteducation.bean.Receiver;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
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

/**
 * 预约新建
 */
@ContentView(R.layout.activity_newappointment)
public class NewAudioVisualEquipment extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.edit_appoint_content)
	private EditText mEditText;
	@ViewInject(R.id.txt_starttime)
	private TextView startTime;
	@ViewInject(R.id.txt_endtime)
	private TextView endTime;
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;
	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	@ViewInject(R.id.txt_appoint_address)
	private EditText address;
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.submit)
	private TextView confirm;

	private BitmapUtils mBitmapUtils;
	private String mcontent;

	/**
	 * 关联审批
	 * */
	List<AssociatedAppointment> relate_list = new ArrayList<AssociatedAppointment>();
	/**
	 * Opens the related-approval picker with the current relate_list as an extra; getRelatedList
	 * later serializes relate_list into the request.
	 */
	@OnClick(R.id.relate_approve_list)
	private void onRelateClick(View v) {
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	/**
	 * Clears the chosen approver and hides its avatar and delete icon; setSendClick rejects an
	 * empty mExecuterlist, so the form cannot be submitted until a new approver is picked.
	 */
	@OnClick(R.id.delete)
	private void onDeleteClick(View v) {
		mExecuterlist.clear();
		charge_image.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		charge_name.setText("");
	}

	/** 调接口上传数据的标记 */
	private List<String> mList = new ArrayList<String>();
	private List<String> rankList = new ArrayList<String>();
	private ChooseExecuterAdapter senderAdapter;

	List<ContactUserInfo> temp;

	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		mTitle.setText(getResources().getString(R.string.new_appointment));
		// Created once and reused: the confirm button of the popup shows it, and both HTTP
		// callbacks dismiss it.
		loadingDialog = DialogUtil.getprocessDialog(NewAudioVisualEquipment.this, "数据提交中...");
		mList.add("add");
	}

	private void init() {
		mBitmapUtils = Util.getBitmapUtils(NewAudioVisualEquipment.this);
		// When a title extra is present it prefills the address field, which requestAppointment
		// sends as "title": for example "03-15" becomes "03月15日" and is wrapped as "<true
		// name>的异常打卡申请(03月15日)", with the cursor placed at the end.
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			AppLoader.getInstance();
			UserInfo info = AppLoader.getmUserInfo();
			title = title.replace("-", "月");
			title = title + "日";
			String str = info.getTrue_name() + "的异常打卡申请(" + title + ")";
			address.setText(str);
			address.setSelection(address.getText().toString().length());
		}
		initGridviewData();
		// The adapter is given mSenderSelecteds itself, so updateExexuter can change that list in
		// place and call notifyDataSetChanged to refresh the grid.
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, NewAudioVisualEquipment.this, EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the add cell: it opens the picker with the current organization
				// and person selections, and sets initSender so the returned list is shown
				// collapsed when result 9 arrives.
				if (position == 0) {
					Intent intent = new Intent();
					intent.setClass(NewAudioVisualEquipment.this, MailListActivity.class);
					intent.putExtra("executer_type", 1);// 抄送人
					intent.putExtra("organize", (Serializable) mSenderContacts);
					intent.putExtra("choose_list", (Serializable) allSenderlist);
					startActivityForResult(intent, 9);

					initSender = true;
				} else {
					// Only the last cell, when flagged showall, is the toggle. Collapsed, the grid
					// holds the add cell plus eight entries (indices 0 to 8) and "全部" at index 9,
					// so tapping 9 expands it; expanded, "收起" sits past index 9, so tapping it
					// collapses again.
					if (position == mSenderSelecteds.size() - 1) {
						if (mSenderSelecteds.get(position).isShowall()) {
							if (position == 9) {
								initSender = false;
								updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
							} else {
								initSender = true;
								updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
							}
						}

					}
				}
			}
		});
	}

	/**
	 * True keeps the grid collapsed to nine cells plus an expand cell; false shows every entry
	 * plus a collapse cell; reused by deleteExecuter and onActivityResult so rebuilds keep the
	 * current mode.
	 */
	private boolean initSender;

	/**
	 * Rebuilds the grid list in a fixed order: add cell, organizations (with the fixed avatar
	 * "##"), then people. Example with 3 organizations and 8 people (12 cells): when init is true,
	 * indices 11 down to 9 are removed and "全部" is appended, giving 10 cells; when init is false,
	 * "收起" is appended, giving 13. Lists of 10 cells or fewer get no toggle cell.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts, EXECUTER_TYPE type,
			boolean init) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());

		for (Contact contact : contacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar("##");
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(selected);
		}

		for (ContactUserInfo info : mContactUserInfos) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(CHOOSETYPE.PERSON);
			mSenderSelecteds.add(selected);
		}
		if (init) {
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				for (int i = size - 1; i > 8; i--) {

					mSenderSelecteds.remove(i);
				}
				PersonSelected selected = new PersonSelected();
				selected.setName("全部");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		} else {
			if (mSenderSelecteds.size() > 10) {
				PersonSelected selected = new PersonSelected();
				selected.setName("收起");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		}
		senderAdapter.notifyDataSetChanged();
	}

	@Override
	public void deleteExecuter(int position, EXECUTER_TYPE type) {
		// The tapped cell's type decides which source list is searched; entries whose id equals
		// the cell's id are removed, then the grid is rebuilt in the current collapse mode.
		if (mSenderSelecteds.get(position).getType() == CHOOSETYPE.ORGINZATION) {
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
	 * 本地gridview
	 */
	private void initGridviewData() {
		// Starts the grid with only the add cell at index 0, which the item click listener relies
		// on.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}

	/**
	 * Opens the picker in approver mode (executer_type 2); onActivityResult code 99 replaces
	 * mExecuterlist with the selection.
	 */
	@OnClick(R.id.charge_user_name)
	private void onChargeuserClick1(View v) {
		Intent intent = new Intent();
		intent.setClass(NewAudioVisualEquipment.this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}

	/**
	 * Same approver picker as the name view, so tapping either the avatar or the name opens it.
	 */
	@OnClick(R.id.charge_user_image)
	private void onChargeuserClick2(View v) {
		Intent intent = new Intent();
		intent.setClass(NewAudioVisualEquipment.this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.left_img)
	private void setBackClick(View v) {
		// check() is true only when nothing was entered, so leaving discards nothing; otherwise
		// the shared popup is shown over the activity_newapproval root.
		if (check()) {
			finish();;
		} else {
			PopupWindowUtil.show(context, R.id.activity_newapproval);
		}
	}
	
	/** 上下文对象 */
	Context context = this;

	/**
	 * 提交
	 * 
	 * @param v
	 */
	@OnClick(R.id.submit)
	private void setSendClick(View v) {
		// Disabled first to block repeated taps; each failed check, the popup's cancel and
		// dismiss, and both HTTP callbacks enable it again. Checks run in order: content,
		// approver, then address, and only the first failing one shows a toast.
		confirm.setEnabled(false);
		mcontent = mEditText.getText().toString();
		if (TextUtils.isEmpty(mcontent)) {
			confirm.setEnabled(true);
			ToastUtils.show(NewAudioVisualEquipment.this, "请填写场地使用目的或活动内容");
		} else if (mExecuterlist.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.show(NewAudioVisualEquipment.this, "请选择审批人");
		} else if (TextUtils.isEmpty(address.getText().toString())) {
			confirm.setEnabled(true);
			ToastUtils.show(NewAudioVisualEquipment.this, "请输入需要预约的地点");
		} else {
			showDialog();
		}
	}

	@OnClick(R.id.starttime)
	private void onStartTimeClick(View v) {
		// ChooseUtil reports the picked time back to timeHandler with what set to 55555; the
		// end-time picker uses 66666, so the same handler can tell the two apart.
		new ChooseUtil(this, timeHandler, 55555).showTimeChoose();
	}

	@OnClick(R.id.endtime)
	private void onEndTimeClick(View v) {
		new ChooseUtil(this, timeHandler, 66666).showTimeChoose();
	}

	/**
	 * Writes the picked value into the matching label with ":00" appended; requestAppointment
	 * later sends these label texts as-is.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 55555:
				startTime.setText(msg.obj.toString() + ":00");
				break;
			case 66666:
				endTime.setText(msg.obj.toString() + ":00");
				break;

			default:
				break;
			}
		}
	};

	Executer executer = new Executer();

	/**
	 * 获取审批人json对象
	 * 
	 * @return
	 */
	private JSONObject getPersonObject() {
		// Only the first entry of mExecuterlist is sent as the approver; a JSONException is
		// printed and the object returned as far as it was filled.
		JSONObject object = new JSONObject();
		try {
			object.put("executer_id", mExecuterlist.get(0).getId());
			object.put("executer_name", mExecuterlist.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
	List<Receiver> recList = new ArrayList<Receiver>();
	List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();
	/**
	 * Grid model derived from mSenderContacts (selected organizations) and allSenderlist (selected
	 * people); the two source lists are what get submitted.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();

	/**
	 * 获得组织
	 * 
	 * @return JSONArray
	 */
	private JSONArray getOrgList() {
		// Returns null rather than an empty array when no organization is selected or any
		// exception occurs; requestAppointment sends an empty string in that case.
		JSONArray orgArray = null;
		try {
			if (mSenderContacts != null && mSenderContacts.size() != 0) {
				orgArray = new JSONArray();
				for (Contact ment : mSenderContacts) {
					JSONObject map = new JSONObject();
					map.put("org_id", ment.getId());
					map.put("org_code", ment.getCode());
					orgArray.put(map);
				}
			}

		} catch (Exception e) {
			orgArray = null;
		}
		return orgArray;
	}

	/**
	 * json关联审批
	 * 
	 * @return JSONArray
	 */
	private JSONArray getRelatedList() {
		// Maps each related item to its audit id, content, type name, number and creation time;
		// null when relate_list is empty or an exception occurs.
		JSONArray orgArray = null;
		try {
			if (relate_list != null && relate_list.size() != 0) {
				orgArray = new JSONArray();
				for (AssociatedAppointment ass : relate_list) {
					JSONObject object = new JSONObject();
					object.put("audit_rela_id", ass.getAudit_id());
					object.put("content", ass.getAudit_content());
					object.put("type_name", ass.getAudit_type_name());
					object.put("no", ass.getAudit_no());
					object.put("time", ass.getCreated_time());
					orgArray.put(object);
				}
			}

		} catch (Exception e) {
			orgArray = null;
		}
		return orgArray;
	}

	/**
	 * 访问接口,提交申请
	 * 
	 * @param content
	 *            申请内容
	 */
	private void requestAppointment(String content) {
		// Each list getter runs twice, once for the null check and once for the value, building a
		// fresh array each time; the audit type id is fixed to "1".
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils params = new ParamUtils();

		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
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
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Dialog and button are restored on every response; only when Parser.isSuccess
				// passes does it toast, set RESULT_OK for the caller and schedule finish.
				loadingDialog.dismiss();

				confirm.setEnabled(true);
				if (Parser.isSuccess(info)) {
					ToastUtils.showCenter(context, "发送成功");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					DelayFinish();
				}
			}

			@Override
			public void onFailure(HttpException error, String content) {
				// On failure the UI is restored and the form stays filled, so the user can submit
				// again.
				loadingDialog.dismiss();
				confirm.setEnabled(true);
			}
		});
	}

	/**
	 * 
	 * 获得抄送人
	 *
	 * @return JSONArray
	 */
	private JSONArray getReceiverList() {
		// Only people become receivers (receiver_id, receiver_name); organizations go separately
		// through getOrgList. Null when allSenderlist is empty or an exception occurs.
		JSONArray receArray = null;
		try {
			if (allSenderlist != null && allSenderlist.size() != 0) {
				receArray = new JSONArray();
				for (ContactUserInfo info : allSenderlist) {
					JSONObject map = new JSONObject();
					map.put("receiver_id", info.getId());
					map.put("receiver_name", info.getName());
					receArray.put(map);
				}
			}

		} catch (Exception e) {
			receArray = null;
		}

		return receArray;
	}

	/**
	 * 延时finish
	 */
	public void DelayFinish() {
		// The Handler is created on the calling thread, so finish runs there 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 500);

	}

	private boolean check() {
		// True only when both the content text and the approver list are empty; the place, times
		// and recipients are not considered.
		return (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0) ? true : false;
	}

	PopupWindow popupWindow;

	/**
	 * Builds a confirmation popup 80% of the screen width, centered on the activity_newapproval
	 * root. Its confirm button closes it, shows the loading dialog, removes the marker and sends
	 * mcontent captured in setSendClick; cancel and any dismissal re-enable the submit button. The
	 * background dimmed by PopupWindowUtil.setBackground is restored in onDismiss.
	 */
	public void showDialog() {
		// 创建自定义的pop布局
		View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);

		// 绑定父窗口
		View parent = findViewById(R.id.activity_newapproval);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// 创建Popupwindow的大小
		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sure = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText("确定提交预约？");

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				confirm.setEnabled(true);
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				loadingDialog.show();
				mList.remove("add");
				requestAppointment(mcontent);
			}
		});
		PopupWindowUtil.setBackground(this);
		// A background drawable is set together with outside-touchable and focusable so a tap
		// outside or the back key can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewAudioVisualEquipment.this);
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
	 * 拦截返回键 判断内容是否编辑处理相关逻辑
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here with the same rule as the title bar's back icon, so a filled form
		// is never left without the popup.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (check()) {
				finish();;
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
		// Only RESULT_OK is handled; other result codes leave every selection unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 99:
				// The approver selection replaces mExecuterlist; the avatar and name of the first
				// contact are shown, and an empty list leaves the current views as they are.
				mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if (mExecuterlist != null && mExecuterlist.size() != 0) {
					charge_image.setVisibility(View.VISIBLE);
					delete.setVisibility(View.VISIBLE);
					if (mExecuterlist.size() != 0) {
						charge_image.setVisibility(View.VISIBLE);
						delete.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
						charge_name.setText(mExecuterlist.get(0).getName());
					}

				}

				break;
			case 9:
				// Each extra missing from the result clears its list, so deselecting everyone in
				// the picker empties the grid; the rebuild uses initSender, which the add cell set
				// to true.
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
				updateExexuter(allSenderlist, mSenderContacts, EXECUTER_TYPE.SENDER, initSender);
				break;
			default:
				break;
			}
		}
	}
}
