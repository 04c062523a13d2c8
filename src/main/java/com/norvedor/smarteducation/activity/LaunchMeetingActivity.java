/*
 * Collects a meeting's subject, start and end times, description and attendees, then posts them to
 * the "addmeeting" endpoint. Start and end times begin one and two whole hours ahead and can be
 * changed with a date picker. Attendees come back from MailListActivity and are kept in one list,
 * which is shown as names and later turned into a JSON array. Sending checks the subject, then the
 * time order, then the attendee list, shows a progress dialog, and closes the screen only on a
 * successful reply.
 */
package com.norvedor.smarteducation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.norvedor.smarteducation.widget.wheelview.OnTimeChange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 发起会议: subject, start and end ("yyyy-MM-dd HH:mm"), description and attendees picked in the
 * address book; 发送 posts them as addmeeting.
 */
@ContentView(R.layout.activity_launch_meeting)
public class LaunchMeetingActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to accept the address book's answer.
	 */
	private static final int PICK_ATTENDERS = 1;

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_public_send)
	private TextView send;
	@ViewInject(R.id.edt_title)
	private EditText edt_title;
	@ViewInject(R.id.start_time)
	private TextView start_time;
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.edt_content)
	private EditText edt_content;
	@ViewInject(R.id.tv_launchmeeting_sendto)
	private TextView tv_sendto;

	private Dialog dialog;
	/**
	 * The same list object is kept for the activity's whole life; picker answers are copied into
	 * it rather than replacing it.
	 */
	private List<ContactUserInfo> attenders = new ArrayList<ContactUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("发起会议");
		send.setVisibility(View.VISIBLE);
		send.setText("发送");
		dialog = DialogUtil.getprocessDialog(this, "正在发送...");
		// Minutes are fixed to "00", so each time is rounded down to the hour after the offset is
		// added: at 09:40 the start reads 10:00 and the end 11:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.CHINA);
		long hour = 3600 * 1000L;
		start_time.setText(format.format(new Date(System.currentTimeMillis() + hour)));
		end_time.setText(format.format(new Date(System.currentTimeMillis() + 2 * hour)));
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.start_time)
	private void onStartClick(View v) {
		chooseTime(start_time);
	}

	@OnClick(R.id.end_time)
	private void onEndClick(View v) {
		chooseTime(end_time);
	}

	private void chooseTime(final TextView view) {
		// The picker always opens at the current moment, as a yyyyMMddHHmmss string, whatever the
		// field already shows.
		String start = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, start, DatePickerPopWindow.TimeType.MIN);
		popWindow.setOnTimeChangeListener(new OnTimeChange() {
			@Override
			public void OnTimeChange(String time) {
				// The chosen text goes straight into the field, and onSendClick and addMeeting
				// later read it back from there.
				view.setText(time);
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@OnClick(R.id.tv_launchmeeting_sendto)
	private void onSendToClick(View v) {
		Intent intent = new Intent(this, MailListActivity.class);
		intent.putExtra("executer_type", 1);
		// The current attendees go along as choose_list; the cast holds because the field is an
		// ArrayList, which is Serializable.
		intent.putExtra("choose_list", (Serializable) attenders);
		startActivityForResult(intent, PICK_ATTENDERS);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, another request code or an answer without "select_contact" leaves the earlier
		// choice untouched.
		if (resultCode == RESULT_OK && requestCode == PICK_ATTENDERS && data != null
				&& data.getSerializableExtra("select_contact") != null) {
			attenders.clear();
			attenders.addAll((List<ContactUserInfo>) data.getSerializableExtra("select_contact"));
			StringBuilder names = new StringBuilder();
			for (ContactUserInfo c : attenders) {
				// Names are joined with "、" and no separator before the first, so attendees A and
				// B read "A、B".
				names.append(names.length() > 0 ? "、" : "").append(c.getName());
			}
			tv_sendto.setText(names);
		}
	}

	@OnClick(R.id.tv_public_send)
	private void onSendClick(View v) {
		if (TextUtils.isEmpty(edt_title.getText().toString().trim())) {
			ToastUtils.show(this, "请输入会议主题");
		} else if (Util.getSeconds(end_time.getText().toString()) <= Util.getSeconds(start_time.getText().toString())) {
			ToastUtils.show(this, "结束时间须晚于开始时间");
		} else if (attenders.isEmpty()) {
			ToastUtils.show(this, "请选择参会人员");
		} else {
			addMeeting();
		}
	}

	private void addMeeting() {
		// The dialog stays up until one of the two request callbacks dismisses it.
		dialog.show();
		// The organiser is the logged-in user that LoginActivity stored after a successful login.
		UserInfo info = AppLoader.getmUserInfo();
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("u_id", info.getUser_id());
		paramUtils.addBizParam("u_name", info.getTrue_name());
		paramUtils.addBizParam("name", edt_title.getText().toString().trim());
		paramUtils.addBizParam("begin_time", start_time.getText().toString());
		paramUtils.addBizParam("end_time", end_time.getText().toString());
		paramUtils.addBizParam("description", edt_content.getText().toString().trim());
		JSONArray users = new JSONArray();
		try {
			for (ContactUserInfo c : attenders) {
				// Each attendee becomes one object with user_id and user_name.
				users.put(new JSONObject().put("user_id", c.getId()).put("user_name", c.getName()));
			}
		} catch (JSONException e) {
			// A JSONException is turned into an unchecked exception, so the request is never sent
			// with a partly built attendee list.
			throw new IllegalStateException(e);
		}
		paramUtils.addBizParam("meet_user_list", users);
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUrl("addmeeting"),
				paramUtils.getRequestParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// A reply that arrives but reports failure leaves the form open and shows
						// the server's message.
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(LaunchMeetingActivity.this, "会议已发起");
							finish();
						} else {
							ToastUtils.show(LaunchMeetingActivity.this, Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// On a network error the library's message is shown and the form keeps its
						// content for another try.
						ToastUtils.show(LaunchMeetingActivity.this, msg);
					}
				});
	}
}
