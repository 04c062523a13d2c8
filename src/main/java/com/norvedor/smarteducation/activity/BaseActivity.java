package com.norvedor.smarteducation.activity;

import android.support.v4.app.FragmentActivity;

import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;

/**
 * Base of the app's screens. A screen that shows pushed items overrides onNoticeRefresh, which the
 * push receiver calls on the top screen when a new notification arrives.
 */
public class BaseActivity extends FragmentActivity {

	/** A new notification arrived: reload what the screen shows. */
	public void onNoticeRefresh() {

	}

	/** The delete mark of a cell of the screen's ChooseExecuterAdapter grid: drop the entry at position. */
	public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {

	}
}
