/*
 * Binds Notice objects to item_notice_list rows, caching the four views in a ViewHolder on each
 * row's tag. The title is set as plain text and the time is formatted by Util.getTimeLine. The tag
 * image stays visible only while is_read is 0; otherwise it is INVISIBLE, so the row layout keeps
 * its width.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Notice;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

/**
 * Notice rows (NoticeActivity, SearchActivityMsg): title, text, time and the unread dot.
 */
public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> list;

	public NoticeAdapter(Context context, List<Notice> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder holder;
		// Views are looked up only when a row is first inflated. A recycled row reuses its holder,
		// and every bind overwrites all four views, so nothing from the previous notice remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_notice_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_notice_time);
			holder.tag = (ImageView) convertView.findViewById(R.id.iv_notice_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = list.get(position);
		holder.title.setText(notice.getTitle());
		// The content is treated as HTML: Html.fromHtml turns tags into styled spans, so markup
		// such as <b> shows as bold rather than as literal text.
		holder.content.setText(Html.fromHtml(notice.getContent()));
		holder.time.setText(Util.getTimeLine(notice.getCreated_time()));
		holder.tag.setVisibility(notice.getIs_read() == 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		ImageView tag;
	}
}
