/*
 * Displays one approval number, passed in the intent under Const.APPROVE_NO, below a title taken
 * from the approve_number string. A back button finishes the screen. No request is made, and a
 * missing extra leaves the number text empty.
 */
package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Const;

/**
 * 审批编号: the number of an approval (Const.APPROVE_NO).
 */
@ContentView(R.layout.activity_approval_number)
public class ApprovalNumberActivity extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView title;
	@ViewInject(R.id.tv_approve_no)
	private TextView number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before title and number are used, or they are still null.
		ViewUtils.inject(this);
		title.setText(R.string.approve_number);
		number.setText(getIntent().getStringExtra(Const.APPROVE_NO));
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
