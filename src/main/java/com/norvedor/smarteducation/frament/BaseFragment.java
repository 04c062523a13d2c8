/*
 * Base fragment whose back-press, refresh, dismiss and head-image hooks do nothing unless a
 * subclass overrides them.
 */
package com.norvedor.smarteducation.frament;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	/**
	 * 点击返回键
	 */
	public void onPressBack() {

	}

	public void onNoticeRefresh() {

	}

	public void ondissmiss() {

	}

	public void dealHeadImageUrl(String img_url) {

	}

}
