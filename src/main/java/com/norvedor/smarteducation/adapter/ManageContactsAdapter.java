/*
 * Lists contacts from a list the managing screen owns. Each row has an avatar loaded by
 * BitmapUtils, with talk_portrait shown meanwhile, plus a name and a delete label. A delete tap
 * passes the row position to ManageFavouriteContacts.deletePerson, so removing the person and
 * refreshing the rows is left to that screen; this adapter never changes the list itself.
 */
package com.norvedor.smarteducation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ManageFavouriteContacts;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

/** The favourite contacts being managed; "删除" asks the screen to remove that person. */
public class ManageContactsAdapter extends BaseAdapter {
	private final List<ContactUserInfo> list;
	/**
	 * Typed as the concrete screen rather than as a Context, because the delete tap calls
	 * deletePerson on it.
	 */
	private final ManageFavouriteContacts activity;
	private final BitmapUtils bitmapUtils;

	public ManageContactsAdapter(List<ContactUserInfo> list, ManageFavouriteContacts activity) {
		this.list = list;
		this.activity = activity;
		bitmapUtils = Util.getBitmapUtils(activity, R.drawable.talk_portrait);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_manage_contacts, null);
		}
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.img_header), list.get(position).getAvatar());
		((TextView) convertView.findViewById(R.id.tv_contactName)).setText(list.get(position).getName());
		// Bound again on each getView, so a recycled row deletes the position it currently shows.
		convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.deletePerson(position);
			}
		});
		return convertView;
	}
}
