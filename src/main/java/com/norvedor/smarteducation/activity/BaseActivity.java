package com.norvedor.smarteducation.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. A screen that shows pushed items overrides onNoticeRefresh, which the
 * push receiver calls on the top screen when a new notification arrives.
 */
public class BaseActivity extends FragmentActivity {

	/** A new notification arrived: reload what the screen shows. */
	public void onNoticeRefresh() {

	}
}
