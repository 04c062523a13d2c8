package com.norvedor.smarteducation.adapter;

import android.content.Context;

import com.norvedor.smarteducation.bean.Contact;

import java.util.List;

/** The department list of ContactsFragment: the same rows as ContactFirstLevelAdapter. */
public class ContactFirstLevelFragmentAdapter extends ContactFirstLevelAdapter {

	public ContactFirstLevelFragmentAdapter(List<Contact> list, Context context, int from, boolean isOrgChoose,
			int type) {
		// Everything is passed through unchanged, so the rows look exactly like the parent's.
		super(list, context, from, isOrgChoose, type);
	}
}
