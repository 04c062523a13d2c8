/*
 * Loads one document from getofficedetail and lets the signed-in user act on it. onResume calls
 * getDetail each time the screen comes to the front, so changes made on the edit screen show up.
 * getDetail parses the answer into detail, and setData fills the header, form, attachments and
 * course, then picks which controls to show from the status and from whether the user holds or
 * wrote the document. Agree, disagree and archive go through audit, which refetches on success. A
 * reminder tapped in the course list goes through pushDoc. One progress dialog is shown before
 * each request and dismissed in both callbacks.
 */
package com.norvedor.smarteducation.document.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.TaskExecuter;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.document.adapter.DocumentDetailAdapter;
import com.norvedor.smarteducation.document.entity.DocDetailBean;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.LoaderUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公文详情 (extra officeId): the form, its attachments and its course. The one who has it now
 * agrees or disagrees (auditoffice 10 / 20), or archives it once it waits for that (50); its writer
 * may remind the one who has it, and edit it while it circulates or was refused.
 */
@ContentView(R.layout.activity_document_details)
public class DocumentDetailsActivity extends BaseActivity {
	/**
	 * Indexed by status / 10: status 0 gives 传阅中, and 50 gives 已归档.
	 */
	private static final String[] STATES = { "传阅中", "同意", "不同意", "已取消", "待归档", "已归档" };

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView edit;
	@ViewInject(R.id.iv_operate)
	private ImageView operate;
	@ViewInject(R.id.head_image)
	private CircularImage head_image;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.tv_state)
	private TextView state;
	@ViewInject(R.id.tv_title)
	private TextView doc_title;
	@ViewInject(R.id.tv_form)
	private TextView form;
	@ViewInject(R.id.lv_attachments)
	private ListView lv_attachments;
	@ViewInject(R.id.lv_audit)
	private ListView lv_audit;
	@ViewInject(R.id.layout_audit)
	private LinearLayout layout_audit;
	@ViewInject(R.id.edt_opinion)
	private EditText edt_opinion;
	@ViewInject(R.id.btn_archive)
	private TextView btn_archive;

	private Dialog dialog;
	private UserInfo info;
	private String officeId;
	private DocDetailBean.DataDetailBean detail;
	/**
	 * This is the same list object held by DocumentDetailAdapter. setData clears and refills it in
	 * place instead of replacing it, so the adapter always sees the current course.
	 */
	private List<DocDetailBean.AuditPersonList> persons = new ArrayList<DocDetailBean.AuditPersonList>();
	private DocumentDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		info = AppLoader.getmUserInfo();
		officeId = getIntent().getStringExtra("officeId");
		title.setText("公文详情");
		edit.setText("编辑");
		operate.setImageResource(R.drawable.report_person_icon);
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		adapter = new DocumentDetailAdapter(this, persons);
		// Reminders tapped in a course row come back here with that person's id and name.
		adapter.setOnPushClickListener(new DocumentDetailAdapter.OnPushClickListener() {
			@Override
			public void push(String id, String name) {
				pushDoc(id, name);
			}
		});
		lv_audit.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDetail();
	}

	private void getDetail() {
		dialog.show();
		// getUrl is given the method name, the document id from the intent and the user id.
		String url = UrlUtils.getUrl("getofficedetail", officeId, info.getUser_id());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, ParamUtils.getBaseRequestParams(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							// Only the data part of the wrapper is kept. code and msg are read
							// through Parser instead.
							detail = new Gson().fromJson(responseInfo.result, DocDetailBean.class).getData();
							setData();
						} else {
							ToastUtils.show(DocumentDetailsActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(DocumentDetailsActivity.this, msg);
					}
				});
	}

	private void setData() {
		Util.getBitmapUtils(this, R.drawable.talk_portrait).display(head_image, detail.getU_head_img());
		name.setText(detail.getU_name());
		time.setText(detail.getCreated_time());
		int status = detail.getStatus();
		// Only multiples of 10 below 60 map to a label. For example, 40 gives index 4, which is
		// 待归档. Status 25 or 60 shows empty text.
		state.setText(status % 10 == 0 && status / 10 < STATES.length ? STATES[status / 10] : "");
		doc_title.setText(detail.getTitle());
		DocDetailBean.OfficeForm f = detail.getOffice_form();
		form.setText("收文日期：" + f.getReceived_date() + "\n份数：" + f.getOffice_count() + "\n来文单位："
				+ f.getOffice_unit() + "\n文号：" + f.getOffice_no() + "\n文件标题：" + f.getOffice_title()
				+ "\n备注：" + f.getRemark());

		final List<Attachment> attachments = detail.getAttachment_list();
		List<String> names = new ArrayList<String>();
		// Names are added in the same order as the attachments, so a tapped row position indexes
		// attachments directly.
		for (Attachment a : attachments) {
			names.add(a.getAttach_name());
		}
		lv_attachments.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv_attachments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new LoaderUtils(DocumentDetailsActivity.this).showMenu(DocumentDetailsActivity.this,
						attachments.get(position).getAttach_name(), attachments.get(position).getAttach_url());
			}
		});

		// Clearing first keeps a reload from appending the course a second time.
		persons.clear();
		persons.addAll(detail.getAudit_person_list());
		// The adapter is given the writer's id.
		adapter.setId(detail.getU_id());
		adapter.notifyDataSetChanged();

		// True when the signed-in user is the one who holds the document now.
		boolean mine = info.getUser_id().equals(detail.getCur_auditer_id());
		// The opinion box with agree and disagree shows only to the holder while the status is 0.
		// Archive shows to the holder at 40, and its click sends 50.
		layout_audit.setVisibility(mine && status == 0 ? View.VISIBLE : View.GONE);
		btn_archive.setVisibility(mine && status == 40 ? View.VISIBLE : View.GONE);
		// The writer may edit while the document circulates (0) or after it was refused (20).
		edit.setVisibility(info.getUser_id().equals(detail.getU_id()) && (status == 0 || status == 20)
				? View.VISIBLE : View.GONE);
		operate.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_public_send)
	private void onEditClick(View v) {
		Intent intent = new Intent(this, NewDocumentActivity.class);
		// Passing detail is possible because DataDetailBean is Serializable.
		intent.putExtra("document_detail", detail);
		startActivity(intent);
	}

	/** The people of the course, in DocumentNameListActivity. */
	@OnClick(R.id.iv_operate)
	private void onPeopleClick(View v) {
		// Each course step is copied into a TaskExecuter for DocumentNameListActivity. The step's
		// audit_content goes into the audit-level field.
		ArrayList<TaskExecuter> executers = new ArrayList<TaskExecuter>();
		for (DocDetailBean.AuditPersonList p : persons) {
			TaskExecuter e = new TaskExecuter();
			e.setExecuter_id(p.getExecuter_id());
			e.setExecuter_name(p.getExecuter_name());
			e.setHead_img(p.getExecuter_head_img());
			e.setStatus(p.getStatus());
			e.setAudit_level(p.getAudit_content());
			executers.add(e);
		}
		Intent intent = new Intent(this, DocumentNameListActivity.class);
		intent.putExtra("task_id", officeId);
		intent.putExtra("task_name", detail.getU_id());
		intent.putExtra("task_sender", info.getUser_id().equals(detail.getU_id()));
		// The cast selects the putExtra(String, Serializable) overload.
		intent.putExtra("executerList", (Serializable) executers);
		// An empty receiver list is passed.
		intent.putExtra("receiverList", new ArrayList<TaskExecuter>());
		startActivity(intent);
	}

	@OnClick(R.id.btn_agree)
	private void onAgreeClick(View v) {
		audit(10);
	}

	@OnClick(R.id.btn_disagree)
	private void onDisagreeClick(View v) {
		audit(20);
	}

	@OnClick(R.id.btn_archive)
	private void onArchiveClick(View v) {
		audit(50);
	}

	/**
	 * status is the decision code sent to auditoffice: 10 agree, 20 disagree, 50 archive. The
	 * opinion is trimmed and may be empty.
	 */
	private void audit(int status) {
		dialog.show();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("office_id", officeId);
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		paramUtils.addBizParam("audit_content", edt_opinion.getText().toString().trim());
		paramUtils.addBizParam("status", status);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("auditoffice"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// The server's message is shown whether or not the call worked.
						ToastUtils.show(DocumentDetailsActivity.this, Parser.getMsg(responseInfo.result));
						if (Parser.isSuccess(responseInfo)) {
							// On success the opinion is cleared, and the detail is refetched so
							// the controls follow the new status.
							edt_opinion.setText("");
							getDetail();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(DocumentDetailsActivity.this, msg);
					}
				});
	}

	/**
	 * Sends a reminder to one person in the course through pushDoc.
	 */
	private void pushDoc(String id, String name) {
		dialog.show();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("office_id", officeId);
		paramUtils.addBizParam("u_name", info.getTrue_name());
		paramUtils.addBizParam("u_id", info.getUser_id());
		// The local name hides the persons field. audit_person_list is a one-element JSON array,
		// {executer_id, executer_name}.
		JSONArray persons = new JSONArray();
		try {
			persons.put(new JSONObject().put("executer_id", id).put("executer_name", name));
		} catch (JSONException e) {
			// JSONObject.put with literal keys and String values is not expected to throw here, so
			// the checked exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		paramUtils.addBizParam("audit_person_list", persons);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("pushDoc"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// Only a fixed success or failure text is shown. The server message is not
						// read.
						ToastUtils.show(DocumentDetailsActivity.this, Parser.isSuccess(responseInfo) ? "催促成功" : "催促失败");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(DocumentDetailsActivity.this, msg);
					}
				});
	}
}
