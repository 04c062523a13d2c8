/*
 * Builds and submits an expense-reimbursement approval request. The header fields come from the
 * logged-in user and a user-information request. The user adds expense rows, attachments,
 * receivers (people and organizations), approvers in six slots and related approvals through child
 * activities, whose results return in onActivityResult. Sending runs Verify and then a confirm
 * popup; confirming renders the header fields to a form bitmap, appends that file to mList and
 * uploads the mList entries one at a time from index 0, each callback starting the next.
 * Successful uploads collect in imgUrls, and the success callback for the last index calls
 * requestApprove, which posts everything as JSON. onCreate must inject the views before initData
 * and init touch them.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.DeviceConfig;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ApproveExpenseAdapter;
import com.norvedor.smarteducation.adapter.ApproveExpenseImageAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.approval.util.EditTextMoney;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Expense;
import com.norvedor.smarteducation.bean.ExpenseForm;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.TableModelList;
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
import com.norvedor.smarteducation.util.DateUtil;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.FormUtil;
import com.norvedor.smarteducation.util.NoScroolListView;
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

/**
 * 
 * *
 * *@describe(描述) ：
 * *报销单审批界面
 *
 */
@ContentView(R.layout.activity_approval_expense)
public class NewExpenseActivity extends BaseActivity {
	Handler handler = new Handler();
	/**
	 * Content field that init gives a hint. Its emptiness, together with an empty first approver
	 * list, lets check1 decide that back can leave without a prompt.
	 */
	@ViewInject(R.id.et_newapprove_content)
	private TextView mEditText;
	private static int position;
	ExpenseForm expenseForm = new ExpenseForm();
	/**
	 * Header bean filled by createBitmap and by several onActivityResult cases, then rendered by
	 * FormUtil.getExpanseBitmap into the form image that is uploaded with the request.
	 */
	Expense expense = new Expense();
	/**
	 * Expense rows backing mAdapter. initData seeds one row and onAddClick caps the list at 7
	 * rows.
	 */
	List<Expense> list = new ArrayList<Expense>();// 报销单子项list
	/**
	 * Template entries returned in onActivityResult case 7; they are replaced wholesale and
	 * rendered to a bitmap whose path goes into Strlist.
	 */
	List<TableModelList> mlist = new ArrayList<TableModelList>(); // 从模板传来的实体
	/**
	 * Generated image paths shown by the image_listview adapter. The adapter holds this same list,
	 * so adding a path and notifying is enough to show it.
	 */
	List<String> Strlist = new ArrayList<String>();// 存放生成的图片文件路径
	ApproveExpenseImageAdapter adapter;
	/**
	 * List of expense rows whose adapter is re-set by onAddClick each time a row is added.
	 */
	@ViewInject(R.id.expense_listview)
	private NoScroolListView mListView;
	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	@ViewInject(R.id.image_listview)
	private NoScroolListView image_listview;
	@ViewInject(R.id.id_approval_title)
	private TextView tvTitle;
	@ViewInject(R.id.expense_scrollView)
	private ScrollView mScrollView;
	ApproveExpenseAdapter mAdapter;
	/**
	 * Progress dialog shown when the confirm button or the flow-tips request starts work. Each
	 * request callback is responsible for dismissing it.
	 */
	Dialog loadingDialog;
	/**
	 * Shared by showDialog and flowInfo. Each call replaces the reference, so the cancel and
	 * dismiss handlers act on the popup most recently created.
	 */
	PopupWindow popupWindow;
	private BitmapUtils mBitmapUtils;
	/**
	 * File path of the rendered form bitmap from createBitmap. showDialog uses it to drop the
	 * stale copy from mList, and uploadImage uses it to mark that attachment with source_type 0.
	 */
	String path;
	@ViewInject(R.id.img_approval_tips)
	private ImageView imgTips;

	// 详情信息
	@ViewInject(R.id.documents_edit_department)
	private TextView documents_edit_department;
	@ViewInject(R.id.documents_edit_person)
	private TextView documents_edit_person;
	@ViewInject(R.id.documents_reimbursement_date)
	private TextView documents_reimbursement_date;
	@ViewInject(R.id.documents_number_documents)
	private TextView documents_number_documents;// 单据张数
	@ViewInject(R.id.documents_total_amount)
	private TextView documents_total_amount;// 合计金额
	@ViewInject(R.id.documents_edit_purpose)
	private TextView documents_edit_purpose;// 用途
	/**
	 * Shows "已关联N个" or "未关联" after the related-approval picker returns in case 21.
	 */
	@ViewInject(R.id.associate_text)
	private TextView associate_text;// 关联审批数量提示
	/**
	 * Also reassigned through findViewById in initData after injection.
	 */
	@ViewInject(R.id.edit_title)
	private EditText edit_title;

	// 发送至、主要执行人信息
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;

	// 执行人控件
	// 部门内负责人
	@ViewInject(R.id.charge_user_image1)
	private CircleImage charge_image1;
	@ViewInject(R.id.charge_user_name1)
	private TextView charge_name1;
	@ViewInject(R.id.delete1)
	private ImageView delete1;

	@ViewInject(R.id.dpt_in_leader4)
	private LinearLayout dpt_in_leader4;
	@ViewInject(R.id.dpt_in_leader5)
	private LinearLayout dpt_in_leader5;
	@ViewInject(R.id.dpt_in_leader6)
	private LinearLayout dpt_in_leader6;

	/**
	 * Slots 2 to 6 follow the slot 1 pattern with request codes 101 to 105 and delete handlers
	 * delete2 to delete6.
	 */
	@ViewInject(R.id.charge_user_image2)
	private CircleImage charge_image2;
	@ViewInject(R.id.charge_user_name2)
	private TextView charge_name2;
	@ViewInject(R.id.delete2)
	private ImageView delete2;

	@ViewInject(R.id.charge_user_image3)
	private CircleImage charge_image3;
	@ViewInject(R.id.charge_user_name3)
	private TextView charge_name3;
	@ViewInject(R.id.delete3)
	private ImageView delete3;

