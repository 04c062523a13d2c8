/*
 * Builds and submits a leave-resumption approval request. The form holds one Destroy row, a title,
 * a reason, a direct superior, copy recipients (people and organisations), related approvals and
 * attachments. Pickers are opened with startActivityForResult, and onActivityResult folds their
 * results into the field lists by request code. On confirm, visible row input is copied into alist
 * and validated, and a confirmation popup is shown. Confirming renders the form to an image,
 * appends its path to mList and uploads every entry in turn through uploadImage. When the last
 * entry finishes, requestApprove posts the JSON parameters built from imgUrls and the other lists.
 */
package com.norvedor.smarteducation.approval;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.AssociateApproveActivity;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.activity.ImagePreviewActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.SelectPictureActivity;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.approval.activity.adapter.ApproveLeaveAdapter;
import com.norvedor.smarteducation.approval.bean.Destroy;
import com.norvedor.smarteducation.approval.bean.DestroyForm;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.FlowImageEntity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.filepicker.FilePicker;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

/**
 * Description: 新建销假界面
 */
@ContentView(R.layout.activity_approval_destroy)
public class NewSickLeaveActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.sure)
	private TextView confirm;
    /**
     * Shared reason text: its hint is set in initData, saveListviewData copies it into every row,
     * Verify requires it, and requestApprove sends it trimmed as "content".
     */
    @ViewInject(R.id.et_newapprove_content)
    private EditText mEditText;

	/**
	 * Adapter over alist; onActivityResult refreshes it after a time or duration result changes a
	 * row.
	 */
	ApproveLeaveAdapter mAdapter;
	/**
	 * Related approvals handed to AssociateApproveActivity (request code 21) and replaced
	 * wholesale by its result; getRelatedList serializes them.
	 */
	List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
	List<ContactUserInfo> mlist = new ArrayList<ContactUserInfo>();

	/**直接上级*/
	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;

	/**
	 * Scratch holder for the list returned by Util.rankList, which is then copied back into mList.
	 */
	private List<String> rankList = new ArrayList<String>();

	@ViewInject(R.id.absent_listview)
	private NoScroolListView mListView;
	@ViewInject(R.id.absent_scrollView)
	private ScrollView mScrollView;

	@ViewInject(R.id.edit_title)
	private EditText mApproveTitle;

	/**
	 * Form rows; initData adds exactly one empty Destroy, and the static position picks which row
	 * a picker result updates.
	 */
	List<Destroy> alist = new ArrayList<Destroy>();
	/**
	 * Receives alist in createBitmap and is read back by getFormData when the request is built.
	 */
	DestroyForm destroyForm = new DestroyForm();

	Context context = this;

	/** 关联审批控件 */
	@ViewInject(R.id.associate_text)
	private TextView associate_text;

	/**
	 * Upload results for the current submission; cleared when the popup is confirmed, filled by
	 * successful uploads, and sent as attachment_list only when non-empty.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();

	/** 请求提交审批对话框 */
	Dialog loadingDialog;

	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid;
	private GridPhotoAdapter picAdapter;//附件适配器
	/**
	 * Attachment paths with the "add" sentinel kept as the last element so the grid ends with an
	 * add tile; on submit the sentinel is removed and the generated form image path is appended
	 * instead.
	 */
	private List<String> mList = new ArrayList<String>();//附件列表
	private BitmapUtils mBitmapUtils;
	/**
	 * Shared by showDialog and flowInfo; each call replaces the reference with the popup it just
	 * created.
	 */
	PopupWindow popupWindow;

	/**审批流程图标提示*/
	@ViewInject(R.id.img_approval_tips)
	private ImageView imgTips;

	/**发送人*/
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;
	private ChooseExecuterAdapter senderAdapter;
	/**
	 * Direct superior list replaced by the request-99 result; only element 0 is used, and Verify
	 * requires it to be non-empty.
	 */
	List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();//审批人
	List<ContactUserInfo> mSenderlist = new ArrayList<ContactUserInfo>();
	/**
	 * Backing list of the sender grid: index 0 is an empty placeholder tile, then organisations,
	 * then people, optionally cut short and ended by a show-all tile.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();//人员列表
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	/**
	 * True makes updateExexuter show the collapsed grid (nine tiles plus "全部"), false the full
	 * grid followed by "收起".
	 */
	private boolean initSender;//发送人列表是否收起显示
	/**
	 * Copy recipients chosen as people; passed to the picker as "choose_list" so earlier choices
	 * are preset.
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();

	/**
	 * Set by createBitmap; uploadImage compares against it to mark the form image with source_type
	 * 0, and the confirm handler removes the previous value from mList before regenerating.
	 */
	String path ;//表单生成的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData and init because both dereference the @ViewInject
		// fields, which are null until this call.
		ViewUtils.inject(this);
		initData();
		init();
	}

	@OnClick({ R.id.associate_approve_layout })
	private void onRelateClick(View view) {
		// Request code 21 is handled in onActivityResult, which replaces relate_list and updates
		// associate_text.
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// A single empty row is the whole form; Verify, getFormData and saveListviewData all walk
		// this list.
		Destroy destroy = new Destroy();
		alist.add(destroy);
		mAdapter = new ApproveLeaveAdapter(context, alist);
		mListView.setAdapter(mAdapter);
		mEditText.setHint("请输入销假原因");
	}

	private void init() {
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(this);
		// The sentinel tile is the only grid item that reacts to taps; real attachments fall
		// through the check below.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this,mList,true);
		attach_grid.setAdapter(picAdapter);
		/**添加附件点击事件*/
		attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if("add".equals(mList.get(position))){
					// The size includes the sentinel, so nine attachments plus "add" already give
					// 10 and show the limit toast instead of the menu.
					if(mList.size()>= 10) {
						ToastUtils.show(context,"最多只能选择10个附件");
					}else {
						showPopupwindow();
					}
				}
			}
		});
		initGridviewData();
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this,
				ChooseExecuterAdapter.EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// Tile 0 is the placeholder from initGridviewData/updateExexuter; the picker gets
				// type 1 plus the current organisations and people. initSender is set so the
				// returned selection is shown collapsed.
				if (index == 0) {// 添加条
					Intent intent = new Intent();
					intent.setClass(NewSickLeaveActivity.this, MailListActivity.class);
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable) mSenderContacts);
					intent.putExtra("choose_list", (Serializable) allSenderlist);
					startActivityForResult(intent, 9);
					initSender = true;
				} else {// 全部条
					// Only a last tile flagged showall toggles. At index 9 it can only be the "全部"
					// tile of the collapsed grid (tiles 0–8 then the flag), so initSender becomes
					// false and the full list is shown. A flagged tile further right is "收起" and
					// collapses the grid again.
					if (index == mSenderSelecteds.size() - 1
							&& mSenderSelecteds.get(index).isShowall()) {
						if (index == 9) {// 收起
							initSender = false;
							updateExexuter(allSenderlist, mSenderContacts,
									ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
									initSender);
						} else {// 全部
							initSender = true;
							updateExexuter(allSenderlist, mSenderContacts,
									ChooseExecuterAdapter.EXECUTER_TYPE.SENDER,
									initSender);
						}
					}
				}
			}
		});

		/**显示流程图标提示*/
		imgTips.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the grid list from scratch on every call, so callers just pass the current source
	 * lists. Trace with init true and 11 picks: 12 entries, indices 11 down to 9 are removed,
	 * leaving 9, and "全部" becomes tile 10. With init false the same 12 stay and "收起" is appended,
	 * giving 13.
	 */
	private void updateExexuter(List<ContactUserInfo> mContactUserInfos,
								List<Contact> contacts,
								ChooseExecuterAdapter.EXECUTER_TYPE type, boolean init) {
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact : contacts) {
			PersonSelected selected = new PersonSelected();
			// Organisation tiles carry this fixed avatar marker instead of an image URL.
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

		if (init) {
			if (mSenderSelecteds.size() > 10) {
				int size = mSenderSelecteds.size();
				// Counting down from the end keeps indices 0–8 intact while removing, since
				// removing from the tail never shifts the earlier elements.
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

	/**
	 * position indexes mSenderSelecteds; the tile type decides whether the matching id is removed
	 * from the organisation or the people source list. The grid is then rebuilt while keeping the
	 * current collapse state.
	 */
	@Override
	public void deleteExecuter(int position,
							   ChooseExecuterAdapter.EXECUTER_TYPE type) {
		if (mSenderSelecteds.get(position).getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
			for (int i = 0; i < mSenderContacts.size(); i++) {
				if (mSenderContacts.get(i).getId().equals(
						mSenderSelecteds.get(position).getId())) {
					mSenderContacts.remove(i);
				}
			}
		} else {
			for (int i = 0; i < allSenderlist.size(); i++) {
				if (allSenderlist.get(i).getId().equals(
						mSenderSelecteds.get(position).getId())) {
					allSenderlist.remove(i);
				}
			}
		}
		updateExexuter(allSenderlist, mSenderContacts, type, initSender);
	}

	//初始化网格视图数据
	private void initGridviewData() {
		// Resets the sender grid to just the placeholder tile that opens the contact picker.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());//网格人物布局
	}
//直接上级(点击文字)
	@OnClick({ R.id.charge_user })
	private void onChargeuserClick1(View view) {
		// Type 2 opens the picker for the direct superior; request code 99 stores the result in
		// mExecuterlist and shows its avatar and name.
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}
	//直接上级(点击图片)
	@OnClick({ R.id.charge_user_layout })
	private void onChargeuserClick2(View view) {
		Intent intent = new Intent();
		intent.setClass(this, MailListActivity.class);
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 99);
	}

	/**
	 * 显示选择图片或文件的菜单
	 */
	private void showPopupwindow() {
		// Menu entry 0 picks pictures, entry 1 opens the file picker at its default root, and
		// entry 2 opens it at Const.FILE_DOWN.
		ButtomMenuDialog dialog = new ButtomMenuDialog(this, Const.OPERATOR_FILE, false);
		dialog.show();
		dialog.setOnItemClikListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// curNumber excludes the "add" sentinel; with three attachments mList has 4
				// entries, so curNumber is 3 and the picture picker may return up to 7 more.
				int curNumber = mList.size() - 1;
				if (curNumber < 10) {
					int number = 10 - curNumber;
					switch (position) {
						case 0:
							Intent intent = new Intent();
							intent.setClass(NewSickLeaveActivity.this, SelectPictureActivity.class);
							intent.putExtra("intent_max_num", number);
							startActivityForResult(intent, 5);
							break;
						case 1:
							showFilePicker("");
							break;
						case 2:
							showFilePicker(Const.FILE_DOWN);
							break;
						default:
							break;
					}
					dialog.dismiss();
				} else {
					ToastUtils.show(getApplicationContext(),
							"您选择的文件太多了");
				}
			}
		});
	}

	/**
	 * 显示文件选择控件
	 */
	private void showFilePicker(String dir) {
		FilePicker filePicker = new FilePicker(this, 1);
		// An empty dir leaves FilePicker at its own default root path.
		if (!TextUtils.isEmpty(dir)) {
			filePicker.setRootPath(dir);
		}
		filePicker.setShowHideDir(false);
		filePicker.setOnFilePickListener(new FilePicker.OnFilePickListener() {

			@Override
			public void onFilePicked(String currentPath) {
				// Duplicates are detected by exact path string, and files that fail
				// Util.isCanUploadFile are refused with a toast.
				if (mList.contains(currentPath)) {
					ToastUtils.show(NewSickLeaveActivity.this,
							"已选择该文件");
				} else if (!Util.isCanUploadFile(currentPath)) {
					ToastUtils.show(NewSickLeaveActivity.this,
							"请选择正确的文件格式上传");
				} else {
					// The sentinel is taken out before reordering and appended again afterward, so
					// it always stays the last grid item.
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
	 */
	private void uploadImage(final String imageFile, final int index) {
		// Uploads mList entry index, then chains to the next one from the callback, so uploads run
		// strictly one at a time. Non-image paths go to the file URL with the oa_file tag as-is;
		// images are recompressed by PictureUtil.bitmapToFile and go to the picture URL with the
		// oa_pic tag.
		long timestamp = System.currentTimeMillis();
		String back_url = "";
		String signSrc = "";
		File file;
		if (!Util.isImage(imageFile)) {
			back_url = UrlUtils.getUploadFileUrl();
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_file";
			file = new File(imageFile);
		} else {
			signSrc = "UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic";
			back_url = UrlUtils.getUploadUrl();
			file = PictureUtil.bitmapToFile(imageFile);// 图片压缩上传
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// The signature is the MD5 of the template filled with upload user id, secret and
		// timestamp; "t" carries that same timestamp value.
		params.addBodyParameter(
				"s",
				MD5.encrypt(String.format(signSrc, UrlUtils.getUploadUserId(),
						UrlUtils.getUploadSecret(), String
								.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));

		params.addBodyParameter("file", file);
		RequestManager
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.POST, back_url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.e("tag_upbitmap", responseInfo.result + "");
								Gson gson = new Gson();
								UploadInfo upload = gson.fromJson(responseInfo.result,UploadInfo.class);
								// Only state 1 records an attachment; any other state just skips
								// this file and the chain continues.
								if(upload.getState()==1){
									Attachment reCheckPic = new Attachment();
									reCheckPic.setAttach_name(upload.getName());
									reCheckPic.setAttach_suffix(upload.getExt());
									reCheckPic.setAttach_url(upload.getUrl());
									reCheckPic.setCreated_time(Util.getCurrenttime());
									// The generated form image gets source_type 0 and user-picked
									// attachments get 1.
									if(imageFile.equals(path)){

										reCheckPic.setSource_type(0);
									}else {
										reCheckPic.setSource_type(1);
									}
									imgUrls.add(reCheckPic);
									// After the last index the approval request is sent whether or
									// not that upload reported state 1. For mList [a, b,
									// formImage], uploads run for 0, 1 and 2, and the request is
									// sent after 2.
									if(index == mList.size() - 1){
										requestApprove();
										return;
									}
								} else {
									if(index == mList.size() - 1){
										requestApprove();
									}
								}
								if(index < mList.size() - 1){
									uploadImage(mList.get(index + 1),index + 1);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed upload is skipped and the chain moves on; if the
								// failure is the last entry, no request is sent and the loading
								// dialog and confirm button are restored instead.
								if(index < mList.size() - 1){
									uploadImage(mList.get(index + 1),index + 1);
								} else {
									loadingDialog.dismiss();
									confirm.setEnabled(true);
								}
							}
						});
	}
	/**
	 * 请求审批
	 */
	private void requestApprove() {
		// Called only from the upload chain, after imgUrls is filled. Empty copy, organisation and
		// related lists are sent as "" because their builders return null. Type id 14 matches the
		// one requestFlowImage uses.
		ParamUtils params = new ParamUtils();
		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", mApproveTitle.getText().toString());
		params.addBizParam("audit_type_id", "14");
		params.addBizParam("content", mEditText.getText().toString().trim());
		params.addBizParam("audit_person",getPersonObject());
		params.addBizParam("audit_receiver_list", getReceiverList() == null ? "" : getReceiverList());
		params.addBizParam("attachment_list",
				imgUrls.size() > 0 ? getAttachment(imgUrls) : "");
		params.addBizParam("audit_receiver_org_list",getOrgList()==null?"":getOrgList());
		params.addBizParam("audit_resumption_leave", getFormData(destroyForm));
		params.addBizParam("audit_related_list", getRelatedList() == null ? "" : getRelatedList());
		String url = UrlUtils.getUrl("requestApprove");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST,url,
						params.getRequestParams(), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.e("tag_destroy",responseInfo.result+"");
								// Dialog and button are restored before checking the result, so a
								// rejected request leaves the form editable without a message.
								loadingDialog.dismiss();
								confirm.setEnabled(true);
								if(Parser.isSuccess(responseInfo)){
									ToastUtils.showCenter(context,"发送成功");
									Intent intent = new Intent();
									/* 调用setResult方法表示我将Intent对象返回给之前的那个Activity，这样就可以在onActivityResult方法中得到Intent对象 */
									setResult(RESULT_OK, intent);
									// RESULT_OK tells the launching activity a request was created
									// before this screen closes.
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
	 * Uses element 0 of mExecuterlist, which Verify has already required to be non-empty before
	 * any upload starts.
	 */
	private JSONObject getPersonObject(){
		JSONObject object = new JSONObject();
		try {
			object.put("executer_id",mExecuterlist.get(0)
					.getId());
			object.put("executer_name",mExecuterlist.get(0)
					.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	/**
	 * @Description:获取抄送人
	 */
	private JSONArray getReceiverList() {
		// Returns null rather than an empty array for no recipients, or on any exception, so the
		// caller can substitute "".
		JSONArray array;
		try {
			if (allSenderlist == null || allSenderlist.size() == 0) {
				return null;
			}else {
				array = new JSONArray();
				for (ContactUserInfo info : allSenderlist){
					JSONObject map = new JSONObject();
					map.put("receiver_id", info.getId());
					map.put("receiver_name", info.getName());
					array.put(map);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}
	/**
	 * @Description:获取抄送部门
	 */
	private JSONArray getOrgList() {
		// Same null convention as getReceiverList, emitting org_id and org_code for each selected
		// organisation.
		JSONArray array;
		try {
			if (mSenderContacts == null || mSenderContacts.size() == 0) {
				return null;
			}else {
				array = new JSONArray();
				for (Contact contact : mSenderContacts){
					JSONObject map = new JSONObject();
					map.put("org_id", contact.getId());
					map.put("org_code", contact.getCode());
					array.put(map);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}

	/**
	 * Only called when imgUrls is non-empty; a JSONException while building yields null.
	 */
	private JSONArray getAttachment(List<Attachment> list) {
		JSONArray array;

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
			return null;
		}
		return array;
	}

	/**
	 * Serializes each related approval with its id, content, type name, number and creation time,
	 * or returns null when there are none.
	 */
	private JSONArray getRelatedList() {
		JSONArray array ;
		try {
			if (relate_list == null||relate_list.size()==0) {
				return null;
			} else {
				array = new JSONArray();
				for (AssociatedApprove ass : relate_list) {
					JSONObject obj =new JSONObject();
					obj.put("audit_rela_id",ass.getAudit_id());
					obj.put("content",ass.getAudit_content());
					obj.put("type_name",ass.getAudit_type_name());
					obj.put("no",ass.getAudit_no());
					obj.put("time",ass.getCreated_time());
					array.put(obj);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return array;
	}
	/**
	 * Finishes after 500 ms via a Handler bound to the calling thread's looper, leaving the
	 * success toast on screen for a moment first.
	 */
	public void DelayFinish(){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run() {
				finish();
			}
		}, 500);
	}
	/**
	 * Each row overwrites the same four keys, so the map reflects the last row; alist holds one.
	 * Start "上午" becomes 8:00, other starts have "下午" replaced by 14:00; ends map to 12:00 and
	 * 18:00. Hours are days times 8, so "1.5天" gives 12.0. Any exception, such as a null time or
	 * an unparsable duration, returns the map as filled so far.
	 */
	private JSONObject getFormData(Object obj) {
		JSONObject map = new JSONObject();
		List<Destroy> list = (List<Destroy>) ((DestroyForm)obj).getDestroy();
		String start = "";
		String end ="";
		try {
			for (int i = 0; i < list.size(); i++) {
				start= list.get(i).getDestroy_starttime();
				if(start.endsWith("上午")){
					start = start.replace("上午", "8:00");
				}else {
					start = start.replace("下午", "14:00");
				}
				end = list.get(i).getDestroy_endtime();
				if(end.endsWith("上午")){
					end = end.replace("上午", "12:00");
				}else {
					end = end.replace("下午", "18:00");
				}
				map.put("begin_time",start);
				map.put("end_time",end);
				map.put("hours",Float.parseFloat(list.get(i).getDestroy_duration().replace("天",""))*8);
				map.put("reason", "");
			}
		} catch (Exception e) {

		}
		return map;
	}
	/** 根据填写字段生成图片*/
	private void createBitmap() {
		// Must run before the upload chain because it sets path, which is appended to mList and
		// used to tag the form image.
		destroyForm.setDestroy(alist);
		path = FormUtil.getDestroyBitmap(context,destroyForm);
	}
	/**
	 * @Description: 保存listview数据
	 */
	private void saveListviewData() {
		// Child view i is paired with alist row i. The duration is stored without the "天" suffix,
		// and the shared reason text is copied into every row.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View view = mListView.getChildAt(i);
			LinearLayout root = (LinearLayout) view;
			EditText editText = (EditText) root
					.findViewById(R.id.destroy_duration);
			alist.get(i).setDestroy_duration(editText.getText().toString().trim().replace("天",""));
			alist.get(i).setEt_newapprove_reason(mEditText.getText().toString());
		}
	}

	/**
	 * check is true only when the reason is empty and no superior is chosen; then the screen
	 * closes directly, otherwise PopupWindowUtil.show is called with this layout's root id.
	 */
	@OnClick({ R.id.back })
	private void onBackClick(View v) {
		if (check()) {
			finish();
		} else {
			PopupWindowUtil.show(context, R.id.approval_destroy);
		}
	}

	@OnClick({ R.id.sure })
	private void onConfirmClick(View v) {
		// The button is disabled before validation; every failing Verify branch and the popup's
		// cancel and dismiss listeners enable it again.
		confirm.setEnabled(false);
		saveListviewData();
		if (Verify()) {
			showDialog();
		}
	}

	/**
	 * Checks run in order and stop at the first failure: each row's start, end and duration, then
	 * title, reason and superior; each failure shows its own toast.
	 */
	private boolean Verify() {
		for (int i = 0; i < alist.size(); i++) {
			if (TextUtils.isEmpty(alist.get(i).getDestroy_starttime())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(context, "请填写开始时间");
				return false;
			}
			if (TextUtils.isEmpty(alist.get(i).getDestroy_endtime())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(context, "请填写结束时间");
				return false;
			}
			if (TextUtils.isEmpty(alist.get(i).getDestroy_duration())) {
				confirm.setEnabled(true);
				ToastUtils.showCenter(context, "请填写请假时长");
				return false;
			}
		}
		if (TextUtils.isEmpty(mApproveTitle.getText().toString().trim())) {
			confirm.setEnabled(true);
			ToastUtils.show(this, "请输入标题");
			return false;
		} else if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			confirm.setEnabled(true);
			ToastUtils.showCenter(context, "请输入审批内容");
			return false;

		} else if (mExecuterlist.size() == 0) {
			confirm.setEnabled(true);
			ToastUtils.showCenter(context, "请选择审批人");
			return false;
		}
		return true;
	}

	private boolean check() {
        // TextUtils.isEmpty on the raw text, so a reason of only spaces counts as entered here
        // though Verify trims it.
        if (TextUtils.isEmpty(mEditText.getText()) && mExecuterlist.size() == 0) {
            return true;
        }
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * @Description: 显示确定或取消 提交窗口
	 */
	public void showDialog() {

		// Builds a confirm/cancel popup 80% of the screen width, centred on the layout root.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		View parent = findViewById(R.id.approval_destroy);
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(view, (int) (width * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);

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
				// Clearing results and dropping the old form image path lets a retry after a
				// failed submission start clean, without a stale image or duplicate attachments.
				imgUrls.clear();
				mList.remove(path);
				createBitmap();
				mList.remove("add");
				// The freshly rendered path is always present afterward, so mList.get(0) below
				// always has an entry even with no user attachments.
				if(!mList.contains(path)){
					mList.add(path);
				}
				uploadImage(mList.get(0),0);
			}
		});
		PopupWindowUtil.setBackground(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// The dismiss listener also fires when either button closes the popup,
						// restoring the dimmed background and the confirm button.
						PopupWindowUtil.restoreBackground(NewSickLeaveActivity.this);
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
		// Handles only the key-down of Back and returns true, so the default back navigation never
		// runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			if (check()) {
				finish();
			} else {
				// PopupWindowUtil.show is called with R.id.approval_absent here, where onBackClick
				// passes R.id.approval_destroy.
				PopupWindowUtil.show(context, R.id.approval_absent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both switches act only on RESULT_OK. Codes 2, 3 and 4 write start, end or duration into the
	 * row at the static position. Code 10 passes RESULT_OK on and closes, and code 21 replaces
	 * relate_list and relabels associate_text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
					alist.get(position).setDestroy_starttime(
							data.getStringExtra("data"));
					mAdapter.notifyDataSetChanged();
					break;
				case 3:
					alist.get(position).setDestroy_endtime(
							data.getStringExtra("data"));
					mAdapter.notifyDataSetChanged();
					break;
				case 4:
					alist.get(position).setDestroy_duration(
							data.getStringExtra("data"));
					mAdapter.notifyDataSetChanged();
					break;
				case 10:
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 21:// 重新选择关联审批事件回调
					relate_list.clear();
					relate_list = (List<AssociatedApprove>) data
							.getSerializableExtra(Const.ASSOCIATE_APPROVE);
					if (relate_list.size() > 0) {
						associate_text.setText("已关联" + relate_list.size()
								+ "个");
					} else {
						associate_text.setText("未关联");
					}
					break;
				default:
					break;
			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Picked picture paths are appended, the list is rebuilt from Util.rankList, and
				// the sentinel goes back at the end.
				case 5:
					mList.remove("add");
					List<String> selectList = (ArrayList<String>) data
							.getSerializableExtra("intent_selected_picture");
					mList.addAll(selectList);
					rankList.clear();
					rankList = Util.rankList(mList);
					mList.clear();
					mList.addAll(rankList);
					mList.add("add");
					picAdapter.notifyDataSetChanged();
					break;
				case 9: {
					// A missing extra clears the current list instead of keeping it, so an empty
					// picker result removes all prior choices.
					if (data.getSerializableExtra("select_contact")!=null) {
						allSenderlist = ((List<ContactUserInfo>) data.getSerializableExtra("select_contact"));
					}else {
						allSenderlist.clear();
					}
					if (data.getSerializableExtra("organize")!=null) {
						mSenderContacts = ((List<Contact>) data.getSerializableExtra("organize"));
					}else {
						mSenderContacts.clear();
					}
					updateExexuter(allSenderlist, mSenderContacts, ChooseExecuterAdapter.EXECUTER_TYPE.SENDER, initSender);
					break;
				}
				case 99:{
					// Replaces the superior list with the picker result; the delete icon, avatar
					// and name are shown only when it is non-empty.
					mExecuterlist = ((List<ContactUserInfo>) data.getSerializableExtra("select_contact"));
					if (mExecuterlist.size()!=0) {
						delete.setVisibility(View.VISIBLE);
						charge_image.setVisibility(View.VISIBLE);
						mBitmapUtils.display(charge_image, mExecuterlist.get(0).getAvatar());
						charge_name.setText(mExecuterlist.get(0).getName());
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Static, so it is shared by every instance of this activity; it stays at whatever setPosition
	 * last stored and defaults to 0.
	 */
	private static int position;

	/**
	 * Records which alist row the next time or duration result (codes 2–4) should update.
	 */
	public static void setPosition(int position) {
		NewSickLeaveActivity.position = position;
	}

	/**
	 * 审批流程图标提示
	 */
	@OnClick({R.id.img_approval_tips})
	private void onImgTipsClick(View view){
		requestFlowImage();
	}

	/**
	 * 请求审批流程图
	 */
  private void requestFlowImage(){
	  // Requests the flow image for type 14 behind the loading dialog. A non-empty image URL opens
	  // flowInfo, and an empty one hides the tips icon. The dialog is dismissed on every outcome.
	  ParamUtils params = new ParamUtils();
	  String url = UrlUtils.getUrl("auditFlowImage") + "?audit_type_id=14";
	  loadingDialog.show();
	  RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET,url,params.getRequestParams(),
			  new RequestCallBack<String>() {
				  @Override
				  public void onSuccess(final ResponseInfo<String> responseInfo) {
					  if(Parser.isSuccess(responseInfo)){
						  Gson gson = new Gson();
						  FlowImageEntity flowImg = gson.fromJson(responseInfo.result,FlowImageEntity.class);
						  if(!flowImg.getData().getFlow_image().isEmpty()){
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
	 * 审批流程图片弹窗
	 */
  private void flowInfo(String imgUrl){
	  // Shows the flow image at 80% screen width; tapping it opens ImagePreviewActivity with a
	  // one-element URL array at position 0.
	  View viewTips = LayoutInflater.from(this).inflate(
			  R.layout.popup_tips_item, null);
	  // The popup is anchored to this screen's root layout.
	  View parent = findViewById(R.id.approval_destroy);
	  WindowManager wManager = getWindowManager();
	  int width = wManager.getDefaultDisplay().getWidth();
	  popupWindow = new PopupWindow(viewTips, (int) (width * 0.8),
			  LinearLayout.LayoutParams.WRAP_CONTENT);
	  ImageView imgTips = (ImageView) viewTips.findViewById(R.id.img_popup_tips);
	  ImageLoader.getInstance().displayImage(imgUrl,imgTips);
	  imgTips.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  Intent imgIntent = new Intent();
			  imgIntent.setClass(NewSickLeaveActivity.this,ImagePreviewActivity.class);
			  String[] url ={imgUrl};
			  imgIntent.putExtra("extra_urls",url);
			  imgIntent.putExtra("EXTRA_POS",0);
			  imgIntent.putExtra("extra_nickname", "图片");
			  imgIntent.putExtra("extra_uid", "jpg");
			  startActivity(imgIntent);
		  }
	  });
	  PopupWindowUtil.setBackground(this);
	  popupWindow.setBackgroundDrawable(new BitmapDrawable());
	  popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		  @Override
		  public void onDismiss() {
			  PopupWindowUtil.restoreBackground(NewSickLeaveActivity.this);
		  }
	  });
	  popupWindow.setOutsideTouchable(true);
	  popupWindow.setTouchable(true);
	  popupWindow.setFocusable(true);
	  popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
	  popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
  }
}
