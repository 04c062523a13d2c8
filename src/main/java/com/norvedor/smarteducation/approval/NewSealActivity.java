/*
 * Runs a form for requesting the use of official seals. The user enters the handler, time, seal
 * names, purpose and remarks, then picks three approvers, optional recipients (people and
 * organisations), related approvals and attachments. On submit, Verify checks the required fields
 * and a confirm popup renders the form into an image through FormUtil. Each entry of mList is then
 * uploaded in turn by chained callbacks in uploadImage, and each success adds an Attachment to
 * imgUrls; after the last upload callback, requestApprove posts everything and finishes with
 * RESULT_OK on success. Child screens report back through onActivityResult by request code (5, 9,
 * 21, 100–102), which rewrites the shared lists and refreshes the grids.
 */
package com.norvedor.smarteducation.approval;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.bean.SealBean;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.bean.UserInfoData;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.KeyBoardUtils;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.ButtomMenuDialog;
import com.norvedor.smarteducation.widget.CircularImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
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

/**
 * 新建用印申请页面
 */
public class NewSealActivity extends BaseActivity implements OnClickListener {

	private NoScroolGridView attach_grid; // 附件列表item
	private List<String> rankList = new ArrayList<String>(); // 排好序的图片数据
	private List<String> mList = new ArrayList<String>(); // 存放图片的集合

	private ImageView back;
	/**
	 * Related approvals chosen in AssociateApproveActivity; replaced by the returned list on
	 * request code 21 and serialised by getRelatedList for the submission.
	 */
	List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
	private TextView associate, sure, associate_text;
	private GridPhotoAdapter picAdapter;

	Dialog loadingDialog;
	private RelativeLayout rl_popwindow;

	private RelativeLayout item_top1, item_top2, item_top3,
			rl_sealChapterTime, rl_enter_seal_name;
	private TextView charge_name1, charge_name2, charge_name3; // 审批人姓名
	private CircularImage charge_image1, charge_image2, charge_image3; // 审批人头像

	private ImageView delete1, delete2, delete3; // 删除审批人
	List<ContactUserInfo> mExecuterlist1 = new ArrayList<ContactUserInfo>(); // 第一审批人
	List<ContactUserInfo> mExecuterlist2 = new ArrayList<ContactUserInfo>(); // 第二审批人
	List<ContactUserInfo> mExecuterlist3 = new ArrayList<ContactUserInfo>(); // 第三审批人

	private LinearLayout ll_dpt_leader3;
	/**
	 * Filled from the form by createBitmap just before rendering; the same instance is reused, so
	 * each confirmation overwrites the fields it carries.
	 */
	SealBean sealBean = new SealBean();
	AssociatedApprove assoApprove = new AssociatedApprove();

