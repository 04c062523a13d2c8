/*
 * Builds and sends a general approval. The title and content are typed in; one approver is picked
 * through MailListActivity, along with people and departments to copy. Related approvals come from
 * AssociateApproveActivity and pictures from SelectPictureActivity. Each picker answers in
 * onActivityResult under its own request code: 100 for the approver, 9 for the copy list, 21 for
 * related approvals and 5 for pictures. Confirming checks the form, then uploads the pictures one
 * at a time through upload, collecting the returned attachments in imgUrls. requestApprove then
 * posts everything as JSON business parameters.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;
import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter.EXECUTER_TYPE;
import com.norvedor.smarteducation.adapter.GridPhotoAdapter;
import com.norvedor.smarteducation.bean.AssociatedApprove;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.bean.UploadInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.MD5;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PictureUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.NoScroolGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通审批 (audit_type_id 1): a title, the content, one approver, people and departments to copy,
 * related approvals and pictures.
 */
@ContentView(R.layout.activity_new_approval)
public class NewApprovalActivity extends BaseActivity {
	@ViewInject(R.id.edit_title)
	private EditText mApproveTitle;
	@ViewInject(R.id.et_newapprove_content)
	private EditText mEditText;
	@ViewInject(R.id.sure)
	private TextView confirm;
	@ViewInject(R.id.charge_user_image)
	private CircleImage charge_image;
	@ViewInject(R.id.charge_user_name)
	private TextView charge_name;
	@ViewInject(R.id.delete)
	private ImageView delete;
	@ViewInject(R.id.sender_gridview)
	private NoScroolGridView sender_gridview;
	@ViewInject(R.id.associate_text)
	private TextView associate_text;
	@ViewInject(R.id.attach_grid)
	private NoScroolGridView attach_grid;

