package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.ViewUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.frament.MySignedRecordFragment;

/**
 * 签到记录: holds MySignedRecordFragment (all, mine, sent to me); the fragment's bar serves as the
 * title bar, with its back and one caption.
 */
@ContentView(R.layout.activity_my_signed)
public class MySignedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.my_signed_container, new MySignedRecordFragment()).commit();
		}
	}

	/** By now the fragment's views exist (also when it was restored). */
	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.public_item_1)).setText("签到记录");
		// Only the first caption is used on this screen.
		findViewById(R.id.public_item_2).setVisibility(View.GONE);
		// Back on the fragment's bar ends the whole activity.
		findViewById(R.id.title_left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
