/*
 * Builds and submits an approval request for a business dispatch: a title, content, department,
 * reason, start and end times, a transport mode, one approver, senders (people and org units),
 * linked approvals and file or picture attachments. Picker screens return their choices through
 * onActivityResult, keyed by request codes 5, 9, 21 and 99, and those results update the shared
 * lists that feed the grids and the payload. On confirm, Verify checks the required fields and a
 * popup asks for confirmation. Accepting it renders the form fields into an image with
 * createBitmap and appends that image to mList. uploadImage then walks mList one index at a time,
 * each callback starting the next upload, and the callback for the last index calls
 * requestApprove, which posts everything as JSON. mList always ends with the "add" sentinel while
 * editing, and mSenderSelecteds is a display list rebuilt from allSenderlist and mSenderContacts.
 */
package com.norvedor.smarteducation.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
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

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.bean.Destroy;
import com.norvedor.smarteducation.approval.bean.DestroyForm;
import com.norvedor.smarteducation.approval.util.ShowTimeChooseUtil;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.PersonSelected.CHOOSETYPE;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.filepicker.FilePicker.OnFilePickListener;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow.TimeType;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

/**
 * Sets the layout inflated for this activity; the ViewInject fields below are bound from it by
 * ViewUtils.inject in onCreate.
 */
@ContentView(R.layout.activity_business_dispatch)
public class NewBusinessDispatchActivity extends BaseActivity {

