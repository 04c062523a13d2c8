package com.norvedor.smarteducation.adapter;

import android.content.Context;

import com.norvedor.smarteducation.bean.ContactUserInfo;

import java.util.List;

/** Search results of the address book screens: ContactAdapter rows without the dial button. */
public class ContactSearchAdapter extends ContactAdapter {

	public ContactSearchAdapter(List<ContactUserInfo> list, Context context, int type, int from) {
		// The dial button is always hidden. From is passed through, so the choice box shows unless
		// from is 1.
		super(list, context, type, from, 0);
	}
}
