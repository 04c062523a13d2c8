/*
 * Shows files in an expandable list with two fixed groups: group 0 reads the list stored under the
 * key "本月", and every other group index reads the list under "其他月份". Each child row shows an icon,
 * the file name and a formatted date; the icon is a thumbnail for image files and otherwise an
 * icon chosen by path. Taps, long presses and checkbox changes go with the file path to an
 * optional OnOperatorListener. Checkbox state lives in checkedPaths, keyed by path, and survives
 * row recycling. setCancel toggles whether checkboxes are visible, empties that set and redraws.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.FileBean;
import com.norvedor.smarteducation.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDocumentAdapter extends BaseExpandableListAdapter
{

	/**
	 * Group data keyed by label. Only the two keys used in this class are read, but getGroupCount
	 * counts every key in the map.
	 */
	private Map<String,List<FileBean>> dates;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Controls checkbox visibility in child rows; it is changed through setCancel.
	 */
	private boolean isCancel = false;
	private BitmapUtils bitmapUtils;
	/**
	 * Paths of checked files. Because the set is keyed by path, two entries with the same path
	 * share one check state.
	 */
	private Set<String> checkedPaths = new HashSet<String>();
	/**
	 * Optional; every callback site checks it for null before calling.
	 */
	OnOperatorListener onOperatorListener;

	public FileDocumentAdapter(Context context,Map<String,List<FileBean>> date,boolean cancel)
	{
		dates = new HashMap<String,List<FileBean>>();
		mContext = context;
		dates = date;
		inflater = LayoutInflater.from(context);
		isCancel = cancel;
		bitmapUtils = Util.getBitmapUtils(context);
	}

	@Override
	public int getGroupCount()
	{
		// Group count is the map size, while the group index only picks between the two keys. For
		// example, a map with three keys yields a third group that also shows the "其他月份" list.
		return dates.size();
	}

	@Override
	public int getChildrenCount(int group)
	{
		// A missing key yields zero children rather than throwing, so an empty group can still be
		// displayed.
		if (group == 0)
		{
			if(dates != null && dates.get("本月")!=null)
			{
				return dates.get("本月").size();
			}
			else
			{
				return 0;
			}
		}
		else
		{
			if(dates.get("其他月份")!=null)
			{
				return dates.get("其他月份").size();
			}
			else
			{
				return 0;
			}
		}
	}

	@Override
	public Object getGroup(int group)
	{
		return group == 0 ? dates.get("本月") : dates.get("其他月份");
	}

	@Override
	public Object getChild(int group, int child)
	{
		return group == 0 ? dates.get("本月").get(child)
				: dates.get("其他月份").get(child);
	}

	@Override
	public long getGroupId(int group)
	{
		return group;
	}

	@Override
	public long getChildId(int group, int child)
	{
		// Child ids are positions within a group, so the same id appears in both groups.
		return child;
	}

	/**
	 * Group and child ids are positions, and returning true here lets the list treat a position as
	 * the same item across data changes.
	 */
	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent)
	{
		GroupHolder groupHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.expendlist_group, null);
			groupHolder = new GroupHolder();
			groupHolder.txt = (TextView) convertView.findViewById(R.id.txt);
			groupHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(groupHolder);
		}
		else
		{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The indicator is set on every bind because a recycled group view may come from a group
		// in the other expanded state.
		groupHolder.img
				.setImageResource(isExpanded ? R.drawable.ic_collapse_small_holo_light
						: R.drawable.ic_expand_small_holo_light);
		// Group titles are fixed text matching the map keys rather than values read from the data.
		if (groupPosition == 0)
		{
			groupHolder.txt.setText("本月");
		}
		else
		{
			groupHolder.txt.setText("其他月份");
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent)
	{
		ItemHolder itemHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_download, null);
			itemHolder = new ItemHolder();
			itemHolder.lnlyDownloadItem = (LinearLayout) convertView
					.findViewById(R.id.lnlyDownloadItem);
			itemHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			itemHolder.tvFileName = (TextView) convertView
					.findViewById(R.id.tvFileName);
			itemHolder.tvText = (TextView) convertView
					.findViewById(R.id.tvText);
			itemHolder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cbSelect);
			itemHolder.tvCreateTime = (TextView) convertView.findViewById(R.id.tvDownloadtime);
			convertView.setTag(itemHolder);
		}
		else
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}

		// The checkbox is restored from the checked paths on every bind, so a recycled row does not
		// show a previous file's check state. Selections are also reported to the listener.
		itemHolder.cbSelect.setChecked(checkedPaths.contains((groupPosition == 0 ? dates.get("本月")
				: dates.get("其他月份")).get(childPosition).getFilePath()));
		// Both branches bind a row the same way and differ only in which key of dates they read.
		if (groupPosition == 0)
		{
			if (Util.isImage(dates.get("本月").get(childPosition).getFilePath()))
			{
				bitmapUtils.display(itemHolder.ivIcon, dates.get("本月").get(childPosition).getFilePath());
			} else
			{
				itemHolder.ivIcon.setImageResource(Util.getFileIcon(dates.get("本月").get(childPosition).getFilePath()));
			}
			itemHolder.tvFileName.setText(dates.get("本月").get(childPosition).getFileName());
			itemHolder.tvCreateTime.setText(getTime(dates.get("本月").get(childPosition).getFileDate()));
			// Listeners are replaced on every bind and capture this bind's childPosition, so they
			// act on the file the row now shows. The set is updated before the listener hears
			// about the change.
			itemHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						checkedPaths.add(dates.get("本月").get(childPosition).getFilePath());
					} else {
						checkedPaths.remove(dates.get("本月").get(childPosition).getFilePath());
					}
					if (onOperatorListener != null) {
						onOperatorListener.onCancel(cb.isChecked(), dates.get("本月").get(childPosition).getFilePath());
					}
				}
			});
			// A plain tap on the row passes the file path to onClick.
			itemHolder.lnlyDownloadItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onOperatorListener != null) {
						onOperatorListener.onClick(dates.get("本月").get(childPosition).getFilePath());
					}
				}
			});
			itemHolder.lnlyDownloadItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (onOperatorListener != null) {
						onOperatorListener.onLongClick(dates.get("本月").get(childPosition).getFilePath());
					}
					// Returning true consumes the long press so normal click handling does not
					// follow.
					return true;
				}
			});
		}
		else
		{
			if (Util.isImage(dates.get("其他月份").get(childPosition).getFilePath()))
			{
				bitmapUtils.display(itemHolder.ivIcon, dates.get("其他月份").get(childPosition).getFilePath());
			} else
			{
				itemHolder.ivIcon.setImageResource(Util.getFileIcon(dates.get("其他月份").get(childPosition).getFilePath()));
			}
			itemHolder.ivIcon.setImageResource(Util.getFileIcon(dates.get("其他月份").get(childPosition).getFilePath()));
			itemHolder.tvFileName.setText(dates.get("其他月份").get(childPosition).getFileName());
			itemHolder.tvCreateTime.setText(getTime(dates.get("其他月份").get(childPosition).getFileDate()));
			itemHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						checkedPaths.add(dates.get("其他月份").get(childPosition).getFilePath());
					} else {
						checkedPaths.remove(dates.get("其他月份").get(childPosition).getFilePath());
					}
					if (onOperatorListener != null) {
						onOperatorListener.onCancel(cb.isChecked(), dates.get("其他月份").get(childPosition).getFilePath());
					}
				}
			});
			itemHolder.lnlyDownloadItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onOperatorListener != null) {
						onOperatorListener.onClick(dates.get("其他月份").get(childPosition).getFilePath());
					}
				}
			});
			itemHolder.lnlyDownloadItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (onOperatorListener != null) {
						onOperatorListener.onLongClick(dates.get("其他月份").get(childPosition).getFilePath());
					}
					return true;
				}
			});
		}


		// The checkbox is hidden in normal mode and shown in cancel mode; its checked state is
		// still set above in both modes.
		if (!isCancel)
		{
			itemHolder.cbSelect.setVisibility(View.GONE);
		} else
		{
			itemHolder.cbSelect.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	class GroupHolder
	{
		public TextView txt;
		public ImageView img;
	}

	class ItemHolder
	{
		LinearLayout lnlyDownloadItem;
		ImageView ivIcon;
		TextView tvFileName;
		TextView tvText;
		TextView tvCreateTime;
		CheckBox cbSelect;
	}

	/**
	 * Formats epoch milliseconds as a date string, creating a new SimpleDateFormat on each call.
	 */
	private String getTime(long t) {
		Date d = new Date(t);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd");
		return simpleDateFormat.format(d);
	}

	/**
	 * Switching modes drops all previous selections before redrawing, so rows come back unchecked.
	 * The listener is not told about the cleared paths.
	 */
	public void setCancel(boolean cancel)
	{
		isCancel = cancel;
		checkedPaths.clear();
		this.notifyDataSetChanged();
	}

	public void setOnOperatorListener(OnOperatorListener listener)
	{
		this.onOperatorListener = listener;
	}

	/**
	 * Each callback receives the row's file path; onCancel also receives the checkbox's new
	 * checked state.
	 */
	public interface OnOperatorListener
	{
		public void onClick(String filePath);

		public void onLongClick(String filePath);

		public void onCancel(boolean ischeck, String filePath);
	}
}
