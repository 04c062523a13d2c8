/*
 * Binds a list of AuditPerson records to rows of an approval timeline, each with the executer's
 * avatar, an optional signature image, status text and dot, content, time and connector lines.
 * getView turns the numeric status into text, colour and a dot drawable. It offers a reminder
 * button only on pending rows, and only when the given uid matches the logged-in user and
 * is_reminder_show is not 1. Tapping that button runs a RemindClick that calls addReminder.
 * addReminder posts the audit id, the current user and a one-entry JSON array from getAuditPerson
 * to the reminder endpoint, then reports the outcome by toast.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.AuditPerson;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Constants;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 审批详情 */
public class ApproveDetailAdapter extends BaseAdapter {

	/**
	 * Rows in display order; getView also uses its size to decide which connector lines to hide on
	 * the first and last rows.
	 */
	private List<AuditPerson> list;
	private Context context;
	/**
	 * Audit id sent with every reminder request created from this adapter.
	 */
	private String auditId;

	private BitmapUtils mBitmapUtils;

	/**
	 * When 1, the reminder button is hidden on every row, whatever the status or user.
	 */
	private int is_reminder_show = 0;

	/**
	 * Compared with the logged-in user's id; only a match allows the reminder on pending rows.
	 */
	private String uid;

	public ApproveDetailAdapter(Context context, List<AuditPerson> list,
								String uid, String auditId, int is_reminder_show) {
		this.list = list;
		this.context = context;
		// One loader with disk caching enabled serves both avatars and signature images.
		mBitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH);
		mBitmapUtils.configDiskCacheEnabled(true);
		this.uid = uid;
		this.auditId = auditId;
		this.is_reminder_show = is_reminder_show;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and kept in a Holder stored in the view's tag;
		// recycled rows reuse that Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_travel, null);
			holder.mHeaderImg = (CircularImage) convertView
					.findViewById(R.id.iv_travel_img);
			holder.mClientInfo = (TextView) convertView
					.findViewById(R.id.tv_client_info);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.tv_travel_content);
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.tv_travel_name);
			holder.mSignView = (ImageView) convertView
					.findViewById(R.id.iv_signname);
			holder.mState = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.mStateImag = (ImageView) convertView
					.findViewById(R.id.iv_state_img);
			holder.mContentLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_content);
			holder.mArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

			holder.line_up = convertView.findViewById(R.id.line_up);
			holder.line_down = convertView.findViewById(R.id.line_down);

			holder.status_dot = (ImageView) convertView
					.findViewById(R.id.status_dot);

			holder.approve_time = (TextView) convertView
					.findViewById(R.id.approve_time);
			holder.reminder = (TextView) convertView
					.findViewById(R.id.approve_reminder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		mBitmapUtils.display(holder.mHeaderImg, list.get(position).getExecuter_head_img());

		// The signature is hidden but keeps its space when there is no image or the step is still
		// pending (status 0); status 40 later removes it entirely with GONE.
		if (TextUtils.isEmpty(list.get(position).getExecuter_sign_img()) || list.get(position).getStatus() == 0) {
			holder.mSignView.setVisibility(View.INVISIBLE);
		}else {
			//设置签名
			holder.mSignView.setVisibility(View.VISIBLE);
			mBitmapUtils.display(holder.mSignView, list.get(position).getExecuter_sign_img());
		}

		String statuse = "";
		// Every branch sets the reminder visibility, because a recycled row may still show a
		// reminder from an earlier binding.
		switch (list.get(position).getStatus()) {
			case 0:
				statuse = "审批中";

				holder.mState.setTextColor(Color.parseColor(context.getString(R.color.orange_hurry)));
				holder.status_dot.setImageResource(R.drawable.approve_status_ing);
				AppLoader.getInstance();
				UserInfo info = AppLoader.getmUserInfo();
				// The reminder is offered only when the given uid equals the logged-in user's id;
				// its listener captures this row's AuditPerson.
				if (uid.equals(info.getUser_id())) {
					holder.reminder.setVisibility(View.VISIBLE);
					holder.reminder.setOnClickListener(new RemindClick(auditId,
							list.get(position)));
				} else {
					holder.reminder.setVisibility(View.GONE);
				}
				break;
			case 10:
				statuse = "同意";

				holder.mState.setTextColor(Color.parseColor(context.getString(R.color.text_green)));
				holder.reminder.setVisibility(View.GONE);
				holder.status_dot.setImageResource(R.drawable.approve_status_agree);
				break;
			case 20:
				statuse = "不同意";

				holder.mState.setTextColor(Color.parseColor("#F34E4E"));
				holder.reminder.setVisibility(View.GONE);
				holder.status_dot.setImageResource(R.drawable.approve_status_disagree);
				break;
			case 30:
				statuse = "取消";

				holder.mState.setTextColor(Color.parseColor("#999999"));
				holder.reminder.setVisibility(View.GONE);
				holder.status_dot.setImageResource(R.drawable.approve_status_cancel);
				break;
			case 40:

				holder.mSignView.setVisibility(View.GONE);
				// Status 40 writes its own spanned text here, so the plain setText after the
				// switch is skipped for it.
				statuse = "已转给 " + list.get(position).getNext_executer_name() + " 审批";
				//字符串变色实现
				SpannableStringBuilder builder = new SpannableStringBuilder(statuse);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(context.getString(R.color.text_green)));
				// Colours characters 0 to 2, the three-character prefix before the next executer's
				// name; the name and suffix keep the default colour.
				builder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mState.setText(builder);

				holder.reminder.setVisibility(View.GONE);
				holder.status_dot.setImageResource(R.drawable.approve_status_next);
				break;
			default:
				holder.reminder.setVisibility(View.GONE);
				break;
		}

		// Checked after the switch so it overrides any visibility set per status.
		if (is_reminder_show == 1) {
			holder.reminder.setVisibility(View.GONE);
		}

		if (list.get(position).getStatus() != 40) {
			holder.mState.setText(statuse);
		}

		holder.mContent.setText(list.get(position).getAudit_content());
		holder.mUserName.setText(list.get(position).getExecuter_name());

		// Cleared explicitly so a recycled row does not keep the previous row's time.
		if (!TextUtils.isEmpty(list.get(position).getAudit_time())) {
			holder.mClientInfo.setText(list.get(position).getAudit_time());
		} else {
			holder.mClientInfo.setText("");
		}

		// The lines form a vertical timeline: the first row hides its upper line, the last row
		// hides its lower one, and middle rows show both. With three rows, row 0 shows only the
		// lower line, row 1 both and row 2 only the upper; a single row shows neither.
		if (list.size() > 1) {
			if (position == 0) {
				holder.line_up.setVisibility(View.INVISIBLE);
				holder.line_down.setVisibility(View.VISIBLE);
			}

			if (position > 0 && position < list.size() - 1) {
				holder.line_up.setVisibility(View.VISIBLE);
				holder.line_down.setVisibility(View.VISIBLE);
			}

			if (position == list.size() - 1) {
				holder.line_up.setVisibility(View.VISIBLE);
				holder.line_down.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.line_up.setVisibility(View.INVISIBLE);
			holder.line_down.setVisibility(View.INVISIBLE);
		}

		// The time label is shown only for steps that are not pending and have a time. The last
		// three characters are dropped, so a value ending in hh:mm:ss shows up to the minutes.
		// subSequence needs at least three characters here.
		String str = list.get(position).getAudit_time();
		if (list.get(position).getStatus() != 0 && !TextUtils.isEmpty(str)) {
			holder.approve_time.setVisibility(View.VISIBLE);
			holder.approve_time.setText(str.subSequence(0, str.length() - 3));
		} else {
			holder.approve_time.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Sends a reminder for one audit on behalf of the logged-in user, naming the single executer
	 * to remind. The result is reported only by toast, and the list is not changed.
	 */
	private void addReminder(String auditid, AuditPerson person) {

		AppLoader.getInstance();
		UserInfo info = AppLoader.getmUserInfo();

		ParamUtils param = new ParamUtils();
		param.addBizParam("audit_id", auditid);
		param.addBizParam("u_id", info.getUser_id());
		param.addBizParam("u_name", info.getTrue_name());
		param.addBizParam("audit_person_list", getAuditPerson(person));

		String url = UrlUtils.getUrl("reminderaudit");

		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				param.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success needs both a successful response according to Parser and a code
						// of 0 in the parsed entity. Every other outcome, including a network
						// failure, shows the same failure toast.
						if (Parser.isSuccess(responseInfo)) {
							RespEntity resp = Parser.toRespEntity(responseInfo,
									String.class);
							if (resp.getCode() == 0) {
								ToastUtils.show(context, "催办成功");
							} else {
								ToastUtils.show(context, "催办失败");
							}
						} else {
							ToastUtils.show(context, "催办失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(context, "催办失败");
					}
				});

	}

	/**
	 * Wraps the executer's id and name in a one-element JSON array. If building it throws, null is
	 * returned and passed on as the parameter value.
	 */
	private JSONArray getAuditPerson(AuditPerson person) {
		JSONArray array;
		try {
			array = new JSONArray();
			JSONObject map = new JSONObject();
			map.put("executer_id", person.getExecuter_id());
			map.put("executer_name", person.getExecuter_name());
			array.put(map);
		} catch (Exception e) {
			array = null;
		}
		return array;
	}

	/**
	 * Child views of one row, cached in the row's tag so findViewById runs only on inflation.
	 */
	class Holder {
		CircularImage mHeaderImg;
		TextView mClientInfo;
		TextView mContent;
		TextView mUserName;
		TextView mState;
		ImageView mSignView;
		LinearLayout mContentLayout;
		ImageView mArrow;
		ImageView mStateImag;

		View line_up;
		View line_down;

		ImageView status_dot;

		TextView approve_time;
		TextView reminder;
	}

	/**
	 * Click handler created on each bind; it keeps the audit id and AuditPerson from that bind,
	 * and the next bind replaces it.
	 */
	class RemindClick implements View.OnClickListener {

		private String auditid;
		private AuditPerson person;

		public RemindClick(String auditid, AuditPerson person) {
			this.auditid = auditid;
			this.person = person;
		}

		@Override
		public void onClick(View v) {
			addReminder(auditid, person);
		}
	}
}
