package com.norvedor.smarteducation.activity;

import android.support.v4.app.FragmentActivity;

import com.norvedor.smarteducation.adapter.ChooseExecuterAdapter;

/**
 * Base of the app's screens. A screen that shows pushed items overrides onNoticeRefresh, which the
 * push receiver calls on the top screen when a new notification arrives.
 */
public class BaseActivity extends FragmentActivity {

	private boolean foreground;

	/** A new notification arrived: reload what the screen shows. */
	public void onNoticeRefresh() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after super.onResume and cleared before super.onPause, so it is true only while the
		// screen is resumed.
		foreground = true;
	}

	@Override
	protected void onPause() {
		foreground = false;
		super.onPause();
	}

	/** Whether this screen is the one in front (between onResume and onPause). */
	public boolean isForeground() {
		return foreground;
	}

	/**
	 * A row of the related-approvals list was ticked or unticked: checked tells whether it was
	 * ticked before the tap. Screens that pick related approvals override it.
	 */
	public void selectApprove(Boolean checked, String id, int position) {

	}

	/** The delete mark of a cell of the screen's ChooseExecuterAdapter grid: drop the entry at position. */
	public void deleteExecuter(int position, ChooseExecuterAdapter.EXECUTER_TYPE type) {

	}
}
