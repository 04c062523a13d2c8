/*
 * Turns AppointmentItem rows into item_appointment views, reusing recycled views through a Holder
 * kept in each view's tag. The list is the caller's own object, so the caller changes it and calls
 * notifyDataSetChanged to redraw. Each row's star icon carries its position as a tag. Tapping the
 * star posts an addconcern request for that row, and a successful reply flips the item's
 * is_concern flag and redraws, so one request both follows and unfollows.
 */
package com.norvedor.smarteducation.appointment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.norvedor.smarteducation.appointment.bean.AppointmentItem;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 * 
 */

public class AppointmentAdapter extends BaseAdapter {
	

	/**
	 * Replaced in the constructor by the caller's list; getCount, getItem and getView all read
	 * that object.
	 */
	List<AppointmentItem> list = new ArrayList<AppointmentItem>();
	BitmapUtils bitmaputils;
	Context context;
	/**
	 * 用户信息
	 */
	UserInfo info;
	private List<AppointmentItem> mList = new ArrayList<AppointmentItem>();
	/**
	 * 预约关注来源 60:预约关注
	 */
	private int source_type = 60;

	public AppointmentAdapter(Context context, List<AppointmentItem> list) {
		this.list = list;
		this.context = context;
		bitmaputils = Util.getBitmapUtils(context);
		AppLoader loader = AppLoader.getInstance();
		// User read once at construction; every addconcern request sends this user's id and name.
		info = loader.getmUserInfo();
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
		// The row id equals the position, which the search screen uses as the index into its list.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Without a recycled view, a row is inflated and its children are looked up once into a
		// Holder; otherwise the Holder cached in the tag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_appointment, null);
			holder.speakNum = (TextView) convertView
					.findViewById(R.id.txt_speakNum);
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.head_image = (CircleImage) convertView
					.findViewById(R.id.head_image);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			holder.dot_speak = (ImageView) convertView
					.findViewById(R.id.dot_speak);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.audit = (TextView) convertView.findViewById(R.id.audit);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.begin_time = (TextView) convertView
					.findViewById(R.id.begin_time);
			holder.end_time = (TextView) convertView
					.findViewById(R.id.end_time);
			holder.place = (TextView) convertView.findViewById(R.id.place);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.favourite = (ImageView) convertView
					.findViewById(R.id.favourite);
			holder.speak_layout = (LinearLayout) convertView
					.findViewById(R.id.speak_layout);
			holder.txt_appoint_type = (TextView) convertView
					.findViewById(R.id.txt_appoint_type);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every view state below is set on each bind, because a recycled view still shows the
		// previous row's values.
		bitmaputils.display(holder.head_image,
				list.get(position).getAvatar());
		holder.name.setText(list.get(position).getUser_name());
		holder.audit.setText(list.get(position).getAudit_user_name());
		// Only an exactly empty string hides the content block; any other value, null included,
		// shows it.
		if ("".equals(list.get(position).getContent())) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.content.setText(list.get(position).getContent());
		}
		if (list.get(position).isComm_unread()) {
			holder.dot_speak.setVisibility(View.VISIBLE);
		} else {
			holder.dot_speak.setVisibility(View.GONE);
		}
		// Appending "" passes a String, because setText would read an int as a string resource id.
		holder.speakNum.setText(list.get(position).getComm_count()+"");
		holder.begin_time.setText(list.get(position).getBegin_time());
		holder.end_time.setText(list.get(position).getEnd_time());
		holder.place.setText(list.get(position).getPlace());
		if (list.get(position).getIs_concern()) {
			holder.favourite
					.setImageResource(R.drawable.approve_favourite_checked);
		} else {
			holder.favourite
					.setImageResource(R.drawable.approve_favourite_normal);
		}
		// Retagged on each bind so a recycled star reports its current row's position; a new
		// listener object is attached every time.
		holder.favourite.setTag(position);
		holder.favourite.setOnClickListener(new AddAttentionClick());
		holder.time.setText(Util.getTimeLine(list.get(position)
				.getCreated_time() + ":00"));
		if (list.get(position).is_read()) {
			holder.dot.setVisibility(View.GONE);
		} else {
			holder.dot.setVisibility(View.VISIBLE);
		}
		//预约类型
		switch (list.get(position).getType_id()) {
		case 0:
			holder.txt_appoint_type.setText("会议室");
			holder.txt_appoint_type
					.setBackgroundResource(R.drawable.appointment_list_red);
			break;
		case 1:
			holder.txt_appoint_type.setText("活动场馆");
			holder.txt_appoint_type
					.setBackgroundResource(R.drawable.appointment_list_green);
			break;
		case 2:
			holder.txt_appoint_type.setText("电教设备");
			holder.txt_appoint_type
					.setBackgroundResource(R.drawable.appointment_list_blue);
			break;

		// Type ids other than 0, 1 and 2 leave the label and background from whatever row this
		// view last showed.
		default:
			break;
		}
		switch (list.get(position).getStatus()) {
		// 预约状态(待审批 待审批、同意、不同意【拒绝】、取消【销毁】
		case 0:
			holder.status
					.setImageResource(R.drawable.appoint_tobeapproved);
			break;
		case 10:
			holder.status.setImageResource(R.drawable.appoint_success);
			break;
		case 20:
			holder.status.setImageResource(R.drawable.appoint_failed);
			break;
		case 30:
			holder.status.setImageResource(R.drawable.appoint_cancel);
			break;
		case 50:
			holder.status.setImageResource(R.drawable.yuyue_yizuofei);
			break;
		// Status values other than 0, 10, 20, 30 and 50 leave the previous row's status image in
		// place.
		default:
			break;
		}

