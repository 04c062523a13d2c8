package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.norvedor.smarteducation.bean.ContactUserInfo;

import java.util.List;

/**
 * The favourites of ContactsFragment (ContactUserInfo; ContactFragmentAdapter2 lists the cached
 * ContactsSqlEntity): ContactAdapter rows with letter headers when type is 1; with in 1 a tap on
 * a row sends what 2001, arg1 the position, to the handler.
 */
public class ContactFragmentAdapter extends ContactAdapter {
	private final int in;
	private final Handler handler;

	public ContactFragmentAdapter(List<ContactUserInfo> list, Context context, int type, int in, Handler handler) {
		// From 1 hides the choice box and showPhone 0 hides the dial button.
		super(list, context, type, 1, 0);
		this.in = in;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (in == 1) {
			// A click listener on the row itself takes the tap, so the list's own item click does
			// not fire for these rows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.what = 2001;
					message.arg1 = position;
					// The handler's handleMessage is called directly, so it runs at once on the
					// click thread instead of being queued. The handler must not be null when in
					// is 1.
					handler.handleMessage(message);
				}
			});
		}
		return view;
	}
}
