/*
 * Shows one approval, fetched by GET from the getApprovesdetail endpoint using the related id and
 * the linked approval id from the intent plus the logged-in user's id. onCreate injects the views,
 * builds a progress dialog and starts the request. The callback fills the header fields, maps the
 * numeric status to a stamp image and hands the approver list to ApproveDetailAdapter. A failed or
 * unparseable response puts the server's message in the empty view; a network failure shows a
 * toast instead.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.adapter.ApproveDetailAdapter;
import com.norvedor.smarteducation.bean.ApproveDetail;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.NoScroolListView;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

/**
 * 关联审批详情: a related approval ("audit_id_relate"), opened from the approval ("audit_id") it is
 * linked to, shown read-only with its flow.
 */
@ContentView(R.layout.activity_approvaldetail_simple)
public class ApprovalDetailActivitySimple extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.head_image)
	private CircleImage head_image;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.approval_classify)
	private TextView approval_classify;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.audit_no)
	private TextView audit_no;
	@ViewInject(R.id.audit_title)
	private TextView audit_title;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.approve_status)
	private ImageView approve_status;
	@ViewInject(R.id.listview)
	private NoScroolListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView mEmptyView;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields marked ViewInject stay null until this injection runs, so it must come before any
		// view is used.
		ViewUtils.inject(this);
		title.setText("关联审批");
		// The dialog is built before getDetail, which shows it at once.
		dialog = DialogUtil.getprocessDialog(this, "请稍后...");
		getDetail(getIntent().getStringExtra("audit_id_relate"), getIntent().getStringExtra("audit_id"));
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	private void getDetail(String relateId, String auditId) {
		dialog.show();
		UserInfo user = AppLoader.getmUserInfo();
		// Needs a logged-in user; getmUserInfo falls back to the copy kept in preferences. The ids
		// travel in the query string, and ParamUtils supplies the common request parameters.
		String url = UrlUtils.getUrl("getApprovesdetail") + "?id=" + relateId + "&u_id=" + user.getUser_id() + "&audit_id=" + auditId;
		RequestManager.getHttpUtils().send(HttpMethod.GET, url, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed first on both paths, so the dialog never stays up after a response.
				dialog.dismiss();
				// Parsing only happens on a success response, so a server-side error and a body
				// that parses to nothing both land in the empty-view branch.
				ApproveDetail item = Parser.isSuccess(responseInfo) ? Parser.toDataEntity(responseInfo, ApproveDetail.class) : null;
				if (item == null) {
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyView.setText(Parser.getMsg(responseInfo.result));
					return;
				}
				Util.getBitmapUtils(ApprovalDetailActivitySimple.this, R.drawable.talk_portrait).display(head_image, item.getU_head_img());
				name.setText(item.getU_name());
				approval_classify.setText(item.getAudit_type_name());
				time.setText(Util.getTimeLine(item.getCreated_time()));
				audit_no.setText("审批单编号：" + item.getAudit_no());
				// A blank title hides the row instead of leaving an empty line.
				audit_title.setVisibility(TextUtils.isEmpty(item.getAudit_title()) ? View.GONE : View.VISIBLE);
				audit_title.setText(item.getAudit_title());
				content.setText(item.getAudit_content());
				// Status 0 shows the not_dealwith stamp, 10 the agree stamp, 20 the not_agree
				// stamp and 30 the cancel stamp. Any other value leaves the image as the layout
				// set it.
				if (item.getStatus() == 0) {
					approve_status.setImageResource(R.drawable.shenpi_stamp_not_dealwith);
				} else if (item.getStatus() == 10) {
					approve_status.setImageResource(R.drawable.shenpi_stamp_agree);
				} else if (item.getStatus() == 20) {
					approve_status.setImageResource(R.drawable.shenpi_stamp_not_agree);
				} else if (item.getStatus() == 30) {
					approve_status.setImageResource(R.drawable.shenpi_stamp_cancel);
				}
				// read-only: no reminders
				listview.setAdapter(new ApproveDetailAdapter(ApprovalDetailActivitySimple.this, item.getAudit_person_list(), item.getU_id(), item.getAudit_id(), 1));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Only a toast is shown; the fields and the empty view stay untouched, so the
				// screen remains blank.
				ToastUtils.show(ApprovalDetailActivitySimple.this, R.string.request_failed);
			}
		});
	}
}