		return convertView;

	}

	class Holder {
		CircleImage head_image;
		ImageView status;
		ImageView dot;
		ImageView dot_speak;
		TextView name;
		TextView audit;
		TextView receiver;
		TextView time;
		TextView content;
		TextView begin_time;
		TextView end_time;
		TextView place;
		TextView speakNum;
		LinearLayout layout;
		LinearLayout speak_layout;
		ImageView favourite;
		ImageView image1;
		TextView txt_appoint_type;
	}

	/**
	 * 关注
	 */
	private void AddAttentionClick(final int position) {
		// No follow or unfollow flag is sent; the item's is_concern value when the reply arrives
		// decides which toast appears and what the flag becomes.
		String url = UrlUtils.getUrl("addconcern");
		ParamUtils params = new ParamUtils();
		// Captured now, so the reply updates this item object even if the list has changed in the
		// meantime.
		final AppointmentItem item = list.get(position);
		params.addBizParam("source_id", item.getId());
		params.addBizParam("source_type", source_type);
		params.addBizParam("u_id", info.getUser_id());
		params.addBizParam("u_name", info.getTrue_name());
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url,
				params.getRequestParams(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (Parser.isSuccess(responseInfo)) {
							// A successful reply inverts is_concern: true becomes false with the
							// unfollow toast, and false becomes true with the follow toast.
							if (item.getIs_concern()) {
								// 取消关注
								ToastUtils.showSuccess(context, "取消关注", true);
								item.setIs_concern(false);
							} else {
								// 关注
								ToastUtils.showSuccess(context, "关注成功", true);
								item.setIs_concern(true);
							}
							notifyDataSetChanged();
						} else {
							// A rejected reply leaves is_concern unchanged; the flag only picks
							// which failure text is shown.
							if (item.getIs_concern()) {
								// 取消关注失败
								ToastUtils
										.showFailed(context, "取消关注失败", true);
							} else {
								// 关注失败
								ToastUtils.showFailed(context, "关注失败", true);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows the library's message and changes no item.
						ToastUtils.show(context, msg);
					}
				});
	}

	/**
	 * Listener for the star icon; it reads the position that getView stored in the view's tag.
	 */
	class AddAttentionClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the boxed position, so toString followed by parseInt recovers the int.
			int pos = Integer.parseInt(v.getTag().toString());
			AddAttentionClick(pos);
		}
	}
}