	@ViewInject(R.id.charge_user_image4)
	private CircleImage charge_image4;
	@ViewInject(R.id.charge_user_name4)
	private TextView charge_name4;
	@ViewInject(R.id.delete4)
	private ImageView delete4;

	@ViewInject(R.id.charge_user_image5)
	private CircleImage charge_image5;
	@ViewInject(R.id.charge_user_name5)
	private TextView charge_name5;
	@ViewInject(R.id.delete5)
	private ImageView delete5;

	@ViewInject(R.id.charge_user_image6)
	private CircleImage charge_image6;
	@ViewInject(R.id.charge_user_name6)
	private TextView charge_name6;
	@ViewInject(R.id.delete6)
	private ImageView delete6;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.sure)
	private TextView bottomsure;
	/**
	 * Related approvals sent as audit_related_list. onActivityResult case 21 replaces this list
	 * with the list the picker returns.
	 */
	List<AssociatedApprove> relate_list = new ArrayList<>();// 关联审批list

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: initData and init dereference the @ViewInject fields, which stay null
		// until injected.
		ViewUtils.inject(this);
		// initData builds the expense adapters and starts the department lookup, and init then
		// wires the attachment and receiver grids.
		initData();
		init();
	}

	/**
	 * Clearing slot 1 makes Verify fail with "请选择审批人" until an approver is chosen again. It can
	 * also let check1 allow leaving without a prompt.
	 */
	@OnClick(R.id.delete1)
	private void onDeleteClick1(View view) {
		// The list is cleared in place rather than replaced, so it stays non-null for Verify,
		// check1 and the request builders.
		mExecuterlist1.clear();
		charge_image1.setVisibility(View.GONE);
		delete1.setVisibility(View.GONE);
		charge_name1.setText("");
	}

	/**
	 * Same reset as slot 1, for slot 2.
	 */
	@OnClick(R.id.delete2)
	private void onDeleteClick2(View view) {
		mExecuterlist2.clear();
		charge_image2.setVisibility(View.GONE);
		delete2.setVisibility(View.GONE);
		charge_name2.setText("");
	}

	@OnClick(R.id.delete3)
	private void onDeleteClick3(View view) {
		mExecuterlist3.clear();
		charge_image3.setVisibility(View.GONE);
		delete3.setVisibility(View.GONE);
		charge_name3.setText("");
	}

	@OnClick(R.id.delete4)
	private void onDeleteClick4(View view) {
		mExecuterlist4.clear();
		charge_image4.setVisibility(View.GONE);
		delete4.setVisibility(View.GONE);
		charge_name4.setText("");
	}

	@OnClick(R.id.delete5)
	private void onDeleteClick5(View view) {
		mExecuterlist5.clear();
		charge_image5.setVisibility(View.GONE);
		delete5.setVisibility(View.GONE);
		charge_name5.setText("");
	}

	@OnClick(R.id.delete6)
	private void onDeleteClick6(View view) {
		mExecuterlist6.clear();
		charge_image6.setVisibility(View.GONE);
		delete6.setVisibility(View.GONE);
		charge_name6.setText("");
	}

	/**
	 * Opens the related-approval picker with the current selection. Request code 21 is handled in
	 * onActivityResult, which replaces relate_list with the returned list.
	 */
	@OnClick(R.id.relate)
	private void onRelateClick(View view) {
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	@OnClick(R.id.documents_reimbursement_date)
	private void onReimbursementDateClick(View view) {
	}

	private void showTimeChoose(final boolean isStart) {
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(this,
				df.format(date), DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_newtask,
				null);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

			public void OnTimeChange(String birth) {
				if (isStart) {
					documents_reimbursement_date.setText(birth + ":00");
					documents_reimbursement_date.setPadding(0, 0, 30, 0);
				}
				popWindow.dismiss();

			}
		});
	}

	/**
	 * Wires the attachment grid, the receiver grid and the default header values. It runs after
	 * initData in onCreate.
	 */
	private void init() {
		mEditText.setHint("请输入审批内容");
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(this);
		// "add" is a sentinel kept at the end of mList as the picker tile. The picker paths remove
		// it, add files, re-sort with Util.rankList and append it again, while submission removes
		// it for good.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this, mList, true);
		attach_grid.setAdapter(picAdapter);
		attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the sentinel tile opens the picker. With 9 real files plus "add", the size
				// is 10, so the limit toast is shown instead.
				if ("add".equals(mList.get(position))) {
					if (mList.size() >= 10) {
						ToastUtils.show(DeviceConfig.context, "最多只能选择10个附件");
					} else
						showPopupwindow();
				}

			}
		});
		initGridviewData();
		documents_total_amount.addTextChangedListener(watcher);
		// The adapter holds mSenderSelecteds itself, so updateExexuter can rebuild that list in
		// place and just notify.
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,
				ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the blank PersonSelected that initGridviewData and updateExexuter
				// always put first. It opens MailListActivity with executer_type 1 and the current
				// selections under request code 9.
				if (arg2 == 0) {
					Intent intent = new Intent();
					intent.setClass(NewExpenseActivity.this,
							MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize",
							(Serializable) mSenderContacts);
					intent.putExtra("choose_list", (Serializable) allSenderlist);
					startActivityForResult(intent, 9);
					// Set so that the grid comes back in collapsed mode when the picker returns.
					initSender = true;
				} else if (arg2 == mSenderSelecteds.size() - 1
						&& mSenderSelecteds.get(arg2).isShowall()) {
					// 最后一项为“全部”或“收起”时，切换显示方式
					if (arg2 == 9) {
						initSender = false;
						updateExexuter(allSenderlist, mSenderContacts,
								ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					} else {
						initSender = true;
						updateExexuter(allSenderlist, mSenderContacts,
								ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					}
				}
			}
		});
		imgTips.setVisibility(View.VISIBLE);
		// The reimbursement date defaults to now in "yyyy-MM-dd HH:mm:ss". getFormData later
		// reduces it to "yyyy-MM-dd".
		documents_reimbursement_date.setText(DateUtil
				.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		// The reimbursing person defaults to the logged-in user's true name.
		documents_edit_person.setText(AppLoader.getmUserInfo().getTrue_name());
	}

	/**
	 * *刷新发送人列表
	 *
	 * @param mContactUserInfos
	 * @param contacts
	 * @param type
	 * @param init
	 *            true：超过10项时只显示前9项并生成“全部”按钮， false：显示全部及“收起”按钮
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
			List<Contact> contacts, ChooseExecuterAdapter.EXECUTER_TYPE type,
			boolean init) {
		// Rebuilds the display list from scratch: the add tile, then each organization with avatar
		// "##", then each person. That way, deletions and picker results never leave stale tiles
		// behind.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact : contacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar("##");
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(selected);
		}
		for (ContactUserInfo info : mContactUserInfos) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(PersonSelected.CHOOSETYPE.PERSON);
			mSenderSelecteds.add(selected);
		}

		// Example: 1 add tile, 3 organizations and 9 people give 13 items. Collapsed mode removes
		// indices 12 down to 9, leaving 9 tiles, and adds "全部" as the 10th. Expanded mode keeps
		// all 13 and adds "收起" as the 14th.
		if (init) {
			// 超过10项，只保留前9项
			if (mSenderSelecteds.size() > 10) {
				// Removal runs from the end down to index 9, so each remove leaves the indices
				// still to be removed unchanged.
				for (int i = mSenderSelecteds.size() - 1; i > 8; i--) {
					mSenderSelecteds.remove(i);
				}
				PersonSelected selected = new PersonSelected();
				selected.setName("全部");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}

		} else {
			// In expanded mode, a list of 10 or fewer tiles gets no toggle tile at all.
			if (mSenderSelecteds.size() > 10) {
				PersonSelected selected = new PersonSelected();
				selected.setName("收起");
				selected.setShowall(true);
				mSenderSelecteds.add(selected);
			}
		}
		senderAdapter.notifyDataSetChanged();
	}

	/**
	 * True means collapsed mode. It is set when the picker is opened, flipped by the toggle tile,
	 * and passed to updateExexuter after picker results and deletions.
	 */
	private boolean initSender;

	/**
	 * Called by the receiver adapter. The tapped tile's type picks whether an organization or a
	 * person is removed, matched by id, and the grid is then rebuilt in the current collapse mode.
	 */
	@Override
	public void deleteExecuter(int position,
			ChooseExecuterAdapter.EXECUTER_TYPE type) {
		// The tile at position is read before updateExexuter clears mSenderSelecteds, because
		// after the rebuild that position may point at a different tile.
		if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
			for (int i = 0; i < mSenderContacts.size(); i++) {
				if (mSenderContacts.get(i).getId()
						.equals(mSenderSelecteds.get(position).getId()))
					mSenderContacts.remove(i);
			}
		} else {
			for (int i = 0; i < allSenderlist.size(); i++) {
				if (allSenderlist.get(i).getId()
						.equals(mSenderSelecteds.get(position).getId()))
					allSenderlist.remove(i);
			}
		}
		updateExexuter(allSenderlist, mSenderContacts, type, initSender);
	}

	/**
	 * Starts the receiver grid with only the add tile at index 0.
	 */
	private void initGridviewData() {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
	}

	/**
	 * Request codes 100 to 105 map to approver slots 1 to 6 in onActivityResult, and each picker
	 * opens with executer_type 2.
	 */
	@OnClick(R.id.charge_user_select1)
	private void onChargeuserClick1(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}

	@OnClick(R.id.charge_user_select2)
	private void onChargeuserClick2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 101);
	}

	@OnClick(R.id.charge_user_select3)
	private void onChargeuserClick3(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 102);
	}

	@OnClick(R.id.charge_user_select4)
	private void onChargeuserClick4(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 103);
	}

	@OnClick(R.id.charge_user_select5)
	private void onChargeuserClick5(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 104);
	}

	@OnClick(R.id.charge_user_select6)
	private void onChargeuserClick6(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 105);
	}
	/**
	 * Bottom menu for adding attachments: 0 opens the picture picker, 1 opens the file picker at
	 * its default root, and 2 opens it at Const.FILE_DOWN.
	 */
	private void showPopupwindow() {
		final ButtomMenuDialog dialog = new ButtomMenuDialog(this,
				Const.OPERATOR_FILE, false);
		dialog.show();
		dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Counts real files by leaving out the "add" sentinel. Example: 3 files plus "add"
				// gives size 3, so the picture picker may return at most 10 - 3 = 7.
				int size = mList.size() - 1;
				if (size < 10) {
					size = 10 - size;
					switch (position) {
					// 图片
					case 0:
						Intent intent = new Intent();
						intent.setClass(NewExpenseActivity.this,
								SelectPictureActivity.class);
						intent.putExtra("intent_max_num",
								size);
						startActivityForResult(intent, 5);
						break;
					// 其他文件
					case 1:
						showFilePicker("");
						break;
					case 2:
						showFilePicker(Const.FILE_DOWN);
						break;
					default:
						break;
					}
					// The menu closes only after a valid choice. In the too-many branch it stays
					// open behind the toast.
					dialog.dismiss();
				} else {
					ToastUtils.show(getApplicationContext(), "您选择的文件太多了");
				}
			}
		});

	}
	private void showFilePicker(String dir) {
		FilePicker filePicker = new FilePicker(NewExpenseActivity.this,
				1);
		// An empty dir leaves the picker at its default root.
		if (!TextUtils.isEmpty(dir))
			filePicker.setRootPath(dir);
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

			@Override
			public void onFilePicked(String currentPath) {
				// A path already in mList is rejected, and so is a path Util.isCanUploadFile
				// refuses, so neither changes the list.
				if (mList.contains(currentPath))
					ToastUtils.show(NewExpenseActivity.this, "已选择该文件");
				else if (!Util.isCanUploadFile(currentPath))
					ToastUtils.show(NewExpenseActivity.this, "请选择正确的文件格式上传");
				else {
					// Drops the sentinel, adds the file, replaces mList with the Util.rankList
					// ordering and appends "add" again so the picker tile stays last.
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
	 * Uploads mList[index] and, from its callback, the next entry, so the uploads run strictly one
	 * after another. Non-images are sent as-is to the file URL with ID=oa_file; images pass
	 * through PictureUtil.bitmapToFile and go to the picture URL with ID=oa_pic.
	 */
	private void uploadImage(final String imageFile, final int index) {
		final long timestamp = System.currentTimeMillis();
		String url;
		String src;
		File file;
		if (!Util.isImage(imageFile)) {
			url = UrlUtils.getUploadFileUrl();
			src = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		} else {
			src = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signed string and the t parameter use the same timestamp value, and only the MD5 of
		// the formatted string is sent as s.
		String s = String.format(src, UrlUtils.getUploadUserId(),
				UrlUtils.getUploadSecret(), String.valueOf(timestamp));
		params.addBodyParameter("s", MD5.encrypt(s));
		params.addBodyParameter("t", String.valueOf(timestamp));
		params.addBodyParameter("file", file);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UploadInfo upload = gson.fromJson(responseInfo.result,
								UploadInfo.class);
						// State 1 marks a successful upload. Its name, extension and URL become an
						// Attachment whose source_type ends as 0 for the form bitmap at path and 1
						// for anything else.
						if (upload.getState() == 1) {
							Attachment attachment = new Attachment();
							attachment.setAttach_name(upload.getName());
							attachment.setAttach_suffix(upload.getExt());
							attachment.setAttach_url(upload.getUrl());
							attachment.setSource_type(index);
							if (imageFile.equals(path)) {
								attachment.setSource_type(0);
							} else {
								attachment.setSource_type(1);
							}
							imgUrls.add(attachment);
							// showDialog appends the form bitmap last, so the last index is that
							// bitmap, and requestApprove runs once imgUrls holds every earlier
							// successful upload.
							if (index == mList.size() - 1)
								requestApprove();
						} else {
							// A rejected upload is reported with its index but does not stop the
							// chain. If it was the last entry, the approval is still sent without
							// it.
							String errorMsg = "上传失败,index=" + index
									+ Parser.getMsg(responseInfo.result);
							ToastUtils.show(NewExpenseActivity.this, errorMsg);
							if (index == mList.size() - 1){
								requestApprove();
							}
								
						}
						// Continues the chain only while entries remain, so the last callback ends
						// the sequence.
						if (index < mList.size() - 1)
							uploadImage(mList.get(index + 1), index + 1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the entry is skipped. If it was the last entry,
						// only the dialog is dismissed and no approval request is sent.
						if (index < mList.size() - 1) {
							uploadImage(mList.get(index + 1), index + 1);
						} else
							loadingDialog.dismiss();

					}
				});
	}
	/**
	 * Posts the approval with type id 7. The content is the purpose field, and the approver comes
	 * from slot 1, which Verify has already required.
	 */
	private void requestApprove() {
		ParamUtils params = new ParamUtils();
		UserInfo info = AppLoader.getInstance().getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", "");
		params.addBizParam("audit_type_id", 7);
		params.addBizParam("content", documents_edit_purpose.getText()
				.toString().trim());
		params.addBizParam("audit_person", getPersonObject());
		params.addBizParam("audit_receiver_list",
getReceiverList() == null ? "" : getReceiverList());
		params.addBizParam("attachment_list",
imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
		params.addBizParam(
"audit_receiver_org_list",
				getOrgList() == null ? "" : getOrgList());
		params.addBizParam("audit_expense",
getFormData() == null ? "" : getFormData());
		params.addBizParam("audit_related_list",
getRelatedList() == null ? "" : getRelatedList());
		String url = UrlUtils.getUrl("requestApprove");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				params.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed before the result is checked, so it closes on
						// both success and server-side rejection.
						loadingDialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(NewExpenseActivity.this, "发送成功");
							Intent intent = new Intent();
							// Reports RESULT_OK to the caller and finishes 500 ms later through
							// DelayFinish rather than at once.
							setResult(RESULT_OK, intent);
							DelayFinish();
						} else
							ToastUtils.show(DeviceConfig.context,
									Parser.getMsg(responseInfo.result));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
					}
				});
	}
	/**
	 * Reads mExecuterlist1.get(0), so it needs a non-empty slot 1. Verify checks this before the
	 * confirm dialog can start a submission.
	 */
	private JSONObject getPersonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("executer_id", mExecuterlist1.get(0).getId());
			object.put("executer_login_id", mExecuterlist1.get(0)
					.getLogin_id());
			object.put("executer_name", mExecuterlist1.get(0).getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * Returns null for an empty receiver list or on any exception, and otherwise one object per
	 * person with id, login id and name.
	 */
	private JSONArray getReceiverList() {
		JSONArray array = null;
		try {
			if (allSenderlist == null || allSenderlist.size() == 0)
				return array;
			array = new JSONArray();
			for (ContactUserInfo info : allSenderlist) {
				JSONObject map = new JSONObject();
				map.put("receiver_id", info.getId());
				map.put("receiver_login_id", info.getLogin_id());
				map.put("receiver_name", info.getName());
				array.put(map);
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}
	/**
	 * Returns null for an empty list or on any exception. Each related approval becomes id,
	 * content, type name, number and creation time.
	 */
	private JSONArray getRelatedList() {
		JSONArray array = null;
		try {
			if (relate_list == null || relate_list.size() == 0)
				return array;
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
		} catch (Exception e) {
			return null;
		}
		return array;
	}
	/**
	 * Returns null when no organizations are chosen or on any exception, and otherwise one object
	 * per organization with id and code.
	 */
	private JSONArray getOrgList() {
		JSONArray array = null;
		try {
			if (mSenderContacts == null || mSenderContacts.size() == 0)
				return array;
			array = new JSONArray();
			for (Contact ment : mSenderContacts) {
				JSONObject map = new JSONObject();
				map.put("org_id", ment.getId());
				map.put("org_code", ment.getCode());
				array.put(map);
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}
	/**
	 * Only a JSONException turns the result into null. requestApprove calls this only when imgUrls
	 * is non-empty.
	 */
	private JSONArray getAttachment(List<Attachment> list) {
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
	/**
	 * The seven subject/money pairs are always sent as empty subject and "0", whatever rows the
	 * list holds; the real values are the header fields below.
	 */
	private JSONObject getFormData() {
		JSONObject map = new JSONObject();
		try {
			map.put("subject1", "");
			map.put("money1", "0");
			map.put("subject2", "");
			map.put("money2", "0");
			map.put("subject3", "");
			map.put("money3", "0");
			map.put("subject4", "");
			map.put("money4", "0");
			map.put("subject5", "");
			map.put("money5", "0");
			map.put("subject6", "");
			map.put("money6", "0");
			map.put("subject7", "");
			map.put("money7", "0");
			map.put("deparment", documents_edit_department.getText().toString()
					.trim());
			map.put("expense_user", documents_edit_person.getText().toString()
					.trim());
			// Converts the "yyyy-MM-dd HH:mm:ss" date text to "yyyy-MM-dd" through
			// DateUtil.getWantDate.
			map.put("expense_date", DateUtil.getWantDate(
documents_reimbursement_date.getText()
					.toString().trim(), "yyyy-MM-dd"));
			map.put("bill_count", documents_number_documents.getText()
					.toString().trim());
			map.put("amount", documents_total_amount.getText().toString().trim());
			map.put("description", documents_edit_purpose.getText().toString()
					.trim());
			// Like getPersonObject, this reads approver slot 1 at index 0. A JSONException is
			// swallowed, so the map is returned with whatever keys were already set.
			map.put("dpt_leader", mExecuterlist1.get(0).getId());
		} catch (JSONException e) {
		}
		return map;
	}

	/**
	 * Posts finish() to run 500 ms later on a Handler created in the calling thread.
	 */
	public void DelayFinish() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}
	/**
	 * Copies the header fields into expense and renders them into an image file. Its path replaces
	 * the field path, which showDialog then appends to mList as the last upload.
	 */
	private void createBitmap() {
		expense.setDocuments_edit_department(documents_edit_department
				.getText().toString().trim());
		expense.setDocuments_edit_person(documents_edit_person.getText()
				.toString().trim());
		expense.setBaoxiaoData(documents_reimbursement_date.getText()
				.toString().trim());
		expense.setDocuments_number_documents(documents_number_documents
				.getText().toString().trim());
		expense.setDocuments_amount_money(documents_total_amount.getText()
				.toString().trim());
		expense.setDocuments_purpose(documents_edit_purpose.getText()
				.toString().trim());
		path = FormUtil.getExpanseBitmap(this, expense);
	}

	private void saveListviewData() {
		for (int i = 0; i < mListView.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) mListView.getChildAt(i);
			EditText text1 = (EditText) item.findViewById(R.id.edit_amount_money);
			EditText text2 = (EditText) item
					.findViewById(R.id.edit_expenditure_account);
			switch (i) {
			case 0:
				if (list != null && list.size() > 0) {
					list.get(0).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(0).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account1(text2.getText().toString().trim());
				expense.setAmount_money1(text1.getText().toString().trim());
				break;
			case 1:
				if (list != null && list.size() > 1) {
					list.get(1).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(1).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account2(text2.getText().toString().trim());
				expense.setAmount_money2(text1.getText().toString().trim());
				break;
			case 2:
				if (list != null && list.size() > 2) {
					list.get(2).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(2).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account3(text2.getText().toString().trim());
				expense.setAmount_money3(text1.getText().toString().trim());
				break;
			case 3:
				if (list != null && list.size() > 3) {
					list.get(3).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(3).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account4(text2.getText().toString().trim());
				expense.setAmount_money4(text1.getText().toString().trim());
				break;
			case 4:
				if (list != null && list.size() > 4) {
					list.get(4).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(4).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account5(text2.getText().toString().trim());
				expense.setAmount_money5(text1.getText().toString().trim());
				break;
			case 5:
				if (list != null && list.size() > 5) {
					list.get(5).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(5).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account6(text2.getText().toString().trim());
				expense.setAmount_money6(text1.getText().toString().trim());
				break;
			case 6:
				if (list != null && list.size() > 6) {
					list.get(6).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(6).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account7(text2.getText().toString().trim());
				expense.setAmount_money7(text1.getText().toString().trim());
				break;
			default:
				break;
			}
		}
	}

	// 遍历整个listview保存数据
	private void saveListviewDatas() {
		for (int i = 0; i < mListView.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) mListView.getChildAt(i);
			EditText text1 = (EditText) item.findViewById(R.id.edit_amount_money);
			EditText text2 = (EditText) item
					.findViewById(R.id.edit_expenditure_account);
			switch (i) {
			case 0:
				if (list != null && list.size() > 0) {
					list.get(0).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(0).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account(text2.getText().toString().trim());
				expense.setAmount_money(text1.getText().toString().trim());
				break;
			case 1:
				if (list != null && list.size() > 1) {
					list.get(1).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(1).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account2(text2.getText().toString().trim());
				expense.setAmount_money2(text1.getText().toString().trim());
				break;
			case 2:
				if (list != null && list.size() > 2) {
					list.get(2).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(2).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account3(text2.getText().toString().trim());
				expense.setAmount_money3(text1.getText().toString().trim());
				break;
			case 3:
				if (list != null && list.size() > 3) {
					list.get(3).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(3).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account4(text2.getText().toString().trim());
				expense.setAmount_money4(text1.getText().toString().trim());
				break;
			case 4:
				if (list != null && list.size() > 4) {
					list.get(4).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(4).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account5(text2.getText().toString().trim());
				expense.setAmount_money5(text1.getText().toString().trim());
				break;
			case 5:
				if (list != null && list.size() > 5) {
					list.get(5).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(5).setAmount_money(text1.getText().toString().trim());
				}
				expense.setExpenditure_account6(text2.getText().toString().trim());
				expense.setAmount_money6(text1.getText().toString().trim());
				break;
			case 6:
				if (list != null && list.size() > 6) {
					list.get(6).setExpenditure_account(
							text2.getText().toString().trim());
					list.get(6).setAmount_money(text1.getText().toString().trim());
				}

				expense.setExpenditure_account7(text2.getText().toString().trim());
				expense.setAmount_money7(text1.getText().toString().trim());
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 
	 * *@describe(初始化)
	 */
	private void initData() {
		tvTitle.setText("单据报销审批单(通用)");
		// EditTextMoney is an InputFilter on the total amount field. The filters array is a field
		// initializer, so it already exists when onCreate runs this.
		documents_total_amount.setFilters(filters); // 合计金额限制输入的字符串
		// This local Expense seeds the first row of list and is a different object from the
		// expense field that createBitmap fills.
		Expense expense = new Expense();
		list.add(expense);
		edit_title = (EditText) findViewById(R.id.edit_title);// 标题
		// Both adapters hold list and Strlist directly, so changing those lists and notifying
		// updates the rows.
		mAdapter = new ApproveExpenseAdapter(list, this);
		adapter = new ApproveExpenseImageAdapter(Strlist, this);
		mListView.setAdapter(mAdapter);
		image_listview.setAdapter(adapter);

		// Fills the department asynchronously. Until it returns, or if it fails, the field stays
		// empty and Verify blocks sending.
		getDetailInfo();
	}
	InputFilter[] filters = new InputFilter[] { new EditTextMoney() };

	/****
	 * *获取用户的详细信息
	 */
	private void getDetailInfo() {
		String url = UrlUtils.getUrl("getuserinformation",
				AppLoader.getmUserInfo().getUser_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							UserInfoData indata = new Gson().fromJson(
									responseInfo.result, UserInfoData.class);
							// Only the first organization of the user is used. With no
							// organizations the department stays empty.
							if (indata.getData().getUserOrgList() != null && indata.getData().getUserOrgList().size() > 0) {
								documents_edit_department.setText(indata.getData().
								                                 getUserOrgList().get(0).getOrg_name()
										);
							}
						} else {
							// A server-side failure shows the parsed message, and a network
							// failure shows the library's message.
							ToastUtils.show(NewExpenseActivity.this,Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(NewExpenseActivity.this, msg);
					}
				});

	}

	/***
	 * 
	 * *@describe(返回键)
	 * 
	 * @param v
	 */
	@OnClick(R.id.back)
	private void onBackClick(View v) {
		// check1 is true only when both the content field and approver slot 1 are empty. Otherwise
		// a popup is shown instead of leaving.
		if (check1()) {
			this.finish();
		} else {
			PopupWindowUtil.show(this, R.id.rl_popwindow);
		}
	}

	/***
	 * 
	 * *@describe(新增)
	 * 
	 * @param v
	 */
	@OnClick(R.id.add)
	private void onAddClick(View v) {
		// Rows are capped at 7. Re-setting the adapter before notifying makes the list view
		// rebuild its rows for the new entry.
		if (list.size() >= 7) {
			ToastUtils.show(this, "最多只能添加7项哦");
		} else {
			Expense expense = new Expense();
			list.add(expense);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 
	 * *@describe(发送按钮)
	 * 
	 * @param v
	 */
	@OnClick(R.id.sure)
	private void setSendClick(View v) {
		// The button is left enabled, and each failed check in Verify also sets it enabled again.
		bottomsure.setEnabled(true);
		if (Verify()) {
			showDialog();
		}
	}

	/***
	 * 
	 * *@describe(验证)
	 * 
	 * @return
	 */
	private boolean Verify() {
		// The checks run in order: department, person, date, document count, total amount, then
		// approver slot 1. The first empty one shows its toast and returns false, so only one
		// message appears per tap.
		boolean flag = false;
		if (TextUtils.isEmpty(documents_edit_department.getText().toString().trim())) {
			ToastUtils.showCenter(NewExpenseActivity.this, "请填写部门");
			bottomsure.setEnabled(true);
		} else if(TextUtils.isEmpty(documents_edit_person.getText().toString().trim())){
			ToastUtils.showCenter(this, "请填写报销人员");
			bottomsure.setEnabled(true);
		}else if (TextUtils.isEmpty(documents_reimbursement_date.getText().toString().trim())) {
			ToastUtils.showCenter(this, "请选择报销日期");
			bottomsure.setEnabled(true);
		} else if (TextUtils.isEmpty(documents_number_documents.getText().toString().trim())) {
			ToastUtils.showCenter(this, "请填写单据张数");
			bottomsure.setEnabled(true);
		}else if (TextUtils.isEmpty(documents_total_amount.getText().toString().trim())) {
			ToastUtils.showCenter(this, "请填写合计金额");
			bottomsure.setEnabled(true);
		} else if (mExecuterlist1.size() == 0) {
			ToastUtils.showCenter(this, "请选择审批人");
			bottomsure.setEnabled(true);
		}else {
			flag = true;
		}
		return flag;

	}

	/***
	 * 
	 * *@describe(判断审批内容和审批人是否都为空)
	 * 
	 * @return
	 */
	private boolean check1() {
		// Uses the content text and slot 1 only; the other approver slots do not affect leaving.
		if (TextUtils.isEmpty(mEditText.getText())
				&& mExecuterlist1.size() == 0) {
			return true;
		}
		return false;
	}

	private boolean check2() {
		if (TextUtils.isEmpty(mEditText.getText())
				&& mExecuterlist2.size() == 0) {
			return true;
		}
		return false;
	}

	private boolean check3() {
		if (TextUtils.isEmpty(mEditText.getText())
				&& mExecuterlist3.size() == 0) {
			return true;
		}
		return false;
	}

	private boolean check4() {
		if (TextUtils.isEmpty(mEditText.getText())
				&& mExecuterlist4.size() == 0) {
			return true;
		}
		return false;
	}

	private boolean check5() {
		if (TextUtils.isEmpty(mEditText.getText())
				&& mExecuterlist5.size() == 0) {
			return true;
		}
		return false;
	}

	private boolean check6() {
		if (TextUtils.isEmpty(mEditText.getText())
				&& mExecuterlist6.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * *@describe(弹出确认提交对话框)
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		// 创建PopupWindow对象
		View parent = findViewById(R.id.activity_approval_expense);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// The popup is 80% of the display width and wraps its content in height.
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView popupsure = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText("确定提交审批？");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm clears imgUrls so that a retry does not send old attachments. It removes
				// the previous form bitmap before createBitmap overwrites path, removes the
				// sentinel, and appends the new bitmap so it is uploaded last.
				popupWindow.dismiss();
				loadingDialog.show();
				imgUrls.clear();
				mList.remove(path);
				createBitmap();
				mList.remove("add");
				if (!mList.contains(path)) {
					mList.add(path);
				}
				// With no entries the approval is sent directly; otherwise uploadImage starts the
				// chain at index 0.
				if (mList.size() == 0)
					requestApprove();
				else if (mList.size() > 0 && mList.get(0) != null)
					uploadImage(mList.get(0), 0);
			}
		});
		// 注意要加在popupwindow调用showAsDropDown()或showAtLocation方法之前
		PopupWindowUtil.setBackground(this);
		// A background drawable is set so that, with outside touch enabled, a tap outside the
		// popup dismisses it and the dismiss listener restores the window background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewExpenseActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter); // 设置动画
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When check1 is true, finish() is called. Either way the back key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (check1())
				this.finish();
			else
				PopupWindowUtil.show(this, R.id.activity_approval_expense);
			return true;
		}
		// Only the back key press is intercepted; every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two separate blocks, both gated on RESULT_OK, handle the request codes. Any other result
		// leaves the state unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Cases 0 to 3 and 6 store a returned string on the header bean and refresh the row
			// adapter. Case 7 renders the returned template list to an image and adds its path to
			// Strlist.
			case 0:
				expense.setDocuments_edit_department(data.getStringExtra("data"));
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				expense.setDocuments_edit_person(data.getStringExtra("data"));
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				expense.setDocuments_number_documents(data.getStringExtra("data"));
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				expense.setDocuments_total_amount(data.getStringExtra("data"));
				mAdapter.notifyDataSetChanged();
				break;

			case 6:
				expense.setDocuments_purpose(data.getStringExtra("data"));
				mAdapter.notifyDataSetChanged();
				break;
			case 7:// 改变图片src
				mlist = (List<TableModelList>) data.getSerializableExtra("data");

				String path = FormUtil.getDynamicBitmap(DeviceConfig.context,
						mlist);
				Strlist.add(path);
				adapter.notifyDataSetChanged();

				break;

			}

		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:// 选择图片返回
				// The chosen pictures are merged with existing files, re-sorted through
				// Util.rankList, and followed by "add" again so the picker tile stays last.
				mList.remove("add");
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
			case 9: {
				// A returned list replaces the current selection, and a missing extra clears it.
				// The grid is then rebuilt in the collapse mode set when the picker was opened.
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
				updateExexuter(allSenderlist, mSenderContacts,
						ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
				break;
			}
			// relate_list is replaced by the returned list and the label shows the new count, for
			// example 2 related approvals give "已关联2个".
			case 21:
				relate_list.clear();
				relate_list = (List<AssociatedApprove>) data
						.getSerializableExtra(Const.ASSOCIATE_APPROVE);
				if (relate_list.size() > 0) {
					associate_text.setText("已关联" + relate_list.size() + "个");
				} else {
					associate_text.setText("未关联");
				}

				break;
			/*****
			 * *执行人选人
			 */
			case 100:
				// The slot's list is replaced by the picker's list. Only its first contact is
				// shown with avatar and name, and only that contact is sent.
				mExecuterlist1 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist1 != null && mExecuterlist1.size() != 0) {
					charge_image1.setVisibility(View.VISIBLE);
					delete1.setVisibility(View.VISIBLE);
					if (mExecuterlist1.size() != 0) {
						charge_image1.setVisibility(View.VISIBLE);
						delete1.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image1, mExecuterlist1.get(0)
								.getAvatar());
						charge_name1.setText(mExecuterlist1.get(0).getName());
					}
				}

				break;
			case 101:
				mExecuterlist2 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist2 != null && mExecuterlist2.size() != 0) {
					charge_image2.setVisibility(View.VISIBLE);
					delete2.setVisibility(View.VISIBLE);
					if (mExecuterlist2.size() != 0) {
						charge_image2.setVisibility(View.VISIBLE);
						delete2.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image2, mExecuterlist2.get(0)
								.getAvatar());
						charge_name2.setText(mExecuterlist2.get(0).getName());
					}
				}
				break;
			case 102:
				mExecuterlist3 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist3 != null && mExecuterlist3.size() != 0) {
					charge_image3.setVisibility(View.VISIBLE);
					delete3.setVisibility(View.VISIBLE);
					if (mExecuterlist3.size() != 0) {
						charge_image3.setVisibility(View.VISIBLE);
						delete3.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image3, mExecuterlist3.get(0)
								.getAvatar());
						charge_name3.setText(mExecuterlist3.get(0).getName());
					}
				}
				break;
			case 103:
				mExecuterlist4 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist4 != null && mExecuterlist4.size() != 0) {
					charge_image4.setVisibility(View.VISIBLE);
					delete4.setVisibility(View.VISIBLE);
					if (mExecuterlist4.size() != 0) {
						charge_image4.setVisibility(View.VISIBLE);
						delete4.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image4, mExecuterlist4.get(0)
								.getAvatar());
						charge_name4.setText(mExecuterlist4.get(0).getName());
					}
				}
				break;
			case 104:
				mExecuterlist5 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist5 != null && mExecuterlist5.size() != 0) {
					charge_image5.setVisibility(View.VISIBLE);
					delete5.setVisibility(View.VISIBLE);
					if (mExecuterlist5.size() != 0) {
						charge_image5.setVisibility(View.VISIBLE);
						delete5.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image5, mExecuterlist5.get(0)
								.getAvatar());
						charge_name5.setText(mExecuterlist5.get(0).getName());
					}
				}
				break;
			case 105:
				mExecuterlist6 = (List<ContactUserInfo>) data
						.getSerializableExtra("select_contact");
				if (mExecuterlist6 != null && mExecuterlist6.size() != 0) {
					charge_image6.setVisibility(View.VISIBLE);
					delete6.setVisibility(View.VISIBLE);
					if (mExecuterlist6.size() != 0) {
						charge_image6.setVisibility(View.VISIBLE);
						delete6.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image6, mExecuterlist6.get(0)
								.getAvatar());
						charge_name6.setText(mExecuterlist6.get(0).getName());
					}
				}
				break;

			}
		}
	}

	/**
	 * Writes the static field, which is shared by every instance of this activity.
	 */
	public static void setPosition(int position) {
		NewExpenseActivity.position = position;
	}

	/**
	 * 
	 * * *@describe:合计金额文本监听事件
	 */

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * Replaced by onActivityResult case 100 and cleared by onDeleteClick1.
	 */
	List<ContactUserInfo> mExecuterlist1 = new ArrayList<>(); // 所有执行人记录，包括头像、姓名、id等
	List<ContactUserInfo> mExecuterlist2 = new ArrayList<>();
	List<ContactUserInfo> mExecuterlist3 = new ArrayList<>();
	List<ContactUserInfo> mExecuterlist4 = new ArrayList<>();
	List<ContactUserInfo> mExecuterlist5 = new ArrayList<>();
	List<ContactUserInfo> mExecuterlist6 = new ArrayList<>();
	List<ContactUserInfo> mSenderlist = new ArrayList<>();

	/**
	 * Attachment grid shown through picAdapter, whose items are the mList paths plus the "add"
	 * tile.
	 */
	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid;
	private GridPhotoAdapter picAdapter;
	/**
	 * Attachments returned by successful uploads in upload order. It is cleared at the start of
	 * each submission.
	 */
	private List<Attachment> imgUrls = new ArrayList<>();
	/**
	 * Attachment file paths. While editing, "add" is kept last; at submission it is removed and
	 * the form bitmap path is appended last.
	 */
	private List<String> mList = new ArrayList<>();
	/**
	 * Scratch list for the sorted copy. It is replaced by the result of Util.rankList each time
	 * and then copied back into mList.
	 */
	private List<String> rankList = new ArrayList<>();

	private ChooseExecuterAdapter senderAdapter;

	/**
	 * Display list for the receiver grid: index 0 is the add tile, then organizations, then
	 * people, then an optional toggle tile.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<>();
	/**
	 * Chosen organizations, replaced by picker case 9 and sent by getOrgList.
	 */
	private List<Contact> mSenderContacts = new ArrayList<>();
	private List<ContactUserInfo> allSenderlist = new ArrayList<>(); // 已选择的发送人
	private int dptIn = 0;

	@OnClick(R.id.img_approval_tips)
	private void onImgTipsClick(View view) {
		// Loads the approval flow image for this form type and shows it in a popup.
		requestFlowImage();
	}

	/**
	 * Requests the flow image for type id 7 through a query parameter. The loading dialog is
	 * dismissed in both callbacks, including a failed isSuccess check.
	 */
	private void requestFlowImage() {
		ParamUtils params = new ParamUtils();
		String url = UrlUtils.getUrl("auditFlowImage")
				+ "?audit_type_id=7";
		loadingDialog.show();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url,
				params.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							Gson gson = new Gson();
							FlowImageEntity flowImg = gson.fromJson(
									responseInfo.result, FlowImageEntity.class);
							// An empty flow image URL hides the tips icon instead of opening a
							// popup.
							if (!flowImg.getData().getFlow_image().isEmpty()) {
								flowInfo(flowImg.getData().getFlow_image());
							} else {
								imgTips.setVisibility(View.GONE);
							}
						}
						loadingDialog.dismiss();
					}
				});
	}
	private void flowInfo(final String imgUrl) {
		// 引入窗口配置文件
		View viewTips = LayoutInflater.from(this).inflate(
				R.layout.popup_tips_item, null);
		// A newly inflated layout is passed as the anchor view for showAtLocation below.
		View parent = LayoutInflater.from(this).inflate(
				R.layout.activity_approval_business_trip, null);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(viewTips, (int) (width * 0.8),
				WindowManager.LayoutParams.WRAP_CONTENT);
		// This local ImageView inside the popup shadows the imgTips field.
		ImageView imgTips = (ImageView) viewTips
				.findViewById(R.id.img_popup_tips);
		ImageLoader.getInstance().displayImage(imgUrl, imgTips);
		// A tap opens ImagePreviewActivity with a one-element URL array at position 0.
		imgTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent imgIntent = new Intent();
				imgIntent.setClass(NewExpenseActivity.this,
						ImagePreviewActivity.class);
				String[] url = new String[] { imgUrl };
				imgIntent.putExtra("extra_urls", url);
				imgIntent.putExtra("EXTRA_POS", 0);
				imgIntent.putExtra("extra_nickname", "图片");
				imgIntent.putExtra("extra_uid", "jpg");
				startActivity(imgIntent);
			}
		});
		// 注意要加在popupwindow调用showAsDropDown()或showAtLocation方法之前
		PopupWindowUtil.setBackground(this);
		// Same popup setup as showDialog: a background drawable with outside touch enabled, and
		// the window background restored on dismiss.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				PopupWindowUtil.restoreBackground(NewExpenseActivity.this);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter); // 设置动画
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