	/**
	 * Each ViewInject field is null until ViewUtils.inject runs in onCreate, so no method that
	 * touches views may run before that call.
	 */
	@ViewInject(R.id.associate_text)
	private TextView associate_text; 
	@ViewInject(R.id.sure)
	private TextView confirm;
	@ViewInject(R.id.txt_reason)
	private EditText reason;
	@ViewInject(R.id.txt_departure_disp_end_time)
	private TextView tvBusinessEndTime;
	@ViewInject(R.id.txt_business_disp_departure_start_time)
	private TextView tvBusinessStartTime;
	@ViewInject(R.id.txt_businesstrip_departure_way_mode)
	private TextView tvWayMode;
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.et_newapprove_content)
	private TextView mEditText;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.edit_title)
	private EditText edit_title;
	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;
	@ViewInject(R.id.documents_edit_department)
	private EditText documents_edit_department;
	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid;
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;

	/**
	 * Static, so one value is shared by every instance of this activity; it is written only
	 * through setPosition.
	 */
	private static int position;
	private Dialog loadingDialog;

	/**
	 * When true, updateExexuter collapses the sender grid to the add tile, eight entries and a
	 * toggle; when false it shows every entry with a toggle at the end.
	 */
	private boolean initSender;
	/**
	 * Path of the form image made by createBitmap; uploadImage compares each file against it to
	 * set source_type 0 for that image and 1 for user attachments.
	 */
	private String path;
	/**
	 * 1 means the open date picker fills the start time, 2 the end time; read inside the
	 * OnTimeChange callback.
	 */
	private int timeType;
	PopupWindow popupWindow;
	private List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
	private List<String> Strlist = new ArrayList<String>();
	private ApproveExpenseImageAdapter adapter;
	private ChooseExecuterAdapter senderAdapter;
	/**
	 * Display list for sender_gridview; index 0 is always a blank PersonSelected that acts as the
	 * add tile, which is why a click at position 0 opens the contact picker.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	/**
	 * Chosen org units and chosen people are the source lists; mSenderSelecteds is rebuilt from
	 * them, and getOrgList and getReceiverList serialize them.
	 */
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();

	private BitmapUtils mBitmapUtils;
	private GridPhotoAdapter picAdapter;
	private List<String> rankList = new ArrayList<String>();
	/**
	 * Attachments returned by successful uploads, in upload order; showDialog clears it before
	 * each submission so a retry does not send duplicates.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();
	/**
	 * Approver chosen with request code 99; only element 0 is shown and sent.
	 */
	List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();
	private Context context = this;
	/**
	 * Attachment paths followed by the "add" sentinel that picAdapter shows as the add tile; every
	 * insert removes the sentinel, adds, sorts, then re-appends it so it stays last.
	 */
	private List<String> mList = new ArrayList<String>();

	/**
	 * Transport mode id stored by setBusinessTransports and sent as use_type; stays 0 until a mode
	 * is chosen.
	 */
	private int wayModeId=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData and init, which use attach_grid and sender_gridview.
		ViewUtils.inject(this);
		initData();
		init();
	}

	private void initData() {
		// The adapter set here is replaced in init by picAdapter, so the attachment grid ends up
		// showing mList.
		edit_title = (EditText) findViewById(R.id.edit_title);
		adapter = new ApproveExpenseImageAdapter(Strlist, context);
		attach_grid.setAdapter(adapter);
	}

	private void init() {
		
		// Shown while the uploads and the approval request run; dismissed by the requestApprove
		// callbacks or when the last upload fails.
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(this);

		// Seeds mList with the sentinel so the grid starts with just the add tile.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(NewBusinessDispatchActivity.this, mList, true);
		attach_grid.setAdapter(picAdapter);
		attach_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the sentinel tile reacts. The limit counts the sentinel: nine files plus
				// "add" gives size 10, so the tenth file is refused here.
				if ("add".equals(mList.get(position))) {
					if (mList.size() >= 10) {
						ToastUtils.show(context, "最多只能选择10个附件");
					} else {
						showPopupwindow();
					}
				}
			}
		});

		// Puts the add tile into mSenderSelecteds before the adapter is built on it.
		initGridviewData();
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Passes the current selections so the picker opens with them checked; the result
				// comes back under code 9, and initSender is set so the returned list is first
				// shown collapsed.
				if (arg2 == 0) {
						Intent intent = new Intent();
						intent.setClass(NewBusinessDispatchActivity.this, MailListActivity.class);
						intent.putExtra("executer_type", 1);
						
						intent.putExtra("organize", (Serializable) mSenderContacts);
						intent.putExtra("choose_list", (Serializable) allSenderlist);
						NewBusinessDispatchActivity.this.startActivityForResult(intent, 9);
						initSender = true;
					
				

				} else if (arg2 == mSenderSelecteds.size() - 1 && mSenderSelecteds.get(arg2).isShowall()) {
					// A collapsed list always puts its toggle at index 9 (add tile plus eight
					// entries, then the toggle), so a toggle there means expand; a toggle anywhere
					// else belongs to the expanded list and collapses it.
					if (arg2 == 9) {
						// 展开全部
						initSender = false;
						updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					} else {
						initSender = true;
						updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					}
				}
			}
		});

	}

	/**
	 * 更新送件人（部门/人员）列表
	 * 
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos, List<Contact> contacts,
			ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
		// Rebuilds the display list from scratch: add tile first, then org units (avatar "##" and
		// type ORGINZATION), then people. With init true and more than 10 entries it drops indices
		// 9 and up and appends a toggle. Example: add tile, 3 orgs and 9 people make 13 entries;
		// collapsing keeps indices 0 to 8 and the toggle lands at index 9, giving 10 tiles.
		// Expanded, the same list gets a toggle at index 13. The type parameter is not read here.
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
		} else { // 展开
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
	public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {
		// 去掉选中人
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

	private void initGridviewData() {

		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}

	/**
	 * executer_type 2 opens the contact picker for the approver; the result arrives as request
	 * code 99 and replaces mExecuterlist.
	 */
	@OnClick(R.id.charge_user)
	private void onChargeuserClick1(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
		
	}
	
	@OnClick(R.id.relate)
	private void onRelateClick(View view){
		// Sends the current links so the picker can preselect them; the result replaces
		// relate_list under request code 21.
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	@OnClick(R.id.rl_device_disp_start)
	private void onBusinessStartClick(View view){
		timeType = 1;
		showTimeChoose();
	}
	
	@OnClick(R.id.rl_business_disp_end)
	private void onBusinessEndClick(View view){
		timeType = 2;
		showTimeChoose();
	}
	
	@OnClick(R.id.rl_device_disp_way_mode)
	private void onWayModeClick(View view){
		// Opens the transport menu built by ShowTimeChooseUtil; setBusinessTransports is the
		// public method that stores a chosen label and id.
		new ShowTimeChooseUtil(this, timeHandler, 66666).showBusinessDispatchMenu();
	}
	
	/**
	 * Shows the mode label and keeps the id i, which getContent sends as use_type.
	 */
	public void setBusinessTransports(String transports,int i) {
		tvWayMode.setText(transports);
		wayModeId = i;
	}
	
	/**
	 * Opens a minute-precision picker that starts at the current time. The window is dimmed to
	 * alpha 0.7 and restored on dismiss, and the callback writes to the field chosen by timeType.
	 */
	private void showTimeChoose() {

		KeyBoardUtils.closeAllKeybord(this);
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, df.format(date), TimeType.MIN);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.7f;
		this.getWindow().setAttributes(lp);

		// The inflated view only serves as the anchor showAtLocation needs; the popup is placed at
		// the bottom of the window.
		View v = LayoutInflater.from(NewBusinessDispatchActivity.this).inflate(R.layout.activity_newtask, null);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		popWindow.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setOnTimeChangeListener(new OnTimeChange() {
			public void OnTimeChange(String birth) {
				if (timeType == 1){
					tvBusinessStartTime.setText(birth);
				} else if (timeType == 2) {
					// Plain string comparison, which orders times correctly only when both texts
					// share the same fixed-width format. An empty start time compares below any
					// text, so any end time is accepted. On rejection the return skips dismiss and
					// the picker stays open.
					if (birth.compareToIgnoreCase(tvBusinessStartTime.getText().toString()) < 0) {
						ToastUtils.show(getApplicationContext(), "结束时间必须大于开始时间");
						return;
					}

					tvBusinessEndTime.setText(birth);
				}
				popWindow.dismiss();
			}
		});
	}

	@OnClick(R.id.charge_user_1)
	private void onChargeuserClick2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}

	/**
	 * Offers pictures (0), files from the default root (1) or files under Const.FILE_DOWN (2).
	 */
	private void showPopupwindow() {
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
		dialog.show();
		dialog.setOnItemClikListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Counts files without the sentinel and passes what remains of the limit of 10 to
				// the picture picker. Example: 4 files make mList size 5, so size is 4 and the
				// picker may return up to 6.
				int size = mList.size() - 1;
				if (size < 10) {
					size = 10 - size;
					switch (position) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(NewBusinessDispatchActivity.this, SelectPictureActivity.class);
						intent.putExtra("intent_max_num", size);
						startActivityForResult(intent, 5);
						break;
					case 1:
						showFilePicker("");
						break;
					case 2:
						showFilePicker(Const.FILE_DOWN);
						break;
					}
					dialog.dismiss();
				} else {
					ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
				}
			}
		});
	}

	/**
	 * Picks one file; an empty dir keeps the picker's default root.
	 */
	private void showFilePicker(String dir) {
		FilePicker filePicker = new FilePicker(this, 1);
		if (!TextUtils.isEmpty(dir)) {
			filePicker.setRootPath(dir);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new OnFilePickListener() {
			@Override
			public void onFilePicked(String currentPath) {
				// Rejects a path already in mList and any type Util.isCanUploadFile refuses;
				// otherwise the file is inserted, the list sorted with Util.rankList and the
				// sentinel put back last.
				if (mList.contains(currentPath)) {
					ToastUtils.show(NewBusinessDispatchActivity.this, "已选择该文件");
				} else if (!Util.isCanUploadFile(currentPath)) {
					ToastUtils.show(NewBusinessDispatchActivity.this, "请选择正确的文件格式上传");
				} else {
					mList.remove("add");
					mList.add(currentPath);
					rankList.clear();
					rankList = Util.rankList(mList);
					mList.clear();
					mList.addAll(rankList);
					mList.add("add");
					picAdapter.notifyDataSetChanged();
				}
			}
		});
		filePicker.show();
	}

	/** 多文件上传 **/
	private void uploadImage(final String imageFile, final int index) {

		// Uploads mList one entry at a time: each call's callback starts the upload for index + 1,
		// so requests run in list order and the last index decides when requestApprove runs.
		String url = "";
		long timestamp = System.currentTimeMillis();
		File file = null;

		String justifyString = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
		// Non-images go to the file URL as the raw file with ID oa_file; images go to the upload
		// URL after PictureUtil.bitmapToFile converts them, with ID oa_pic.
		if (!Util.isImage(imageFile)) {
			justifyString = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			url = UrlUtils.getUploadFileUrl();
			file = new File(imageFile);
		} else { // 图片
			url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}

		RequestParams params = new RequestParams();
		// 添加参数
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signature s is the MD5 of the formatted string built from user id, secret and
		// timestamp; the same timestamp is also sent as t.
		params.addBodyParameter("s", MD5.encrypt(String.format(justifyString, UrlUtils.getUploadUserId(),
				UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);

		RequestManager.getHttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Log.e("tag_upbitmap", "" + responseInfo.result);
				Gson gson = new Gson();
				UploadInfo upload = gson.fromJson(responseInfo.result, UploadInfo.class);
				// Only state 1 yields an Attachment; any other state skips this file but still
				// lets the last index trigger requestApprove.
				if (upload.getState() == 1) {
					Attachment attachment = new Attachment();
					attachment.setAttach_name(upload.getName());
					attachment.setAttach_suffix(upload.getExt());
					attachment.setAttach_url(upload.getUrl());
					attachment.setCreated_time(Util.getCurrenttime());
					// Marks the generated form image (path) as source_type 0 and every user file
					// as 1.
					if (imageFile.equals(path)) {
						attachment.setSource_type(0);
					} else {
						attachment.setSource_type(1);
					}
					imgUrls.add(attachment);

					if (index == mList.size() - 1) {
						requestApprove();
					}
				} else {
					if (index == mList.size() - 1) {
						requestApprove();
					}
				}
				// Starts the next upload after this one has finished, which keeps uploads serial.
				if (index < mList.size() - 1) {
					uploadImage(mList.get(index + 1), index + 1);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed upload is skipped and the chain continues. If the failure is at the
				// last index, requestApprove is not called; the loading dialog is dismissed and
				// the confirm button re-enabled.
				if (index < mList.size() - 1) {
					uploadImage(mList.get(index + 1), index + 1);
				} else {
					loadingDialog.dismiss();
					confirm.setEnabled(true);
				}
			}
		});

	}

	private void requestApprove() {
		
		// Builds the approval payload. Null list builders are replaced by "", and attachment_list
		// is "" when no upload succeeded.
		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", edit_title.getText().toString());
		params.addBizParam("audit_type_id", "17");
		params.addBizParam("content", mEditText.getText().toString().trim());
		params.addBizParam("audit_person", getPersonObject());
		params.addBizParam("audit_receiver_list", getReceiverList() == null?"":getReceiverList());
		params.addBizParam("attachment_list", imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
		params.addBizParam("audit_receiver_org_list", getOrgList() == null ? "" : getOrgList());
		params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
		// getContent always returns an object, so audit_official_car is never "".
		params.addBizParam("audit_official_car", getContent() == null ? "" : getContent());

		String url = UrlUtils.getUrl("requestApprove");
		RequestManager.getHttpUtils().send(HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag_destroy", "" + responseInfo.result);
						// Both callbacks dismiss the dialog and re-enable confirm. Only a response
						// Parser.isSuccess accepts sets RESULT_OK and closes the screen after the
						// delay.
						loadingDialog.dismiss();
						confirm.setEnabled(true);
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

	private JSONObject getContent() {
		// Sends the field texts as shown, so empty fields go as empty strings; use_type is
		// wayModeId as text.
		JSONObject object = new JSONObject();
		try {
			object.put("department", documents_edit_department.getText().toString());
			object.put("reason", reason.getText().toString());
			object.put("begin_time", tvBusinessStartTime.getText().toString());
			object.put("end_time", tvBusinessEndTime.getText().toString());
			object.put("use_type", "" + wayModeId);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return object;
	}

	private JSONObject getPersonObject() {
		JSONObject object = new JSONObject();
		try {
			// Reads element 0; Verify refuses to continue with an empty mExecuterlist, so the list
			// holds an approver whenever this runs through submission.
			object.put("executer_id", mExecuterlist.get(0).getId());
			object.put("executer_name", mExecuterlist.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	private JSONArray getReceiverList() {
		// Returns null for no chosen people, which requestApprove turns into "".
		JSONArray array = null;
		try {
			if (allSenderlist != null && allSenderlist.size() != 0) {
				array = new JSONArray();
				for (ContactUserInfo info : allSenderlist) {
					JSONObject map = new JSONObject();
					map.put("receiver_id", info.getId());
					map.put("receiver_name", info.getName());
					array.put(map);
				}
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	private JSONArray getOrgList() {
		// Returns null when no org unit is chosen; otherwise each unit is sent with its id and
		// code.
		JSONArray array = null;
		try {
			if (mSenderContacts != null && mSenderContacts.size() != 0) {
				array = new JSONArray();
				for (Contact contact : mSenderContacts) {
					JSONObject map = new JSONObject();
					map.put("org_id", contact.getId());
					map.put("org_code", contact.getCode());
					array.put(map);
				}
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}
	
	private JSONArray getAttachment(List<Attachment> list) {
		// Always builds an array, empty for an empty list; null only if a put throws.
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (Attachment attachment : list) {
				JSONObject map = new JSONObject();
				map.put("attach_name", attachment.getAttach_name());
				map.put("attach_suffix", attachment.getAttach_suffix());
				map.put("attach_url", attachment.getAttach_url());
				map.put("source_type", attachment.getSource_type());
				map.put("created_time", attachment.getCreated_time());
				array.put(map);
			}
		} catch (JSONException e) {
			array = null;
		}
		return array;
	}
	
	private JSONArray getRelatedList(){
		// Returns null when nothing is linked; otherwise one object per linked approval.
		JSONArray array = null;
		try {
			if (relate_list != null && relate_list.size() != 0) {
				array = new JSONArray();
				for (AssociatedApprove ass : relate_list) {
					JSONObject obj = new JSONObject();
					obj.put("audit_rela_id", ass.getAudit_id());
					obj.put("content", ass.getAudit_content());
					obj.put("type_name", ass.getAudit_type_name());
					obj.put("no", ass.getAudit_no());
					obj.put("time", ass.getCreated_time());
					array.put(obj);
				}
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	public void DelayFinish() {
		// Posts finish() 500 ms later on the Handler of the calling thread's looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}
	

	/**
	 * Converts half-day markers to clock times: a start ending in 上午 becomes 8:00, otherwise 下午
	 * becomes 14:00; an end ending in 上午 becomes 12:00, otherwise 下午 becomes 18:00. hours is days
	 * times 8, so "1.5天" gives 12.0. Each loop pass overwrites the same keys, so the map keeps
	 * only the last entry. Exceptions are swallowed, leaving whatever was already put.
	 */
	private JSONObject getFormData(Object obj) {
		JSONObject map = new JSONObject();
		List<Destroy> list = ((DestroyForm) obj).getDestroy();
		try {
			for (int i = 0; i < list.size(); i++) {
				String start = list.get(i).getDestroy_starttime();
				if (start.endsWith("上午")) {
					start = start.replace("上午", "8:00");
				} else {
					start = start.replace("下午", "14:00");
				}

				String end = list.get(i).getDestroy_endtime();
				if (end.endsWith("上午")) {
					end = end.replace("上午", "12:00");
				} else {
					end = end.replace("下午", "18:00");
				}

				map.put("begin_time", start);
				map.put("end_time", end);
				map.put("hours", Float.parseFloat(list.get(i).getDestroy_duration().replace("天", "")) * 8);
				map.put("reason", "");
			}
		} catch (Exception e) {
		}
		return map;
	}

	@OnClick(R.id.back)
	private void onBackClick(View v) {
		// Leaves at once when there is no content and no approver; otherwise shows the prompt
		// anchored at approval_destroy.
		if (check()) {
			finish();
		} else {
			PopupWindowUtil.show(context, R.id.approval_destroy);
		}
	}

	@OnClick(R.id.sure)
	private void onConfirmClick(View v) {
		// Disabled first so repeated taps do nothing; each Verify failure branch, the popup's
		// dismiss and the request callbacks enable it again.
		confirm.setEnabled(false);
		if (Verify()) {
			showDialog();
		}
	}

	private boolean Verify() {
		// Checks title, then content, then approver, and stops at the first one missing with its
		// own toast.
		boolean z = false;
		if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入标题");
		} else if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			confirm.setEnabled(true);
			ToastUtils.showCenter(context, "请输入审批内容");
		} else if (mExecuterlist.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.showCenter(context, "请选择审批人");
		} else {
			z = true;
		}
		return z;
	}

	private boolean check() {
		// The title is not part of this test, so a screen with only a title counts as empty.
		return TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0;
	}

	// 弹窗提醒
	public void showDialog() {
		View view = LayoutInflater.from(NewBusinessDispatchActivity.this).inflate(R.layout.popuwindow_confirm_or_cancel, null);
		View parent = findViewById(R.id.approval_destroy);
		WindowManager wManager = getWindowManager();
		Display display = wManager.getDefaultDisplay();
		int width = display.getWidth();
		// Popup width is 80% of the display width.
		popupWindow = new PopupWindow(view, (int) (width * 0.8), LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView sure = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText("确定提交审批？");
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
				// Order matters: clear old attachments, drop the image from an earlier attempt
				// (path is null on first submit, so nothing matches), render a new image, remove
				// the sentinel, then append the image last so its upload is the one that triggers
				// requestApprove.
				imgUrls.clear();
				mList.remove(path);
				createBitmap();
				mList.remove("add");
				if (!mList.contains(path)) {
					mList.add(path);
				}
				uploadImage(mList.get(0), 0);
			}
		});

		PopupWindowUtil.setBackground(this);
		// A background drawable is set together with outside-touchable so a touch outside closes
		// the popup, which runs the dismiss listener.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewBusinessDispatchActivity.this);
				confirm.setEnabled(true);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for both down and up, so the default back action never runs; the check only
		// happens on ACTION_DOWN.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (check()) {
					finish();
				} else {
					PopupWindowUtil.show(context, R.id.approval_absent);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 10 passes RESULT_OK back to the caller and closes this screen.
			case 10:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 21:
				relate_list.clear();
				// Replaces the list with the one returned and shows the link count, or the
				// unlinked label when it is empty.
				relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
				if (relate_list.size() > 0) {
					associate_text.setText("已关联" + relate_list.size() + "个");
				} else {
					associate_text.setText("未关联");
				}
				break;
			}
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 99:
				// Replaces the approver list. When it is non-empty, the first contact's avatar and
				// name are shown with the delete icon; an empty result leaves the UI untouched.
				mExecuterlist = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
				if (mExecuterlist.size() != 0) {
					delete.setVisibility(View.VISIBLE);
					charge_image.setVisibility(View.VISIBLE);
					mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
					charge_name.setText(mExecuterlist.get(0).getName());
				}
				break;
		
			case 9:
				// A missing extra clears that source list; the grid is then rebuilt using
				// initSender, which the picker launch set to true.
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

	
			case 5:
				// Adds the returned pictures, sorts with Util.rankList and re-appends the sentinel
				// so it stays last.
				mList.remove("add");
				List<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
				mList.addAll(selectedPicture);
				rankList.clear();
				rankList = Util.rankList(mList);
				mList.clear();
				mList.addAll(rankList);
				mList.add("add");
				picAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@OnClick(R.id.delete)
	private void onDeleteClick(View view) {
		// Clears the approver, so check and Verify treat the form as having none.
		mExecuterlist.clear();
		charge_image.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		charge_name.setText("");
	}

	public static void setPosition(int position) {
		NewBusinessDispatchActivity.position = position;
	}
	

	// 生成图片
	private void createBitmap() {

		// The reason text is passed as FormUtil's destination argument; the returned path is
		// uploaded last and marked source_type 0.
		String startTime = tvBusinessStartTime.getText().toString();
		String endTime = tvBusinessEndTime.getText().toString();
		String departmentName = documents_edit_department.getText().toString();
		String destination = reason.getText().toString();
		String usageMode = tvWayMode.getText().toString();

		path = FormUtil.getBusinessBitmap(context, departmentName, destination, startTime, endTime, usageMode);
	}
	
	/**
	 * Passed to ShowTimeChooseUtil; handleMessage has no cases, so every message it receives is
	 * ignored.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

}
