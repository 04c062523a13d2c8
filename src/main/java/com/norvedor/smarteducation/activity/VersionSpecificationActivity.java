/*
 * Shows the app name with the installed version name and closes when the title bar's back icon is
 * tapped. The xUtils ViewUtils.inject call in onCreate fills the annotated views, so it must run
 * before they are used.
 */
package com.norvedor.smarteducation.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;

/** 版本说明（我的 → 关于） */
@ContentView(R.layout.activity_version_specification)
public class VersionSpecificationActivity extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.tv_version)
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitle.setText("版本说明");
		// With app name "X" and versionName "1.2" this reads "X V1.2". If the package lookup
		// fails, getVersion gives "" and the text ends in " V".
		mVersion.setText(getString(R.string.app_name) + " V" + getVersion());
	}

	private String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
