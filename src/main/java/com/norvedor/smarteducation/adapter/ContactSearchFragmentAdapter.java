package com.norvedor.smarteducation.adapter;

import android.content.Context;

import com.norvedor.smarteducation.bean.ContactUserInfo;

import java.util.List;

/**
 * Search results of ContactsFragment, which only browses: ContactAdapter rows without choice or
 * dial button. (ContactSearchFragmentAdapter2 lists the cached ContactsSqlEntity instead.)
 */
public class ContactSearchFragmentAdapter extends ContactAdapter {

	public ContactSearchFragmentAdapter(List<ContactUserInfo> list, Context context, int type) {
		// From 1 hides the choice box and showPhone 0 hides the dial button, so these rows only
		// browse.
		super(list, context, type, 1, 0);
	}
}
