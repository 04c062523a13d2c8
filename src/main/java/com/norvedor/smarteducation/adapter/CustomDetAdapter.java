/*
 * Binds group members to list rows, showing each member's avatar and name and a checkbox whose
 * behaviour depends on the type passed in and the flag set by isShow. In type 2 a click hands the
 * member to the caller's Handler as what 2. In type 1 a click toggles the box and reports 6006 or
 * 6007 with the position in arg1. With the flag on, and type not 2, the box only mirrors each
 * member's selecter value. deleteGroupPerson removes a member on the server, shows the progress
 * dialog while the request runs, and on success drops the row and turns the flag off.
 */
package com.norvedor.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.CustomPersonInfoEntity;
import com.norvedor.smarteducation.bean.PubEntity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.util.DialogUtil;
import com.norvedor.smarteducation.util.PopupWindowUtil;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

public class CustomDetAdapter extends BaseAdapter {

	/**
	 * Selection-display mode from isShow; it is only consulted when type is not 2, and it is reset
	 * to false after a successful delete.
	 */
	private boolean isBo;
	private Context ctx;
	/**
	 * The adapter reads and removes entries from this list directly, so callers that change it
	 * must call notifyDataSetChanged.
	 */
	public List<CustomPersonInfoEntity.CustomInfoData> CustomData;
	private BitmapUtils mBitmapUtils;
	private Dialog dialog;
	private ViewHolder holder;
	private int type;
	private Handler handler;
	private UserInfo userInfon;
	private PopupWindowUtil winPopup;
	private String groupid;


	public CustomDetAdapter(Context context, List<CustomPersonInfoEntity.CustomInfoData> alist,
			Handler handler, String groupid,int type) {
		this.ctx = context;
		this.CustomData = alist;
		this.groupid = groupid;
		this.mBitmapUtils = Util.getBitmapUtils(context,
				R.drawable.talk_portrait);
		// The context must be an Activity, since it is cast here and again for the popup helper.
		dialog = DialogUtil.getprocessDialog((Activity) context, "正在加载...");
		this.type=type;
		this.handler=handler;		
		AppLoader.getInstance();
		userInfon = AppLoader.getmUserInfo();
		winPopup = new PopupWindowUtil((Activity) context);
	}
	public void isShow(boolean d){
		this.isBo=d;
	}

	@Override
	public int getCount() {
		return CustomData.size();
	}

	@Override
	public Object getItem(int position) {
		return CustomData.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position doubles as the id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parentView) {

		// Rows are recycled, so every branch below resets the checkbox visibility for the reused
		// view.
		if (convertView == null) {
			convertView = View.inflate(ctx,
					R.layout.demo_tribe_members_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		mBitmapUtils.display(holder.headView, CustomData.get(position)
				.getU_img());
		holder.nick.setText(CustomData.get(position).getU_name());
		// Branch order matters: type 2 wins over isBo, and isBo wins over type 1, so a type-1
		// adapter in isBo mode shows stored selection without attaching the toggle listener.
		if (type==2) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The position is stored on the view and read back when the box is clicked.
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("tag_check2", "tag_check2");
					int pos=Integer.parseInt(v.getTag().toString());
					Message val = new Message();
					val.what=2;
					val.obj=CustomData.get(pos);
					// handleMessage is called directly, so the caller's handler runs at once on
					// the click thread instead of being queued.
					handler.handleMessage(val);

				}
			});

		}else if(isBo){

			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setTag(position);
			holder.checkBox.setChecked(CustomData.get(position).isSelecter());

		}else if(type==1){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setTag(position);
			holder.checkBox.setChecked(CustomData.get(position).isSelecter());
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("tag_check1","tag_check1");
					int pos=Integer.parseInt(v.getTag().toString());
					SmoothCheckBox sb = (SmoothCheckBox) v;
					// The box is toggled by hand inside the click handler, and its new state picks
					// the message code.
					sb.toggle();
					Message val = new Message();
					val.obj=CustomData.get(pos);
					val.arg1=pos;
					if (sb.isChecked()) {
						val.what=6006;
					}else{
						// Only the unchecked case clears the member's selecter flag here; the
						// checked case leaves the flag to whatever handles 6006.
						val.what=6007;
							CustomData.get(pos).setSelecter(false);
						
					}
					handler.handleMessage(val);
				}
			});

		} else{
				// GONE removes the box from the layout, so the name row takes the freed width.
				holder.checkBox.setVisibility(View.GONE);
			}

		return convertView;

	}

	class ViewHolder {
		WXNetworkImageView headView;
		TextView nick;
		TextView role;
		SmoothCheckBox checkBox;

		public ViewHolder(View v) {
			headView =(WXNetworkImageView) v.findViewById(R.id.head);
			nick = (TextView) v.findViewById(R.id.nick);
			role = (TextView) v.findViewById(R.id.role);
			checkBox = (SmoothCheckBox) v.findViewById(R.id.chk_groupSelector);
		}
	}

	/**
	 * i must still index the same member when the response arrives; removing by index after an
	 * asynchronous call assumes the list has not changed meanwhile. The group's screen calls it
	 * once the removal is confirmed.
	 */
	public void deleteGroupPerson(final int i) {
		// The progress dialog stays up until either callback dismisses it.
		dialog.show();
		RequestParams params = ParamUtils.getBaseRequestParams();
		// The group id and the member's u_id go in the query string, while params carries only the
		// base request parameters.
		String url = UrlUtils.getUrl("delgroupperson") + "?groupid=" + groupid
				+ "&uid=" + CustomData.get(i).getU_id();
		RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PubEntity entity = new Gson().fromJson(
								responseInfo.result, PubEntity.class);
						// A code of 0 means the server accepted the removal; any other code shows
						// the server's message and keeps the row.
						if (entity.getCode() == 0) {
							ToastUtils.show(ctx, "删除成功");
							CustomData.remove(i);
							// Leaving selection mode after a delete hides the checkboxes on the
							// refreshed list.
							isBo=false;
							notifyDataSetChanged();
							// winPopup is the adapter's own (made in the constructor), so this
							// dismiss is safe when no popup is showing.
							winPopup.dismiss();
						} else {
							ToastUtils.show(ctx, entity.getMsg());
						}
						// Dismissed after both result branches, so a rejected delete also closes
						// the dialog.
						dialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(ctx, msg);
						dialog.dismiss();
					}
				});
	}

}
