/*
 * Fills a grid of attachments from the list it is given. Each cell is inflated once, and its two
 * views are kept in a ViewHolder on the view's tag. On every bind the attachment's URL decides how
 * the cell looks. An image URL is loaded into the cell through xUtils BitmapUtils, with
 * image_placeholder shown meanwhile. Any other file gets a static icon chosen from its name, with
 * that name as the caption.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

/**
 * The attachments of a detail screen in a grid: a picture shows itself, another file its type's
 * icon and its name.
 */
public class ImageAdapter extends BaseAdapter {

	private List<Attachment> list;
	private Context context;
	/**
	 * Built once in the constructor and shared by every cell, so all picture cells show the same
	 * placeholder until their download arrives.
	 */
	private BitmapUtils mBitmapUtils;

	public ImageAdapter(List<Attachment> list, Context context) {
		this.list = list;
		this.context = context;
		mBitmapUtils = Util.getBitmapUtils(context, R.drawable.image_placeholder);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_attachment, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_attachment);
			holder.name = (TextView) convertView.findViewById(R.id.tv_attachment_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attachment attachment = list.get(position);
		// The image test looks at the URL, while the icon in the other branch is chosen from the
		// file name.
		if (Util.isImage(attachment.getAttach_url())) {
			mBitmapUtils.display(holder.image, attachment.getAttach_url());
			// The caption is cleared because a recycled cell may still hold the name of a
			// non-image file it showed before.
			holder.name.setText("");
		} else {
			holder.image.setImageResource(Util.getFileIcon(attachment.getAttach_name()));
			holder.name.setText(attachment.getAttach_name());
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
