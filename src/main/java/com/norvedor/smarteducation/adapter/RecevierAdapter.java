/*
 * Lists the receivers of a notice with avatar, name, receipt state and read state, and lets the
 * current user send a reminder to a receiver who has not read it. getView decides from each row's
 * flags which badges and whether the reminder button to show. A tap on that button calls onStart
 * on OnclickPushListener and then pushInfo, which posts the receiver to the "pushnoticereceiver"
 * endpoint. pushInfo calls OnStop on both success and failure, and on success it marks the row as
 * pushed and redraws the list.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.NoticeReceiver;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.base.Log;

public class RecevierAdapter extends BaseAdapter {
	/**
	 * Receivers shown; pushInfo sets isPush on these entries in place.
	 */
	private List<NoticeReceiver> list;

	private Context context;
	private BitmapUtils mBitmapUtils;

	/**
	 * 0 hides the receipt badge; any other value shows it.
	 */
	private int type;
	public OnclickPushListener onclickPushListener;
	private String notify_id;
	private UserInfo userInfo;
	/**
	 * Compared with the logged-in user's id to decide whether the reminder button appears. It must
	 * be non-null, since equals is called on it.
	 */
	private String userId;

	public interface OnclickPushListener {

		void onStart();

		void OnStop();
	}

	public RecevierAdapter(Context context, List<NoticeReceiver> list,
			int type, String notify_id, String userId) {
		this.context = context;
		this.list = list;
		mBitmapUtils = Util.getBitmapUtils(context,
				R.drawable.talk_portrait);
		this.type = type;
		this.notify_id = notify_id;
		this.userId = userId;
		// Read once here, so a later change of the logged-in user is not seen by this adapter.
		userInfo = AppLoader.getInstance().getmUserInfo();
	}

	@Override
	public int getCount() {
		// Returns list.size() in every case, since a size is never negative.
		return list.size() > 0 ? list.size() : 0;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_approvalperson, null);
			holder.mCircularImage = (CircularImage) convertView
					.findViewById(R.id.img_header);
			holder.mstate = (TextView) convertView
					.findViewById(R.id.tv_approve_state);
			holder.mname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mPushState = (TextView) convertView
					.findViewById(R.id.tv_push_state);
			holder.mReadstate = (TextView) convertView
					.findViewById(R.id.tv_read_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty avatar URL sets the placeholder explicitly, so a recycled view does not keep
		// another receiver's image.
		if (!TextUtils.isEmpty(list.get(position)
				.getReceiver_head_img())) {
			mBitmapUtils.display(holder.mCircularImage, list
					.get(position).getReceiver_head_img());
		} else {
			holder.mCircularImage
					.setImageResource(R.drawable.talk_portrait);
		}
		if (type == 0) {
			holder.mstate.setVisibility(View.INVISIBLE);
		} else {
			holder.mstate.setVisibility(View.VISIBLE);
			String statuse;
			// A confirm_status of 0 means no receipt; any other value counts as receipted.
			if (list.get(position).getConfirm_status() == 0) {
				statuse = "未回执";
				holder.mstate.setTextColor(Color.parseColor(context
						.getResources().getString(R.color.color_E6E6E6)));
				holder.mstate
						.setBackgroundResource(R.drawable.textview_border_color_e6e6e6);
			} else {
				statuse = "已回执";
				holder.mstate.setTextColor(Color.parseColor(context
						.getResources().getString(R.color.title_bg)));
				holder.mstate
						.setBackgroundResource(R.drawable.textview_border_color_title_bg);
			}
			holder.mstate.setText(statuse);
		}
			// The reminder button is shown only for unread rows, and only when userId equals the
			// current user's id; read rows always hide it.
			if (list.get(position).getIs_read()==0) {
				holder.mReadstate.setText("未查阅");
				holder.mReadstate.setTextColor(Color.parseColor(context
						.getResources().getString(R.color.color_E6E6E6)));
				holder.mReadstate
						.setBackgroundResource(R.drawable.textview_border_color_e6e6e6);
				if (userId.equals(userInfo.getUser_id())) {
					holder.mPushState.setVisibility(View.VISIBLE);
				} else {
					holder.mPushState.setVisibility(View.GONE);

				}
			} else {
				holder.mReadstate.setText("已查阅");
				holder.mReadstate.setTextColor(Color.parseColor(context
						.getResources().getString(R.color.title_bg)));
				holder.mReadstate
						.setBackgroundResource(R.drawable.textview_border_color_title_bg);
				holder.mPushState.setVisibility(View.GONE);
			}

		// Only an isPush of 0 sets the button text; other values keep whatever text the view
		// already has.
		if (list.get(position).getIsPush() == 0) {
			holder.mPushState.setText("催办");

		}
		// A new listener is set on every bind and replaces the one from a recycled row, so the
		// captured position is the row being shown.
		holder.mPushState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onclickPushListener != null) {
					onclickPushListener.onStart();
				}
				pushInfo(position);
			}
		});
		holder.mname.setText(list.get(position).getReceiver_name());
		return convertView;
	}

	public void setOnclickPushListener(OnclickPushListener onclickPushListener) {
		this.onclickPushListener = onclickPushListener;
	}

	/**
	 * 通知催办
	 */
	private void pushInfo(final int position) {
		// Builds the request from the notice id, the current user's id and display name, and a
		// one-element receiver array from getPerson.
		ParamUtils paramUtils = new ParamUtils();
		paramUtils.addBizParam("notice_id", notify_id);
		paramUtils.addBizParam("u_id", userInfo.getUser_id());
		paramUtils.addBizParam("u_name", userInfo.getTrue_name());
		paramUtils.addBizParam("notice_receiver_list",
				getPerson(list.get(position)));
		Log.e("tag_params", notify_id + "");
		final String url = UrlUtils.getUrl("pushnoticereceiver");
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				paramUtils.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (onclickPushListener != null) {
							onclickPushListener.OnStop();
						}
						// Parser decides success from the response. Only then is the row marked as
						// pushed; otherwise the server's message is shown instead.
						if (Parser.isSuccess(responseInfo)) {
							ToastUtils.show(context, "催办成功！");
							list.get(position).setIsPush(1);
							RecevierAdapter.this.notifyDataSetChanged();
						} else {
							ToastUtils.show(context,
									Parser.getMsg(responseInfo.result));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (onclickPushListener != null) {
							onclickPushListener.OnStop();
						}
						ToastUtils.show(context, msg);
					}
				});
	}

	/**
	 * Wraps one receiver's name and id in a single-object JSON array. If building it throws, null
	 * is returned and passed on as the parameter value.
	 */
	private JSONArray getPerson(NoticeReceiver noticeReceivers) {
		JSONArray array = null;
		try {
			array = new JSONArray();
			JSONObject map = new JSONObject();
			map.put("receiver_name", noticeReceivers.getReceiver_name());
			map.put("receiver_id", noticeReceivers.getReceiver_id());

			array.put(map);

		} catch (Exception xe) {
			array = null;
		}
		return array;
	}

	class Holder {
		CircularImage mCircularImage;
		TextView mstate;
		TextView mname;
		TextView mPushState;
		TextView mReadstate;

	}
}
