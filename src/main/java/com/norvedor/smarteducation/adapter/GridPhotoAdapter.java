/*
 * Shows a grid of attachment paths in which the entry "add" is drawn as an add tile. Every other
 * entry is drawn as a thumbnail for images, or as a file-type icon with its file name. Each cell's
 * delete icon removes that entry and, when need_add is set, puts an "add" entry back at the end.
 * After layout, each cell's height is raised to the tallest cell seen so far in its grid row,
 * using static state shared by all instances.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

public class GridPhotoAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext;
	/**
	 * Running maximum of cell heights for the current grid row; because it is static, every
	 * adapter instance shares it.
	 */
	public static int GRIVIEW_COLUMN_HEIGHT = 0;
	/**
	 * Cells per grid row; initKeyTextView resets the height at positions that are multiples of
	 * this value.
	 */
	public static int GRIVEW_COLUMN_NUMS = 5;
	BitmapUtils mBitmapUtils;
	boolean need_add;

	public GridPhotoAdapter(Context context, List<String> selectItems, boolean need_add) {
		this.mContext = context;
		list = selectItems;
		this.need_add = need_add;
		mBitmapUtils = Util.getBitmapUtils(context);
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the grid to
	 * redraw.
	 */
	public void setData(List<String> selectItems) {
		this.list = selectItems;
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
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.delIcon = (ImageView) convertView.findViewById(R.id.delIcon);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			holder.layout_photo = (LinearLayout) convertView.findViewById(R.id.layout_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ("add".equals(list.get(position))) {
			holder.delIcon.setVisibility(View.INVISIBLE);
			holder.image.setImageResource(R.drawable.addimg);
			holder.filename.setText("添加附件");
			holder.filename.setTextColor(Color.parseColor(mContext.getString(R.color.color_6ED8FA)));
		} else {
			holder.delIcon.setVisibility(View.VISIBLE);
			holder.filename.setTextColor(Color.parseColor(mContext.getString(R.color.title_text_color)));
			if (Util.isImage(list.get(position))) {
				mBitmapUtils.display(holder.image,"file://" + list.get(position));
				holder.filename.setText("");
			} else {
				holder.filename.setText(getFilename(list.get(position)));
				String mName = getFilename(list.get(position));
				holder.image.setImageResource(Util.getFileIcon(mName));
			}
		}
		initKeyTextView(holder.layout_photo, position);
		holder.delIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove(position);
				// Keeps the add tile as the last entry after a delete. For example, with need_add
				// set, deleting a from [a, b] gives [b] and then [b, add].
				if(need_add&&!"add".equals(list.get(list.size()-1))){
					list.add("add");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView filename;
		LinearLayout layout_photo;
		ImageView delIcon;
	}

	public void initKeyTextView(final View ll, final int position) {
		ViewTreeObserver vto2 = ll.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so each bind adjusts the height
				// once.
				ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// With 5 columns, positions 0, 5 and 10 start a row and reset the maximum. Heights
				// 100, 120 and 90 then give cells of 100, 120 and 120, since the value is a
				// running maximum in layout order.
				if (position % GRIVEW_COLUMN_NUMS == 0) {
					GRIVIEW_COLUMN_HEIGHT = 0;
				}
				if (ll.getHeight() > GRIVIEW_COLUMN_HEIGHT) {
					GRIVIEW_COLUMN_HEIGHT = ll.getHeight();
				}
				setHeight(ll, GRIVIEW_COLUMN_HEIGHT);
			}

		});
	}

	public void setHeight(View ll, int height) {
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
	}

	/**
	 * Returns the text after the last '/'; for example "/sdcard/doc/a.pdf" gives "a.pdf".
	 */
	private String getFilename(String str) {
		int index = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '/') {
				index = i;
			}
		}
		String filename = str.substring(index + 1, str.length());
		return filename;
	}

}
