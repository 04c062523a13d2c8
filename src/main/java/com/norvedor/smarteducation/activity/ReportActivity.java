/*
 * Writes work reports and opens the report lists. A report needs content and at least one
 * receiver; its type comes from the radio group, and receivers and copied people come from
 * MailListActivity. addReport posts the report to "addreport", and after a successful send the
 * content box is cleared while both people lists stay, then the sent list opens. The three list
 * buttons start ReportListActivity with a list code and a status of -1.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作汇报: writes a report (日报/周报/月报/工作汇报, content, receivers and people to copy, picked in
 * the address book; sent as addreport) and leads to the lists of reports received, sent and followed.
 */
@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity {
	/**
	 * Request codes that tell receiver picks from copy picks in onActivityResult.
	 */
	private static final int PICK_RECEIVERS = 1;
	private static final int PICK_COPIES = 2;

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.rg_report_type)
	private RadioGroup rg_type;
	@ViewInject(R.id.edt_content)
	private EditText edt_content;
	@ViewInject(R.id.tv_receiver)
	private TextView tv_receiver;
	@ViewInject(R.id.tv_copy)
	private TextView tv_copy;

	private Dialog dialog;
	/**
	 * Both lists are filled in place from picker answers and are also handed back to the picker as
	 * choose_list.
	 */
	private List<ContactUserInfo> receivers = new ArrayList<ContactUserInfo>();
	private List<ContactUserInfo> copies = new ArrayList<ContactUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("工作汇报");
		dialog = DialogUtil.getprocessDialog(this, "正在提交...");
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.report_received)
	private void onReceivedClick(View v) {
		showList(2);
	}

	@OnClick(R.id.report_sent)
	private void onSentClick(View v) {
		showList(1);
	}

	@OnClick(R.id.report_focused)
	private void onFocusedClick(View v) {
		showList(3);
	}

	/**
	 * List codes passed as report_type: 1 for sent, 2 for received and 3 for followed, as the
	 * three buttons above use them.
	 */
	private void showList(int report_type) {
		Intent intent = new Intent(this, ReportListActivity.class);
		intent.putExtra("report_type", report_type);
		intent.putExtra(Const.STATUS, -1);
		startActivity(intent);
	}

	@OnClick(R.id.tv_receiver)
	private void onReceiverClick(View v) {
		pick(receivers, PICK_RECEIVERS);
	}

	@OnClick(R.id.tv_copy)
	private void onCopyClick(View v) {
		pick(copies, PICK_COPIES);
	}

	private void pick(List<ContactUserInfo> chosen, int requestCode) {
		Intent intent = new Intent(this, MailListActivity.class);
		intent.putExtra("executer_type", 1);
		intent.putExtra("choose_list", (Serializable) chosen);
		startActivityForResult(intent, requestCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or an answer without "select_contact" keeps both earlier choices.
		if (resultCode != RESULT_OK || data == null || data.getSerializableExtra("select_contact") == null) {
			return;
		}
		// Any code other than PICK_RECEIVERS updates the copy list.
		List<ContactUserInfo> target = requestCode == PICK_RECEIVERS ? receivers : copies;
		target.clear();
		target.addAll((List<ContactUserInfo>) data.getSerializableExtra("select_contact"));
		StringBuilder names = new StringBuilder();
		for (ContactUserInfo c : target) {
			// Names are joined with "、" and none before the first, so A and B read "A、B".
			names.append(names.length() > 0 ? "、" : "").append(c.getName());
		}
		(requestCode == PICK_RECEIVERS ? tv_receiver : tv_copy).setText(names);
	}

	/** 1 日报, 2 周报, 3 月报, 4 工作汇报, as ReportAdapter shows them. */
	private int reportType() {
		int checked = rg_type.getCheckedRadioButtonId();
		// Checked ids are tested in the order week, month, work; anything else, including no
		// checked button (-1), yields 1.
		return checked == R.id.rb_week ? 2 : checked == R.id.rb_month ? 3 : checked == R.id.rb_work ? 4 : 1;
	}

	@OnClick(R.id.btn_submit)
	private void onSubmitClick(View v) {
		if (TextUtils.isEmpty(edt_content.getText().toString().trim())) {
			ToastUtils.show(this, "请输入汇报内容");
		} else if (receivers.isEmpty()) {
			ToastUtils.show(this, "请选择接收人");
		} else {
			addReport();
		}
	}

	private void addReport() {
		dialog.show();
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		// The type is read at send time, so the button checked at that moment decides it.
		paramUtils.addBizParam("report_type", reportType());
		paramUtils.addBizParam("report_content", edt_content.getText().toString().trim());
		paramUtils.addBizParam("receiver_list", people(receivers));
		paramUtils.addBizParam("copy_list", people(copies));
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("addreport"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(ReportActivity.this, "汇报成功");
							// Only the content is cleared; the type, receivers and copies stay for
							// the next report.
							edt_content.setText("");
							// Opens the sent list (1) on top of this screen, which stays on the
							// back stack.
							showList(1);
						} else {
							// On a failed reply the text is kept for another try.
							ToastUtils.show(ReportActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.show(ReportActivity.this, msg);
					}
				});
	}

	/** [{receiver_id, receiver_name}] */
	static JSONArray people(List<ContactUserInfo> list) {
		JSONArray array = new JSONArray();
		try {
			// Serves both receivers and copies, so both lists are sent with the same key names.
			for (ContactUserInfo c : list) {
				array.put(new JSONObject().put("receiver_id", c.getId()).put("receiver_name", c.getName()));
			}
		} catch (JSONException e) {
			// A JSONException becomes an unchecked exception, so addReport never sends a partly
			// built list.
			throw new IllegalStateException(e);
		}
		return array;
	}
}