	private ChooseExecuterAdapter senderAdapter;
	private GridPhotoAdapter picAdapter;
	private BitmapUtils mBitmapUtils;
	private Dialog loadingDialog;
	/**
	 * The approver. Only the first entry is sent and shown, and each new choice replaces the list
	 * whole.
	 */
	private List<ContactUserInfo> mExecuterlist = new ArrayList<ContactUserInfo>();
	/**
	 * The copy grid's model: a blank PersonSelected first as the add cell, then departments, then
	 * people. updateSenders rebuilds it from the two lists below.
	 */
	private List<PersonSelected> mSenderSelecteds = new ArrayList<PersonSelected>();
	private List<Contact> mSenderContacts = new ArrayList<Contact>();
	/**
	 * People chosen to copy. They are passed back to the picker as choose_list so they show as
	 * already chosen.
	 */
	private List<ContactUserInfo> allSenderlist = new ArrayList<ContactUserInfo>();
	private List<AssociatedApprove> relate_list = new ArrayList<AssociatedApprove>();
	/** 选择的图片, then "add" as the last cell. */
	private List<String> mList = new ArrayList<String>();
	/**
	 * Attachments returned by the upload server for the current submit. Cleared before each upload
	 * run.
	 */
	private List<Attachment> imgUrls = new ArrayList<Attachment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		loadingDialog = DialogUtil.getprocessDialog(this, "数据提交中...");
		mBitmapUtils = Util.getBitmapUtils(this);
		// This blank entry is cell 0, which the click listener treats as the add button.
		mSenderSelecteds.add(new PersonSelected());
		senderAdapter = new ChooseExecuterAdapter(mSenderSelecteds, this, EXECUTER_TYPE.SENDER);
		sender_gridview.setAdapter(senderAdapter);
		sender_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(NewApprovalActivity.this, MailListActivity.class);
					// Uses executer_type 1 with the current departments and people, so the picker
					// starts from the existing choice. The result comes back under 9.
					intent.putExtra("executer_type", 1);
					intent.putExtra("organize", (Serializable) mSenderContacts);
					intent.putExtra("choose_list", (Serializable) allSenderlist);
					startActivityForResult(intent, 9);
				}
			}
		});
		// The add cell starts as the only entry, so a fresh screen shows just the add button.
		mList.add("add");
		picAdapter = new GridPhotoAdapter(this, mList, true);
		attach_grid.setAdapter(picAdapter);
		attach_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("add".equals(mList.get(position))) {
					// mList counts the add cell too. With three pictures its size is 4, so the
					// picker may return up to 10 - 4 = 6 more.
					if (mList.size() >= 10) {
						ToastUtils.show(NewApprovalActivity.this, "最多只能选择10个附件");
					} else {
						Intent intent = new Intent(NewApprovalActivity.this, SelectPictureActivity.class);
						intent.putExtra("intent_max_num", 10 - mList.size());
						startActivityForResult(intent, 5);
					}
				}
			}
		});
	}

	@OnClick(R.id.back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.charge_user_image)
	private void onChargeuserClick(View v) {
		Intent intent = new Intent(this, MailListActivity.class);
		// executer_type 2 makes the contact screens pick one person and confirm at once. The
		// result comes back under 100.
		intent.putExtra("executer_type", 2);
		startActivityForResult(intent, 100);
	}

	@OnClick(R.id.delete)
	private void onDeleteClick(View v) {
		// Clears the approver, so confirming again asks for one.
		mExecuterlist.clear();
		delete.setVisibility(View.GONE);
		charge_image.setImageResource(R.drawable.task_member_add);
		charge_name.setText("");
	}

	@OnClick(R.id.associate_layout)
	private void onRelateClick(View v) {
		Intent intent = new Intent(this, AssociateApproveActivity.class);
		intent.putExtra(Const.RELATE_LIST, (Serializable) relate_list);
		startActivityForResult(intent, 21);
	}

	@OnClick(R.id.sure)
	private void onConfirmClick(View v) {
		// Checks run in order and stop at the first failure: title, content, then approver.
		// Copies, related approvals and pictures are optional.
		if (TextUtils.isEmpty(mApproveTitle.getText().toString().trim())) {
			ToastUtils.show(this, "请输入审批标题");
		} else if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			ToastUtils.show(this, "请输入审批内容");
		} else if (mExecuterlist.isEmpty()) {
			ToastUtils.show(this, "请选择审批人");
		} else {
			// Disabled before the chain of asynchronous calls so a second tap can't start another
			// submit. Both requestApprove callbacks turn it back on.
			confirm.setEnabled(false);
			loadingDialog.show();
			// Attachments from an earlier attempt are dropped, since every picture is uploaded
			// again.
			imgUrls.clear();
			upload(0);
		}
	}

	@Override
	public void deleteExecuter(int position, EXECUTER_TYPE type) {
		// position indexes the grid model, where 0 is the add cell. The entry's type decides which
		// source list loses its id.
		PersonSelected selected = mSenderSelecteds.get(position);
		if (selected.getType() == PersonSelected.CHOOSETYPE.ORGINZATION) {
			for (int i = mSenderContacts.size() - 1; i >= 0; i--) {
				if (mSenderContacts.get(i).getId().equals(selected.getId())) {
					mSenderContacts.remove(i);
				}
			}
		} else {
			for (int i = allSenderlist.size() - 1; i >= 0; i--) {
				if (allSenderlist.get(i).getId().equals(selected.getId())) {
					allSenderlist.remove(i);
				}
			}
		}
		updateSenders();
	}

	private void updateSenders() {
		// Rebuilt from scratch each time so the grid matches the two lists exactly, with the add
		// cell first.
		mSenderSelecteds.clear();
		mSenderSelecteds.add(new PersonSelected());
		for (Contact contact : mSenderContacts) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(PersonSelected.ORGNIZITON_AVATAR);
			selected.setId(contact.getId());
			selected.setName(contact.getName());
			selected.setType(PersonSelected.CHOOSETYPE.ORGINZATION);
			mSenderSelecteds.add(selected);
		}
		for (ContactUserInfo info : allSenderlist) {
			PersonSelected selected = new PersonSelected();
			selected.setAvatar(info.getAvatar());
			selected.setId(info.getId());
			selected.setName(info.getName());
			selected.setType(PersonSelected.CHOOSETYPE.PERSON);
			mSenderSelecteds.add(selected);
		}
		senderAdapter.notifyDataSetChanged();
	}

	/** Uploads picture index, then the next one; after the last the approval is sent. */
	private void upload(final int index) {
		// The last element of mList is always the add cell, so it is never uploaded. With two
		// pictures the size is 3: indices 0 and 1 upload, and index 2 posts the approval. With no
		// pictures the approval posts at once.
		if (index >= mList.size() - 1) {
			requestApprove();
			return;
		}
		long timestamp = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		params.addBodyParameter("u", UrlUtils.getUploadUserId());
		// s is the MD5 of a string built from the upload user id, the upload secret and the
		// timestamp. The same timestamp is sent as t.
		params.addBodyParameter("s", MD5.encrypt(String.format("UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic",
				UrlUtils.getUploadUserId(), UrlUtils.getUploadSecret(), String.valueOf(timestamp))));
		params.addBodyParameter("t", String.valueOf(timestamp));
		// The result of PictureUtil.bitmapToFile on the chosen path is sent as the file part.
		params.addBodyParameter("file", PictureUtil.bitmapToFile(mList.get(index)));
		RequestManager.getHttpUtils().send(HttpMethod.POST, UrlUtils.getUploadUrl(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UploadInfo info = new Gson().fromJson(responseInfo.result, UploadInfo.class);
						// State 1 adds the returned name, extension and url as an attachment of
						// source type 1. Any other state only shows the server message.
						if (info.getState() == 1) {
							Attachment attachment = new Attachment();
							attachment.setAttach_name(info.getName());
							attachment.setAttach_suffix(info.getExt());
							attachment.setAttach_url(info.getUrl());
							attachment.setSource_type(1);
							imgUrls.add(attachment);
						} else {
							ToastUtils.show(NewApprovalActivity.this, "上传失败," + info.getMsg());
						}
						// Each callback starts the next upload, so pictures go one after another
						// in order. A failed picture is left out without stopping the rest.
						upload(index + 1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						upload(index + 1);
					}
				});
	}

	private void requestApprove() {
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils params = new ParamUtils();
		// The applicant is the signed-in user from AppLoader.
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		params.addBizParam("title", mApproveTitle.getText().toString().trim());
		params.addBizParam("audit_type_id", "1");
		params.addBizParam("content", mEditText.getText().toString().trim());
		try {
			JSONObject person = new JSONObject();
			// Only the first chosen approver is sent, as a single object rather than an array.
			person.put("executer_id", mExecuterlist.get(0).getId());
			person.put("executer_name", mExecuterlist.get(0).getName());
			params.addBizParam("audit_person", person);
			JSONArray receivers = new JSONArray();
			for (ContactUserInfo user : allSenderlist) {
				receivers.put(new JSONObject().put("receiver_id", user.getId()).put("receiver_name", user.getName()));
			}
			// Copied people and departments go as two separate arrays: receivers by id and name,
			// departments by id and code.
			params.addBizParam("audit_receiver_list", receivers);
			JSONArray orgs = new JSONArray();
			for (Contact contact : mSenderContacts) {
				orgs.put(new JSONObject().put("org_id", contact.getId()).put("org_code", contact.getCode()));
			}
			params.addBizParam("audit_receiver_org_list", orgs);
			JSONArray attachments = new JSONArray();
			for (Attachment a : imgUrls) {
				attachments.put(new JSONObject().put("attach_name", a.getAttach_name())
						.put("attach_suffix", a.getAttach_suffix()).put("attach_url", a.getAttach_url())
						.put("source_type", a.getSource_type()));
			}
			params.addBizParam("attachment_list", attachments);
			JSONArray related = new JSONArray();
			for (AssociatedApprove ass : relate_list) {
				related.put(new JSONObject().put("audit_rela_id", ass.getAudit_id()).put("content", ass.getAudit_content())
						.put("type_name", ass.getAudit_type_name()).put("no", ass.getAudit_no())
						.put("time", ass.getCreated_time()));
			}
			params.addBizParam("audit_related_list", related);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		RequestManager.getHttpUtils().send(HttpMethod.POST, UrlUtils.getUrl("requestApprove"),
				params.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed and the button re-enabled in both callbacks, so
						// after a failed post the user can try again.
						loadingDialog.dismiss();
						confirm.setEnabled(true);
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.showCenter(NewApprovalActivity.this, "发送成功");
							setResult(RESULT_OK, new Intent());
							// finish waits 500 ms after the centred toast.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 500);
						} else {
							ToastUtils.show(NewApprovalActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						confirm.setEnabled(true);
						ToastUtils.show(NewApprovalActivity.this, msg);
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves every list as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 5:
			// The add cell is taken out and put back after the new paths, so it stays last, as
			// upload expects.
			mList.remove("add");
			mList.addAll((List<String>) data.getSerializableExtra("intent_selected_picture"));
			mList.add("add");
			picAdapter.notifyDataSetChanged();
			break;
		case 9:
			List<ContactUserInfo> users = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			List<Contact> orgs = (List<Contact>) data.getSerializableExtra("organize");
			// The returned lists replace the old ones, and a missing extra becomes an empty list.
			allSenderlist = users != null ? users : new ArrayList<ContactUserInfo>();
			mSenderContacts = orgs != null ? orgs : new ArrayList<Contact>();
			updateSenders();
			break;
		case 21:
			relate_list = (List<AssociatedApprove>) data.getSerializableExtra(Const.ASSOCIATE_APPROVE);
			// Shows the number of related approvals, or 未关联 when there are none.
			associate_text.setText(relate_list.size() > 0 ? "已关联" + relate_list.size() + "个" : "未关联");
			break;
		case 100:
			List<ContactUserInfo> chosen = (List<ContactUserInfo>) data.getSerializableExtra("select_contact");
			// An empty or missing choice leaves the previous approver in place.
			if (chosen != null && !chosen.isEmpty()) {
				mExecuterlist = chosen;
				delete.setVisibility(View.VISIBLE);
				mBitmapUtils.display(charge_image, chosen.get(0).getAvatar());
				charge_name.setText(chosen.get(0).getName());
			}
			break;
		default:
			break;
		}
	}
}
