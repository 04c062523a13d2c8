/*
 * Binds each ApproveItem to an approval row and caches the row's views in a Holder stored as the
 * view's tag, so recycled rows skip the lookups. Every bind sets every view, so nothing from a
 * row's earlier item is left behind. statusText turns the numeric status into the status line.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ApproveItem;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.List;

/**
 * 审批列表: who sent it, when, its type and title, where it stands, unread and comment marks.
 */
public class ApprovalAdapter extends BaseAdapter {

	private Context context;
	private List<ApproveItem> list;
	private BitmapUtils bitmapUtils;

	public ApprovalAdapter(Context context, List<ApproveItem> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approve, null);
			holder = new Holder();
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.approval_classify);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			holder.speak = (TextView) convertView.findViewById(R.id.txt_speakNum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ApproveItem item = list.get(position);
		bitmapUtils.display(holder.head_image, item.getU_head_img());
		holder.name.setText(item.getU_name());
		holder.time.setText(Util.getTimeLine(item.getCreated_time()));
		holder.type.setText(item.getAudit_type_name());
		// The title is shown when present and the body otherwise, so an item with an empty title
		// still has a text line.
		holder.content.setText(TextUtils.isEmpty(item.getAudit_title()) ? item.getAudit_content() : item.getAudit_title());
		holder.status.setText(statusText(item));
		// The dot marks unread items and is hidden once is_read is true.
		holder.dot.setVisibility(item.isIs_read() ? View.GONE : View.VISIBLE);
		holder.speak.setText(String.valueOf(item.getComm_count()));
		// The comment count turns red while the item has unread comments; otherwise it uses the
		// dialog_text colour.
		holder.speak.setTextColor(context.getResources().getColor(item.isComm_unread() ? R.color.red : R.color.dialog_text));
		return convertView;
	}

	private String statusText(ApproveItem item) {
		// Status 0 names the current approver as awaited. Status 10 gives the approved text, or
		// its other text when is_xj is 1. Status 20 gives the rejected text and 30 the cancelled
		// text. Any other code gives an empty line.
		switch (item.getStatus()) {
		case 0:
			return "等待" + item.getCur_auditer_name() + "审批";
		case 10:
			return item.getIs_xj() == 1 ? "已销假" : "审批通过";
		case 20:
			return "审批未通过";
		case 30:
			return "已取消";
		default:
			return "";
		}
	}

	/**
	 * Per-row view cache; one is made for each inflated row and reattached through the tag.
	 */
	class Holder {
		CircleImage head_image;
		TextView name;
		TextView time;
		TextView type;
		TextView content;
		TextView status;
		ImageView dot;
		TextView speak;
	}
}
