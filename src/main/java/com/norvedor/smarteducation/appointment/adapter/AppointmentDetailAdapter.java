/*
 * Shows the auditors of one appointment, one row per AuditerEntity: avatar, name, a coloured
 * status word with a status dot, an optional signature image and an optional comment. Rows reuse
 * recycled views through a Holder stored in the view tag. A separate reminder path, RemindClick
 * calling addReminder, posts a reminderaudit request that names one audit person in a JSON array
 * and reports the result with a toast.
 */
package com.norvedor.smarteducation.appointment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.appointment.bean.AppointmentDetailEntity;
import com.norvedor.smarteducation.bean.AuditPerson;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RespEntity;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.Constants;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 事务适配器
 * 
 */
public class AppointmentDetailAdapter extends BaseAdapter {

	private Context context;
	private List<AppointmentDetailEntity.AuditerEntity> list;
	private String uid;
	private BitmapUtils mBitmapUtils;

	public AppointmentDetailAdapter(Context context,
			List<AppointmentDetailEntity.AuditerEntity> auditer_list, String user_id) {
		list = auditer_list;
		this.context = context;
		// Its own image loader, caching to disk under Constants.IMG_CACHE_PATH, used for both
		// avatars and signature images.
		mBitmapUtils = new BitmapUtils(context, Constants.IMG_CACHE_PATH);
		mBitmapUtils.configDiskCacheEnabled(true);
		uid = user_id;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates and caches child views only when no recycled view is offered; a reused view
		// carries its Holder in the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.appointdetail_item_travel, null);
			holder.status_dot = (ImageView) convertView.findViewById(R.id.status_dot);
			holder.mHeaderImg = (CircularImage) convertView
					.findViewById(R.id.iv_travel_img);
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.tv_travel_name);
			holder.mState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.mSignView = (ImageView) convertView
					.findViewById(R.id.iv_signname);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.tv_travel_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		mBitmapUtils.display(holder.mHeaderImg,
				list.get(position).getAvatar());
		// A signature shows only when an image path exists and the status is not 0 (in review);
		// INVISIBLE keeps its space, so the row layout does not shift.
		if (TextUtils.isEmpty(list.get(position).getSign_img())
				|| list.get(position).getStatu() == 0) {
			holder.mSignView.setVisibility(View.INVISIBLE);
		} else {
			holder.mSignView.setVisibility(View.VISIBLE);
			mBitmapUtils.display(holder.mSignView,
					list.get(position).getSign_img());
		}
		// Stays empty for a status outside 0, 10, 20, 30 and 50; the text is then blank while the
		// colour and dot keep what the recycled view last had.
		String statuse = "";
		switch (list.get(position).getStatu()) {
		case 0:
			statuse = "审批中";
			holder.mState.setTextColor(Color
					.parseColor(context.getString(R.color.orange_hurry)));
			holder.status_dot.setImageResource(R.drawable.approve_status_ing);
			break;
		case 10:
			statuse = "同意";
			holder.mState.setTextColor(Color
					.parseColor(context.getString(R.color.text_green)));
			holder.status_dot.setImageResource(R.drawable.approve_status_agree);
			break;
		case 20:
			statuse = "不同意";
			holder.mState.setTextColor(Color.parseColor("#F34E4E"));
			holder.status_dot.setImageResource(R.drawable.approve_status_disagree);
			break;
		case 30:
			statuse = "取消";
			holder.mState.setTextColor(Color.parseColor("#999999"));
			holder.status_dot.setImageResource(R.drawable.approve_status_cancel);
			break;
		case 50:
		    statuse = "作废";
			holder.mState.setTextColor(Color.parseColor("#999999"));
			holder.status_dot.setImageResource(R.drawable.approve_status_cancel);
			break;
		}

		holder.mState.setText(statuse);
		// Null or empty content hides the comment view entirely.
		if (list.get(position).getContent() != null
				&& list.get(position).getContent().length() > 0) {
			holder.mContent.setText(list.get(position).getContent());
			holder.mContent.setVisibility(View.VISIBLE);
		} else {
			holder.mContent.setVisibility(View.GONE);
		}

		holder.mUserName.setText(list.get(position).getUser_name());

		list.get(position).getAudit_time();
		return convertView;
	}

	class Holder {
		ImageView status_dot;
		CircularImage mHeaderImg;
		TextView mUserName;
		TextView mState;
		ImageView mSignView;
		TextView mContent;
	}


	/**
	 * 催办Action
	 */
	class RemindClick implements View.OnClickListener {

		/**
		 * Set once by the constructor; onClick forwards both values to addReminder.
		 */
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

	/**
	 * 催办请求
	 */
	private void addReminder(String auditid, AuditPerson person) {
		// The sender is the app-wide current user, read when the request is made.
		AppLoader loader = AppLoader.getInstance();
		UserInfo info = loader.getmUserInfo();
		HttpUtils httpUtils = new HttpUtils();
		ParamUtils param = new ParamUtils();
		param.addBizParam("audit_id", auditid);
		param.addBizParam("u_id", info.getUser_id());
		param.addBizParam("u_name", info.getTrue_name());
		param.addBizParam("audit_person_list", getAuditPerson(person));
		String url = UrlUtils.getUrl("reminderaudit");

		httpUtils.send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success needs both Parser.isSuccess and a response code of 0; every
						// other outcome, a network failure included, shows the same failure toast.
						if (Parser.isSuccess(responseInfo)) {
							RespEntity rEntity = Parser.toRespEntity(
									responseInfo, String.class);
							if (rEntity.getCode() == 0)
								ToastUtils.show(context, "催办成功");
							else {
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
	 * Wraps one person's executer_id and executer_name into a one-element array. Any exception,
	 * such as a null person, makes it return null, and addReminder still adds that null as
	 * audit_person_list.
	 */
	private JSONArray getAuditPerson(AuditPerson person) {
		JSONArray ja = null;
		try {
			ja = new JSONArray();
			JSONObject jo = new JSONObject();
			jo.put("executer_id", person.getExecuter_id());
			jo.put("executer_name", person.getExecuter_name());
			ja.put(jo);
		} catch (Exception e) {
			ja = null;
		}
		return ja;
	}

}