	private BitmapUtils mBitmapUtils;
	private NoScroolGridView sender_gridview;
	private ChooseExecuterAdapter senderAdapter;
	/**
	 * Tiles shown in sender_gridview: index 0 holds an empty PersonSelected acting as the add
	 * button, followed by organisations, then people, and optionally a trailing show-all or
	 * collapse tile; rebuilt from mSenderContacts and allSenderlist by updateExexuter.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	private List<Contact> mSenderContacts = new ArrayList<Contact>(); // 联系机构（选择联系人跳转需要用的参数）
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>(); // 联系人（选择联系人跳转需要用的参数）
	private boolean initSender; // 为true时接收人列表折叠显示

	private List<Attachment> imgUrls = new ArrayList<Attachment>(); // 上传图片连接地址的集合

	private EditText mEditText; // 申请内容的EditText
	private String mcontent;

	private EditText edit_title, edit_sealEditPurpose, edit_sealEditRemarks;
	private TextView txt_sealChapterTime;
	private TextView tv_dpt_leader1, tv_dpt_leader2, tv_dpt_leader3;
	private RadioButton rb_oneself, rb_agency;
	private TextView edit_sealManager, seal_edit_department, text_enterSealName;
	private CheckBox cb_send_plance;

	private CheckBox cb_seal_1, cb_seal_2, cb_seal_3, cb_seal_4, cb_seal_5,
			cb_seal_6, cb_seal_7,cb_seal_8;

	private boolean[] isSealName = new boolean[] { false, false, false, false,
			false, false, false, false };
	private String[] items = new String[] { "1号章：学院党委公章",
			"2号章：学院行政公章", "3号章：书记签名章", "4号章：院长签名章", "5号章：学院行政钢印","6号章：院党政办公章",
			"7号章：纪检委用章","8号章：合同专用章" };
	private AlertDialog dlg;

	private ImageView imgTips; // 流程提示图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View contentView = View.inflate(this,
				R.layout.activity_approval_seal, null);
		setContentView(contentView);
		super.onCreate(savedInstanceState);
		// Runs after setContentView and super.onCreate, since every lookup in initView depends on
		// the inflated layout.
		init();

	}

	/**
	 * Wires the form in a fixed order: initView finds the views, initData attaches listeners that
	 * use them, the attachment grid gets its trailing "add" marker, and the sender grid gets its
	 * placeholder tile before its adapter is built; the department lookup starts last.
	 */
	private void init() {
		initView();
		initData();

		associate = (TextView) findViewById(R.id.associate_text);
		associate.setOnClickListener(this);

		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");

		mBitmapUtils = Util.getBitmapUtils(this);

		// "add" is a marker kept as the last entry of mList and shown as the add tile; every
		// insertion removes it, sorts, and appends it again so it stays last.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this, mList, true);
		attach_grid.setAdapter(picAdapter);
		attach_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("add".equals(mList.get(position))) {
					// The size counts the marker, so this refuses once nine files are attached:
					// nine paths plus "add" give 10.
					if (mList.size() >= 10) {
						ToastUtils.show(getBaseContext(), "最多只能选择10个附件");
					} else {
						showPopupwindow();
					}
				}
			}
		});
		initGridviewData();
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds,
				NewSealActivity.this,
				ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder tile; current selections go to MailListActivity so
				// it can preselect them, and initSender is set so the returned list is shown
				// collapsed.
				if (position == 0) {
					Intent intent = new Intent();
					intent.setClass(NewSealActivity.this,
							MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize",
							(Serializable) mSenderContacts);
					intent.putExtra("choose_list",
							(Serializable) allSenderlist);
					startActivityForResult(intent, 9);
					initSender = true;
				} else if (position == mSenderSelecteds.size() - 1
						&& mSenderSelecteds.get(position).isShowall() == true) {
					// The collapsed "全部" tile sits at index 9 (nine kept entries, then the tile),
					// while the expanded "收起" tile sits after more than ten entries, so another
					// position means collapse. Example: placeholder, 2 organisations and 12 people
					// give 15 entries, shown as 9 plus "全部" at 9, or all 15 plus "收起" at 15.
					if (position == 9) {
						initSender = false;
						updateExexuter(
								allSenderlist,
								mSenderContacts,
								ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
								initSender);
					} else {
						initSender = true;
						updateExexuter(
								allSenderlist,
								mSenderContacts,
								ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
								initSender);
					}
				}
			}
		});
		// Fills the department field from the server; the reply arrives asynchronously, after the
		// form is already shown.
		getDetailInfo();
	}

	/**
	 * Looks up every view used later; the approver rows, back and submit go to onClick, while the
	 * time row, seal-name row and flow-chart icon get their own handlers.
	 */
	private void initView() {
		edit_title = $(R.id.edit_title);
		edit_sealManager = (TextView) $(R.id.seal_edit_manager);
		txt_sealChapterTime = (TextView) $(R.id.txt_seal_chapter_time);
		rl_sealChapterTime = (RelativeLayout) $(R.id.rl_seal_chapter_time);
		rl_enter_seal_name = (RelativeLayout) $(R.id.rl_enter_seal_name);
		text_enterSealName = (TextView) $(R.id.tv_enter_seal_name);
		edit_sealEditPurpose = (EditText) $(R.id.seal_edit_purpose);
		edit_sealEditRemarks = (EditText) $(R.id.seal_edit_remarks);
		charge_image1 = (CircularImage) $(R.id.charge_user_image1);
		charge_image2 = (CircularImage) $(R.id.charge_user_image2);
		charge_image3 = (CircularImage) $(R.id.charge_user_image3);
		delete1 = (ImageView) $(R.id.delete1);
		delete2 = (ImageView) $(R.id.delete2);
		delete3 = (ImageView) $(R.id.delete3);
		charge_name1 = (TextView) $(R.id.charge_user_name1);
		charge_name2 = (TextView) $(R.id.charge_user_name2);
		charge_name3 = (TextView) $(R.id.charge_user_name3);
		imgTips = (ImageView) $(R.id.img_approval_tips);
		imgTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击图标查看流程图
				requestFlowImage();

			}
		});

		attach_grid = (NoScroolGridView) $(R.id.attach_grid);
		sender_gridview = (NoScroolGridView) $(R.id.sender_gridview);
		mEditText = (EditText) $(R.id.et_newapprove_content);
		associate_text = (TextView) $(R.id.associate_text);

		rl_popwindow = (RelativeLayout) $(R.id.rl_popwindow);
		back = (ImageView) $(R.id.back);
		sure = (TextView) $(R.id.sure);
		item_top1 = (RelativeLayout) $(R.id.item_top1);
		item_top1.setOnClickListener(this);
		item_top2 = (RelativeLayout) $(R.id.item_top2);
		item_top2.setOnClickListener(this);
		item_top3 = (RelativeLayout) $(R.id.item_top3);
		item_top3.setOnClickListener(this);
		back.setOnClickListener(this);
		rl_sealChapterTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收起键盘
				KeyBoardUtils.closeAllKeybord(NewSealActivity.this);
				showTimeChoose(true);
			}
		});
		rl_enter_seal_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelecterSealName();
			}
		});
		sure.setOnClickListener(this);
		seal_edit_department = (TextView) $(R.id.seal_edit_department);
		cb_send_plance = (CheckBox) $(R.id.cb_send_plance);
		rb_oneself = (RadioButton) $(R.id.rb_oneself);
		rb_agency = (RadioButton) $(R.id.rb_agency);
		tv_dpt_leader1 = (TextView) $(R.id.tv_dpt_leader1);
		tv_dpt_leader2 = (TextView) $(R.id.tv_dpt_leader2);
		tv_dpt_leader3 = (TextView) $(R.id.tv_dpt_leader3);
		ll_dpt_leader3 = (LinearLayout) $(R.id.ll_dpt_leader3);
	}

	private void initData() {
		// 单选事件
		rb_oneself.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking one radio button unchecks the other; the resulting callback then calls
				// setChecked(true) on a button already checked, which fires no further callback,
				// so the pair settles.
				rb_agency.setChecked(!isChecked);
			}
		});

		rb_agency.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				rb_oneself.setChecked(!isChecked);
			}
		});

		imgTips.setVisibility(View.VISIBLE);
		// The handler name defaults to the logged-in user's real name, so check sees that field as
		// filled unless the user clears it.
		edit_sealManager.setText(AppLoader.getmUserInfo().getTrue_name());

	}

	/**
	 * Requests the current user's profile and shows the first organisation's name as the
	 * department; a missing or empty organisation list leaves the field unchanged, and errors only
	 * produce a toast.
	 */
	private void getDetailInfo() {
		String url = UrlUtils.getUrl("getuserinformation", AppLoader
				.getmUserInfo().getUser_id());
		HttpUtils mHttpUtils = RequestManager.getHttpUtils();
		RequestParams params = ParamUtils.getBaseRequestParams();
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							Gson gson = new Gson();
							UserInfoData indata = gson.fromJson(
									responseInfo.result, UserInfoData.class);
							if (indata.getData().getUserOrgList() != null
									&& indata.getData().getUserOrgList().size() > 0) {
								seal_edit_department.setText(indata.getData()
										.getUserOrgList().get(0).getOrg_name());
							}
						} else {
							ToastUtils
									.show(NewSealActivity.this,
											Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(NewSealActivity.this, msg);
					}
				});
	}

	PopupWindow popupWindow;

	/**
	 * Shows a centred confirmation popup; confirming starts the upload-then-submit chain,
	 * cancelling leaves the form as it is.
	 */
	public void showDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// The popup is 80% of the display width, e.g. 864 pixels on a 1080-pixel-wide display.
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				LayoutParams.WRAP_CONTENT);
		TextView title = ((TextView) view.findViewById(R.id.title));
		TextView sure1 = ((TextView) view.findViewById(R.id.confirm));
		TextView cancel = ((TextView) view.findViewById(R.id.cancel));
		title.setText("确定提交审批？");

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				sure.setEnabled(true);
			}
		});
		sure1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击发送
				popupWindow.dismiss();
				sure.setEnabled(false);
				loadingDialog.show();
				// Attachments gathered on an earlier attempt are discarded, so a repeated
				// submission uploads every file again.
				imgUrls.clear();
				// Drops the form image rendered on a previous attempt, whose path is still in the
				// field, before createBitmap replaces path with a fresh render.
				mList.remove(path);
				createBitmap();
				// The add marker must not be uploaded, so it is removed; the fresh form image is
				// then appended after the user's files.
				mList.remove("add");
				if (!mList.contains(path)) {
					mList.add(path);
				}

				if (mList.size() == 0) {
					requestApprove();
				} else {
					// Uploads run one after another: the callback for index 0 starts index 1, and
					// so on, so mList must stay unchanged while the chain runs.
					uploadImage(mList.get(0), 0);
				}

			}
		});

		// setBackground here is paired with restoreBackground in the dismiss listener below.
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewSealActivity.this);
				// The main submit button is re-enabled whenever the popup closes; confirming
				// disables it again after the dismiss.
				sure.setEnabled(true);
			}
		});

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(rl_popwindow, Gravity.CENTER, 0, 0);
	}

	/**
	 * Path of the form image rendered by createBitmap; uploadImage compares against it to tag that
	 * attachment with source_type 0, and showDialog removes it from mList before re-rendering.
	 */
	String path;

	// 根据表单数据生成图片
	private void createBitmap() {
		sealBean.setEdit_sealManager(edit_sealManager.getText().toString());
		sealBean.setTxt_sealChapterTime(txt_sealChapterTime.getText()
				.toString());
		sealBean.setEdit_enterSealName(text_enterSealName.getText().toString());
		sealBean.setEdit_sealEditPurpose(edit_sealEditPurpose.getText()
				.toString());
		sealBean.setEdit_sealEditRemarks(edit_sealEditRemarks.getText()
				.toString());
		// The two flags are copied as booleans here, while getFormObject encodes the same inputs
		// as 0/1 for the request.
		sealBean.setOneself(rb_oneself.isChecked());
		sealBean.setSendPlance(cb_send_plance.isChecked());
		sealBean.setSeal_department(seal_edit_department.getText().toString()
				.trim());
		// 生成图片保存
		path = FormUtil.getSealBitmap(this, sealBean);
	}

	// 判断表单是否是空
	private boolean check() {
		// True only when every listed field is empty and no first approver is chosen; a single
		// filled field or any approver in list 1 makes it false. Approver lists 2 and 3,
		// recipients, attachments and related approvals are not consulted.
		return TextUtils.isEmpty(edit_sealManager.getText())
				&& TextUtils.isEmpty(txt_sealChapterTime.getText())
				&& TextUtils.isEmpty(text_enterSealName.getText())
				&& TextUtils.isEmpty(edit_sealEditPurpose.getText())
				&& TextUtils.isEmpty(edit_sealEditRemarks.getText())
				&& mExecuterlist1.size() == 0;
	}

	/**
	 * Checks required inputs in order and toasts only the first that fails; each failure
	 * re-enables the submit button, because onClick disabled it before calling. All three
	 * approvers are required here, while remarks, recipients and attachments are optional.
	 */
	private boolean Verify() {
		boolean flag = false;
		// 验证
		if (TextUtils.isEmpty(edit_sealManager.getText())) {
			sure.setEnabled(true);
			ToastUtils.showCenter(this, "请填写经办人姓名");
		} else if (TextUtils.isEmpty(txt_sealChapterTime.getText().toString()
				.trim())) {
			sure.setEnabled(true);
			ToastUtils.showCenter(this, "请填写用章时间");
		} else if (TextUtils.isEmpty(text_enterSealName.getText().toString()
				.trim())) {
			sure.setEnabled(true);
			ToastUtils.showCenter(this, "请选择印章名称");
		} else if (TextUtils.isEmpty(edit_sealEditPurpose.getText().toString()
				.trim())) {
			sure.setEnabled(true);
			ToastUtils.showCenter(this, "请填写您的用途");
		} else if (mExecuterlist1.size() == 0 || mExecuterlist2.size() == 0
				|| mExecuterlist3.size() == 0) {
			sure.setEnabled(true);
			ToastUtils.show(this, "请选择审批人");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Leaving finishes directly only when check reports an untouched form; otherwise
			// PopupWindowUtil.show is called on rl_popwindow instead.
			if (check()) {
				finish();
			} else {
				PopupWindowUtil.show(this, R.id.rl_popwindow);
			}
			break;
		case R.id.associate_text:
			// The current related list is passed along so the chooser can show existing picks; the
			// reply comes back as request code 21.
			Intent intent = new Intent(this, AssociateApproveActivity.class);
			intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
			startActivityForResult(intent, 21);
			break;
		case R.id.item_top1:
			// Each approver row opens MailListActivity with executer_type 2; request codes 100,
			// 101 and 102 tell onActivityResult which of the three lists to replace.
			Intent intentt1 = new Intent();
			intentt1.setClass(this, MailListActivity.class);
			intentt1.putExtra("executer_type", 2);
			startActivityForResult(intentt1, 100);
			break;
		case R.id.delete1:
			// Emptying the list makes Verify reject the form again; the avatar, delete icon and
			// name are hidden to match.
			mExecuterlist1.clear();
			charge_image1.setVisibility(View.GONE);
			delete1.setVisibility(View.GONE);
			charge_name1.setText("");
			break;
		case R.id.item_top2:
			Intent intentt2 = new Intent();
			intentt2.setClass(this, MailListActivity.class);
			intentt2.putExtra("executer_type", 2);
			startActivityForResult(intentt2, 101);
			break;
		case R.id.delete2:
			mExecuterlist2.clear();
			charge_image2.setVisibility(View.GONE);
			delete2.setVisibility(View.GONE);
			charge_name2.setText("");
			break;
		case R.id.item_top3:
			Intent intentt3 = new Intent();
			intentt3.setClass(this, MailListActivity.class);
			intentt3.putExtra("executer_type", 2);
			startActivityForResult(intentt3, 102);
			break;
		case R.id.delete3:
			mExecuterlist3.clear();
			charge_image3.setVisibility(View.GONE);
			delete3.setVisibility(View.GONE);
			charge_name3.setText("");
			break;

		case R.id.sure:
			// Disabled first so a double tap cannot open two confirmations; Verify and the popup's
			// handlers re-enable it.
			sure.setEnabled(false);
			if (Verify()) { // 验证及提交
				showDialog();
			}
			break;
		}
	}

	/**
	 * Unchecked generic cast of findViewById: the type comes from the assignment, so a mismatched
	 * view type fails with ClassCastException at the caller.
	 */
	public <T> T $(int viewID) {
		return (T) findViewById(viewID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, so a cancelled child screen changes nothing.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 5:
				// Picture paths from request 5 are merged after removing the marker, sorted by
				// Util.rankList, and the marker is appended again so it stays the last tile.
				mList.remove("add");
				@SuppressWarnings("unchecked")
				List<String> selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				mList.addAll(selectedPicture);
				rankList.clear();
				rankList = Util.rankList(mList);
				mList.clear();
				mList.addAll(rankList);
				mList.add("add");
				picAdapter.notifyDataSetChanged();
				break;
			case 9:
				// Both sender lists are replaced by what the contact screen returns, or emptied
				// when it returns none, and the grid is rebuilt keeping the current collapse
				// state.
				if (data.getSerializableExtra("select_contact") != null)
					allSenderlist = (List<ContactUserInfo>) data
							.getSerializableExtra("select_contact");
				else
					allSenderlist.clear();

				if (data.getSerializableExtra("organize") != null)
					mSenderContacts = (List<Contact>) data
							.getSerializableExtra("organize");
				else
					mSenderContacts.clear();

				updateExexuter(allSenderlist, mSenderContacts,
						ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
				break;
			case 21:
				relate_list.clear();
				// The returned list replaces the old one and its size drives the label, e.g. three
				// picks show "已关联3个" and none shows "未关联".
				relate_list = (List<AssociatedApprove>) data
						.getSerializableExtra(Const.ASSOCIATE_APPROVE);
				if (relate_list.size() > 0) {
					associate_text.setText("已关联" + relate_list.size() + "个");
				} else {
					associate_text.setText("未关联");
				}
				break;
			case 100:
				// Only the first returned contact is displayed here and later submitted, as
				// audit_person and dpt_leader.
				mExecuterlist1 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist1 != null && mExecuterlist1.size() != 0) {
					charge_image1.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.VISIBLE);

					if (mExecuterlist1.size() != 0) {
						charge_image1.setVisibility(View.VISIBLE);
						delete1.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image1, mExecuterlist1
								.get(0).getAvatar());
						charge_name1.setText(mExecuterlist1.get(0).getName());
					}
				}
				break;
			case 101:
				// Same handling as request 100 for the second approver slot, which getFormObject
				// sends as dpt_leader2.
				mExecuterlist2 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist2 != null && mExecuterlist2.size() != 0) {
					charge_image2.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.VISIBLE);
					if (mExecuterlist2.size() != 0) {
						charge_image2.setVisibility(View.VISIBLE);
						delete2.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image2, mExecuterlist2
								.get(0).getAvatar());
						charge_name2.setText(mExecuterlist2.get(0).getName());
					}
				}
				break;
			case 102:
				// Same handling as request 100 for the third approver slot, which getFormObject
				// sends as college_leader2.
				mExecuterlist3 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist3 != null && mExecuterlist3.size() != 0) {
					charge_image3.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.VISIBLE);
					if (mExecuterlist3.size() != 0) {
						charge_image3.setVisibility(View.VISIBLE);
						delete3.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image3, mExecuterlist3
								.get(0).getAvatar());
						charge_name3.setText(mExecuterlist3.get(0).getName());
					}
				}
				break;
			}
	}

	// 选择印章名称
	private void showSelecterSealName() {
		// Each call inflates a fresh menu, so the checkboxes start from the layout's defaults
		// rather than from the current seal-name text.
		View view = View.inflate(this, R.layout.seal_menu, null);
		cb_seal_1 = (CheckBox) view.findViewById(R.id.cb_seal_1);
		cb_seal_2 = (CheckBox) view.findViewById(R.id.cb_seal_2);
		cb_seal_3 = (CheckBox) view.findViewById(R.id.cb_seal_3);
		cb_seal_4 = (CheckBox) view.findViewById(R.id.cb_seal_4);
		cb_seal_5 = (CheckBox) view.findViewById(R.id.cb_seal_5);
		cb_seal_6 = (CheckBox) view.findViewById(R.id.cb_seal_6);
		cb_seal_7 = (CheckBox) view.findViewById(R.id.cb_seal_7);
		cb_seal_8 = (CheckBox) view.findViewById(R.id.cb_seal_8); // 合同专用章
		// Seals 1–7 may be combined freely, but each excludes seal 8: checking any of them clears
		// cb_seal_8, while checking seal 8 clears all seven.
		cb_seal_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_1.isChecked()) {
					cb_seal_1.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_1.setChecked(false);
				}
			}
		});
		cb_seal_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_2.isChecked()) {
					cb_seal_2.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_2.setChecked(false);
				}
			}
		});
		cb_seal_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_3.isChecked()) {
					cb_seal_3.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_3.setChecked(false);
				}

			}
		});
		cb_seal_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_4.isChecked()) {
					cb_seal_4.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_4.setChecked(false);
				}

			}
		});
		cb_seal_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_5.isChecked()) {
					cb_seal_5.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_5.setChecked(false);
				}

			}
		});
		cb_seal_6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_6.isChecked()) {
					cb_seal_6.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_6.setChecked(false);
				}

			}
		});

		cb_seal_7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cb_seal_7.isChecked()) {
					cb_seal_7.setChecked(true);
					cb_seal_8.setChecked(false);
				} else {
					cb_seal_7.setChecked(false);
				}

			}
		});

		cb_seal_8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting seal 8 makes it the only choice; unchecking it leaves the other boxes
				// as they are.
				if (cb_seal_8.isChecked()) {
					cb_seal_1.setChecked(false);
					cb_seal_2.setChecked(false);
					cb_seal_3.setChecked(false);
					cb_seal_4.setChecked(false);
					cb_seal_5.setChecked(false);
					cb_seal_6.setChecked(false);
					cb_seal_7.setChecked(false);
					cb_seal_8.setChecked(true);
				} else {
					cb_seal_8.setChecked(false);
				}
			}
		});

		dlg = new AlertDialog.Builder(this).setTitle("印章名称").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checked labels are joined in box order with a comma after each, and the
						// trailing comma is cut, e.g. boxes 2 and 5 give "label2,label5"; with
						// nothing checked the text becomes empty, which Verify then rejects.
						String str = "";
						if (cb_seal_1.isChecked()) {
							str = str + cb_seal_1.getText().toString() + ",";
						}
						if (cb_seal_2.isChecked()) {
							str = str + cb_seal_2.getText().toString() + ",";
						}
						if (cb_seal_3.isChecked()) {
							str = str + cb_seal_3.getText().toString() + ",";
						}
						if (cb_seal_4.isChecked()) {
							str = str + cb_seal_4.getText().toString() + ",";
						}
						if (cb_seal_5.isChecked()) {
							str = str + cb_seal_5.getText().toString() + ",";
						}
						if (cb_seal_6.isChecked()) {
							str = str + cb_seal_6.getText().toString() + ",";
						}
						if (cb_seal_7.isChecked()) {
							str = str + cb_seal_7.getText().toString() + ",";
						}						
						if (cb_seal_8.isChecked()) {
							str = str + cb_seal_8.getText().toString() + ",";
						}

						if (!str.isEmpty())
							str = str.substring(0, str.length() - 1);
						text_enterSealName.setText(str);
					}
				}).create();
		dlg.show();
	}

	// 时间控件的显示
	private void showTimeChoose(final boolean isStart) {
		Date date = new Date();
		// The picker starts at the current time formatted as yyyyMMddHHmmss, so a time of 14:05:09
		// ends in 140509.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		final DatePickerPopWindow popWindow = new DatePickerPopWindow(
				NewSealActivity.this, df.format(date),
				DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed to 70% opacity while the picker is open; the dismiss
		// listener restores full opacity.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask,
				null);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

			@Override
			public void OnTimeChange(String birth) {
				// Only the true branch writes the chosen time, right-aligned with 30 pixels of
				// right padding; the picker closes either way.
				if (isStart) {
					txt_sealChapterTime.setText(birth);
					txt_sealChapterTime.setPadding(0, 0, 30, 0);
					txt_sealChapterTime.setGravity(Gravity.RIGHT);
				}

				popWindow.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the sender tiles: the placeholder first, then organisations, then people. With
	 * initExecuter true and more than ten tiles, the list is cut to nine and a "全部" tile is added;
	 * otherwise every tile stays and a "收起" tile is added past ten. Example: 12 tiles collapsed
	 * lose indices 11, 10 and 9, then "全部" makes 10.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
			List<Contact> mContacts, ChooseExecuterAdapter.EXECUTER_TYPE type,
			boolean initExecuter) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact m : mContacts) {
			PersonSelected psitem = new PersonSelected();
			// Organisation tiles carry "##" in place of an avatar URL and type ORGINZATION, so
			// deleteExecuter knows which backing list to edit.
			psitem.setAvatar("##");
			psitem.setId(m.getId());
			psitem.setName(m.getName());
			psitem.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(psitem);
		}
		for (ContactUserInfo m : mContactUserInfos) {
			PersonSelected psitem = new PersonSelected();
			psitem.setAvatar(m.getAvatar());
			psitem.setId(m.getId());
			psitem.setName(m.getName());
			psitem.setType(PersonSelected.CHOOSETYPE.PERSON);
			mSenderSelecteds.add(psitem);
		}
		if (initExecuter) {
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				// Keeps indices 0–8 (placeholder plus eight selections) and puts the show-all tile
				// at index 9, the position the grid's click handler checks.
				for (int i = size - 1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected psitem = new PersonSelected();
				psitem.setName("全部");
				psitem.setShowall(true);
				mSenderSelecteds.add(psitem);
			}
		} else {
			// Expanded mode adds a collapse tile only past ten entries, so short lists show
			// neither tile.
			if (mSenderSelecteds.size() > 10) {
				PersonSelected psitem = new PersonSelected();
				psitem.setName("收起");
				psitem.setShowall(true);
				mSenderSelecteds.add(psitem);
			}
		}
		senderAdapter.notifyDataSetChanged();
	}

	@Override
	public void deleteExecuter(int position,
			ChooseExecuterAdapter.EXECUTER_TYPE type) {
		// Removes the tapped tile's selection from the backing list that matches its type,
		// comparing ids with equals, then rebuilds the tiles with the current collapse state.
		if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
			for (int i = 0; i < mSenderContacts.size(); i++) {
				if (mSenderContacts.get(i).getId()
						.equals(mSenderSelecteds.get(position).getId())) {
					mSenderContacts.remove(i);
				}
			}
		} else {
			for (int i = 0; i < allSenderlist.size(); i++) {
				if (allSenderlist.get(i).getId()
						.equals(mSenderSelecteds.get(position).getId())) {
					allSenderlist.remove(i);
				}
			}
		}
		updateExexuter(allSenderlist, mSenderContacts, type, initSender);
	}

	private void initGridviewData() {
		// Resets the sender tiles to just the placeholder at index 0 that opens the contact
		// chooser.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}

	/**
	 * 选择文件领域Popupwindow的实现
	 */
	private void showPopupwindow() {
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this,
				Const.OPERATOR_FILE, false);
		dialog.show();
		dialog.setOnItemClikListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// max starts as the number of attached files (size minus the marker) and becomes
				// the room left out of 10; e.g. 3 files plus the marker give size 4, so 7 more
				// pictures may be picked.
				int max = mList.size() - 1;
				if (max < 10) {
					max = 10 - max;
					switch (position) {
					case 0:
						Intent intent = new Intent();
						intent.setClass(NewSealActivity.this,
								SelectPictureActivity.class);
						intent.putExtra("intent_max_num", max);
						startActivityForResult(intent, 5);
						break;
					// Items 1 and 2 both open the file browser, at its default root and at
					// Const.FILE_DOWN respectively.
					case 1:
						showFilePicker("");
						break;
					case 2:
						showFilePicker(Const.FILE_DOWN);
						break;
					}
					// The menu closes only when a choice was handled; with 10 or more files it
					// stays open and a toast is shown.
					dialog.dismiss();
				} else {
					ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
				}
			}
		});
	}

	/**
	 * 显示文件浏览控件
	 * 
	 * @param path 根目录，为空时使用默认目录
	 */
	private void showFilePicker(String path) {
		// A picked file is rejected if it is already in mList or Util.isCanUploadFile refuses it;
		// otherwise it is merged and sorted like picked pictures, with the marker kept last.
		FilePicker filePicker = new FilePicker(this, 1);
		if (!TextUtils.isEmpty(path)) {
			filePicker.setRootPath(path);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

			@Override
			public void onFilePicked(String currentPath) {
				if (mList.contains(currentPath)) {
					ToastUtils.show(NewSealActivity.this, "已选择该文件");
				} else {
					if (!Util.isCanUploadFile(currentPath)) {
						ToastUtils.show(NewSealActivity.this, "请选择正确的文件格式上传");
						return;
					}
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

	/**
	 * 上传图片
	 * 
	 * @param imageFile 文件路径
	 * @param index 文件在mList中的位置
	 */
	private void uploadImage(final String imageFile, final int index) {

		long timeStamp = System.currentTimeMillis();// 获取当前时间
		String url;
		String str;
		File file;
		// Non-image files go as they are to the file endpoint with ID oa_file; images are first
		// turned into a File by PictureUtil.bitmapToFile and go to the picture endpoint with ID
		// oa_pic.
		if (!Util.isImage(imageFile)) {
			url = UrlUtils.getUploadFileUrl();
			str = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		} else {
			str = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// s is the MD5 of the formatted string holding the upload user id, upload secret and
		// timestamp; the same timestamp is sent as t, so both must come from the single value
		// captured above.
		params.addBodyParameter("s", MD5.encrypt(String.format(str,
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(),
				String.valueOf(timeStamp))));
		params.addBodyParameter("t", String.valueOf(timeStamp));
		params.addBodyParameter("file", file);

		HttpUtils http = RequestManager.getHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(responseInfo.result,
								UploadInfo.class);
						// State 1 is the only value treated as success; the response's name,
						// extension and URL become an Attachment.
						if (upload.getState() == 1) {

							Attachment attachment = new Attachment();
							attachment.setAttach_name(upload.getName());
							attachment.setAttach_suffix(upload.getExt());
							attachment.setAttach_url(upload.getUrl());
							// The rendered form image is tagged source_type 0 and user files 1,
							// told apart by comparing the upload path with the field path.
							if (imageFile.equals(path)) {
								attachment.setSource_type(0);
							} else {
								attachment.setSource_type(1);
							}

							imgUrls.add(attachment);

							// Submission fires from whichever callback handles the last index, so
							// a failed upload still submits with the attachments gathered so far;
							// only a network failure on the last file skips submission, closes the
							// loading dialog and re-enables the submit button.
							if (index == mList.size() - 1) {
								requestApprove();
							}

						} else {
							ToastUtils.show(NewSealActivity.this, "上传失败,index="
									+ index + Parser.getMsg(responseInfo.result));
							if (index == mList.size() - 1) {
								requestApprove();
							}
						}
						// The next upload starts only after this reply, so uploads stay sequential
						// and imgUrls follows mList order, minus failed files.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure adds nothing to imgUrls and moves on to the next
						// index.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						} else {
							loadingDialog.dismiss();
							sure.setEnabled(true);
						}
					}
				});
	}

	/**
	 * 申请用印的接口
	 */
	private void requestApprove() {
		// Builds the submission: audit type 10, empty title and content, approver 1 as
		// audit_person, and the other parts as JSON; each part becomes an empty string when its
		// builder returns null or there are no attachments.
		ParamUtils params = new ParamUtils();
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", "");
		params.addBizParam("audit_type_id", "10");// 用印
		params.addBizParam("content", "");
		params.addBizParam("audit_person", getPersonObject1());
		params.addBizParam("audit_receiver_list", getReceiverList() == null ? ""
				: getReceiverList());
		params.addBizParam("audit_receiver_org_list",
				getOrgList() == null ? "" : getOrgList());
		params.addBizParam("attachment_list",
				imgUrls.size() > 0 ? getAttachment(imgUrls) : ""); // 附件连接地址
		params.addBizParam("audit_related_list",
				getRelatedList() == null ? "" : getRelatedList());
		params.addBizParam("audit_official_seal",
				getFormObject() == null ? "" : getFormObject());
		String url = UrlUtils.getUrl("requestApprove");
		HttpUtils httpUtils = RequestManager.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading dialog closes on every reply; success returns RESULT_OK to
						// the caller and closes the form, while a server-side rejection keeps the
						// form and re-enables submit.
						loadingDialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.showCenter(NewSealActivity.this, "发送成功");
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtils.show(NewSealActivity.this,
									Parser.getMsg(responseInfo.result));
							sure.setEnabled(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						ToastUtils.show(NewSealActivity.this, msg);
						sure.setEnabled(true);
					}
				});
	}

	// 获取第一审批人
	private JSONObject getPersonObject1() {
		// Reads index 0 of approver list 1, so it must run after Verify has ensured that list is
		// non-empty, or get(0) throws IndexOutOfBoundsException; a JSONException is printed and
		// the partly filled object returned.
		JSONObject object = new JSONObject();
		try {
			object.put("executer_id", mExecuterlist1.get(0).getId());
			object.put("executer_login_id", mExecuterlist1.get(0).getLogin_id());
			object.put("executer_name", mExecuterlist1.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	private JSONArray getRelatedList() {
		// Returns null rather than an empty array when nothing is related or an entry fails to
		// serialise; requestApprove turns null into an empty string.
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

	// 分发人
	private JSONArray getReceiverList() {

		// Each chosen person becomes an entry with id, login id and name; an empty selection or
		// any exception yields null.
		JSONArray array = null;
		try {
			if (allSenderlist != null && allSenderlist.size() != 0) {
				array = new JSONArray();
				for (ContactUserInfo info : allSenderlist) {
					JSONObject map = new JSONObject();
					map.put("receiver_id", info.getId());
					map.put("receiver_login_id", info.getLogin_id());
					map.put("receiver_name", info.getName());
					array.put(map);
				}
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	// 接收机构列表
	private JSONArray getOrgList() {
		// Each chosen organisation becomes an entry with its id and code; an empty selection or
		// any exception yields null.
		JSONArray array = null;
		try {
			if (mSenderContacts != null && mSenderContacts.size() != 0) {
				array = new JSONArray();
				for (Contact ment : mSenderContacts) {
					JSONObject map = new JSONObject();
					map.put("org_id", ment.getId());
					map.put("org_code", ment.getCode());
					array.put(map);
				}
			}
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	/**
	 * @param list 附件列表
	 * @return 附件列表以JSONArray的格式返回
	 */
	private JSONArray getAttachment(List<Attachment> list) {
		// Serialises every collected attachment with name, suffix, URL and source type; a
		// JSONException yields null.
		JSONArray array = null;
		try {
			array = new JSONArray();
			for (Attachment ment : list) {
				JSONObject map = new JSONObject();
				map.put("attach_name", ment.getAttach_name());
				map.put("attach_suffix", ment.getAttach_suffix());
				map.put("attach_url", ment.getAttach_url());
				map.put("source_type", ment.getSource_type());
				array.put(map);
			}
		} catch (JSONException e) {
			array = null;
		}
		return array;
	}

	// 用印表单数据
	private JSONObject getFormObject() {
		// Flattens the form into the audit_official_seal object with trimmed text. is_lend is 1
		// when the checkbox is ticked, while is_self is inverted: 0 when rb_oneself is checked, 1
		// otherwise.
		JSONObject object = new JSONObject();
		try {
			object.put("purchase_user", edit_sealManager.getText().toString()
					.trim());
			object.put("use_time", txt_sealChapterTime.getText().toString()
					.trim());
			object.put("seal_name", text_enterSealName.getText().toString()
					.trim());
			object.put("purpose", edit_sealEditPurpose.getText().toString()
					.trim());
			object.put("remark", edit_sealEditRemarks.getText().toString()
					.trim());
			object.put("is_lend", cb_send_plance.isChecked() == true ? 1 : 0);
			object.put("dpt_name", seal_edit_department.getText().toString()
					.trim());
			object.put("is_self", rb_oneself.isChecked() == true ? 0 : 1);
			// dpt_leader and dpt_leader2 read index 0 directly and rely on Verify; college_leader2
			// falls back to an empty string when list 3 is empty.
			object.put("dpt_leader", mExecuterlist1.get(0).getId());
			object.put("dpt_leader2", mExecuterlist2.get(0).getId());
			object.put("college_leader2", mExecuterlist3.size() > 0 ? mExecuterlist3
					.get(0).getId() : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 请求流程图
	 */
	private void requestFlowImage() {
		// Fetches the flow chart for audit type 10, the type requestApprove submits. A non-empty
		// image URL is shown in a popup; an empty one hides the tips icon. The loading dialog
		// closes on every reply.
		ParamUtils params = new ParamUtils();
		String url = UrlUtils.getUrl("auditFlowImage") + "?audit_type_id=10";
		loadingDialog.show();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				params.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							// 解析数据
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
	 * 弹出流程图
	 * 
	 * @param imgUrl 流程图地址
	 */
	private void flowInfo(String imgUrl) {
		View viewTips = LayoutInflater.from(this).inflate(
				R.layout.popup_tips_item, null);
		View parent = LayoutInflater.from(this).inflate(
				R.layout.activity_approval_business_trip, null);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// Assigns the shared popupWindow field that showDialog also uses, so the field holds
		// whichever popup opened last.
		popupWindow = new PopupWindow(viewTips, (int) (width * 0.8),
				LayoutParams.WRAP_CONTENT);
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageView imgTips = (ImageView) viewTips
				.findViewById(R.id.img_popup_tips);
		imageLoader.displayImage(imgUrl, imgTips);
		imgTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击查看大图
				Intent imgIntent = new Intent();
				imgIntent.setClass(NewSealActivity.this,
						ImagePreviewActivity.class);
				// The preview screen gets a one-element URL array and starts at position 0.
				String[] url = new String[] { imgUrl };
				imgIntent.putExtra("extra_urls", url);
				imgIntent.putExtra("EXTRA_POS", 0);
				imgIntent.putExtra("extra_nickname", "图片");
				imgIntent.putExtra("extra_uid", "jpg");
				startActivity(imgIntent);
			}
		});
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewSealActivity.this);
			}
		});

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
