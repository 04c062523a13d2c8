/*
 * Binds the screen's list of chosen people and organisations into grid cells, choosing each cell's
 * look by position and flags. Views are cached in a ViewHolder on the tag. Whatever entry sits at
 * position 0 is drawn as the add cell, never as a person. Deletion is not done here: the delete
 * mark hands the cell's position and this adapter's EXECUTER_TYPE to the host's deleteExecuter.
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
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.PersonSelected;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.List;

/**
 * 选择的抄送人/组织 grid. Cell 0 is the add cell; a cell marked showall is the "全部"/"收起"
 * toggle; an organisation has the avatar {@link PersonSelected#ORGNIZITON_AVATAR}. The delete mark
 * of a cell asks the screen (a BaseActivity) to drop that entry through deleteExecuter.
 */
public class ChooseExecuterAdapter extends BaseAdapter {

	/** Which list of the screen the grid shows. */
	public enum EXECUTER_TYPE {
		/**
		 * SENDER is the only value, and it is passed back unchanged on delete.
		 */
		SENDER
	}

	private List<PersonSelected> list;
	private Context context;
	private EXECUTER_TYPE type;
	private BitmapUtils mBitmapUtils;

	public ChooseExecuterAdapter(List<PersonSelected> list, Context context, EXECUTER_TYPE type) {
		this.list = list;
		this.context = context;
		this.type = type;
		// No default drawable is given here; default_head is set before each load instead.
		mBitmapUtils = Util.getBitmapUtils(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_executer, null);
			holder = new ViewHolder();
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonSelected selected = list.get(position);
		// The mark is hidden first, so the add cell and the show-all cell never show a delete mark
		// even when they reuse a person's cell.
		holder.delete.setVisibility(View.GONE);
		if (position == 0) {
			holder.head_image.setImageResource(R.drawable.task_member_add);
			holder.name.setText("添加");
		} else if (selected.isShowall()) {
			holder.head_image.setImageResource(R.drawable.executer_show_all);
			holder.name.setText(selected.getName());
		} else {
			if (PersonSelected.ORGNIZITON_AVATAR.equals(selected.getAvatar())) {
				holder.head_image.setImageResource(R.drawable.executer_organize);
			} else {
				// The default head is set before loading, so a recycled cell does not keep the
				// previous person's picture while the new one loads.
				holder.head_image.setImageResource(R.drawable.default_head);
				mBitmapUtils.display(holder.head_image, selected.getAvatar());
			}
			holder.name.setText(selected.getName());
			holder.delete.setVisibility(View.VISIBLE);
			// The listener is set again on each bind, so it carries this cell's current position.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) context).deleteExecuter(position, type);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		CircleImage head_image;
		TextView name;
		ImageView delete;
	}
}
