/*
 * Shows the booking display layout and binds its annotated views; the layout is set before the
 * base onCreate runs.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;

/**
 * 展示预约界面
 *
 */
public class AppintmentAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(View.inflate(this, R.layout.activity_reservation_display,null));
		super.onCreate(savedInstanceState);

		// View injection needs the content view already in place, which is why it follows
		// setContentView.
		ViewUtils.inject(this);
		init();
		initData();
	}

	private void init() {
	}

	private void initData() {
	}

}
