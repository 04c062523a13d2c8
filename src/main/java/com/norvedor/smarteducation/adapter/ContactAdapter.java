/*
 * Binds each ContactUserInfo to a contact row and caches the views in a Holder on the row's tag.
 * Letter headers are worked out on each bind by comparing a row's initial with the row above. The
 * list must already be sorted by pinyin for each letter to get a single header. The constructor
 * flags only switch views on or off. Selection is read from each item's mSelect and never written
 * here.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactBaseActivity;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;
import com.norvedor.smarteducation.widget.SmoothCheckBox;

import java.util.List;

/**
 * Rows of people (ContactUserInfo). type 1 puts a letter header above each new first letter of the
 * pinyin (type 3: none); from 1 is browsing, any other value shows each person's choice (mSelect);
 * showPhone 1 shows the dial button. Choosing is left to the list's item click; a tap on the
 * picture asks a ContactBaseActivity host for the person's detail.
 */
public class ContactAdapter extends BaseAdapter {
	protected final List<ContactUserInfo> list;
	protected final Context context;
	private final int type;
	private final int from;
	private final int showPhone;
	private final BitmapUtils bitmapUtils;

	public ContactAdapter(List<ContactUserInfo> list, Context context, int type, int from, int showPhone) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.from = from;
		this.showPhone = showPhone;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
			holder = new Holder();
			holder.keySortLayout = (LinearLayout) convertView.findViewById(R.id.layout_sortKeyLayout);
			holder.sortKey = (TextView) convertView.findViewById(R.id.tv_sortKey);
			holder.checkBox = (SmoothCheckBox) convertView.findViewById(R.id.chk_contactSelector);
			holder.image = (CircleImage) convertView.findViewById(R.id.img_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_contactName);
			holder.department = (TextView) convertView.findViewById(R.id.tv_department);
			holder.phone = (ImageView) convertView.findViewById(R.id.phone_dial);
			// These two are hidden once, at inflation. Nothing here shows them again, so they stay
			// hidden on every reuse.
			convertView.findViewById(R.id.message).setVisibility(View.GONE);
			convertView.findViewById(R.id.favourite).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ContactUserInfo info = list.get(position);
		// With type 1, "zhang" followed by "zhou" gives a "Z" header on the first row only, and a
		// following "li" starts an "L" header. With any other type the key is empty and no header
		// shows.
		String key = type == 1 ? initial(info) : "";
		if (key.length() > 0 && (position == 0 || !key.equals(initial(list.get(position - 1))))) {
			holder.keySortLayout.setVisibility(View.VISIBLE);
			holder.sortKey.setText(key);
		} else {
			holder.keySortLayout.setVisibility(View.GONE);
		}
		holder.name.setText(info.getName());
		holder.department.setText(info.getDepartment());
		bitmapUtils.display(holder.image, info.getAvatar());
		holder.checkBox.setVisibility(from == 1 ? View.GONE : View.VISIBLE);
		holder.checkBox.setChecked(info.mSelect);
		// The box only mirrors mSelect; making it unclickable lets taps reach the list's item
		// click, which does the choosing.
		holder.checkBox.setClickable(false);
		holder.phone.setVisibility(showPhone == 1 ? View.VISIBLE : View.GONE);
		// Listeners are set again on each bind, so a recycled row holds its current item and
		// position.
		holder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showTelepHoneMenu(context, info);
			}
		});
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture tap does nothing when the context is not a ContactBaseActivity.
				if (context instanceof ContactBaseActivity) {
					((ContactBaseActivity) context).enterPersonDetail(position);
				}
			}
		});
		return convertView;
	}

	private static String initial(ContactUserInfo info) {
		// Upper-cases the first character of the pinyin, so "wang" gives "W". A null or empty
		// pinyin gives "" and therefore no header.
		return TextUtils.isEmpty(info.getPingyin()) ? "" : info.getPingyin().substring(0, 1).toUpperCase();
	}

	static class Holder {
		LinearLayout keySortLayout;
		TextView sortKey;
		SmoothCheckBox checkBox;
		CircleImage image;
		TextView name;
		TextView department;
		ImageView phone;
	}
}
