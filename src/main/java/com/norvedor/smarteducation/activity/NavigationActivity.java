/*
 * Shows three guide pictures in a pager and, on the last page, offers a button that records that
 * the guide was seen and opens the login screen. The enter button's visibility follows the
 * selected page. The saved flag is what the start screen reads to decide whether to show this
 * guide again.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;

/** 引导页：首次打开应用时的介绍页，最后一页进入登录 */
@ContentView(R.layout.activity_navigation)
public class NavigationActivity extends Activity {
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	@ViewInject(R.id.vp_guide)
	private ViewPager mPager;
	@ViewInject(R.id.btn_enter)
	private Button mEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(NavigationActivity.this);
				// FIT_XY stretches each picture to fill the page, ignoring its aspect ratio.
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the last index, 2 with three pages, shows the button; before any page
				// change, its visibility is whatever the layout gives it.
				mEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 立即体验：记下已看过引导页（StartActivity 读 IsFirstTime/time），进入登录 */
	@OnClick(R.id.btn_enter)
	private void onEnterClick(View v) {
		SharedPreferences.Editor editor = getSharedPreferences("IsFirstTime", Activity.MODE_PRIVATE).edit();
		editor.putString("time", "1");
		// apply writes to disk in the background, while later reads of the same preferences see
		// the new value at once.
		editor.apply();
		startActivity(new Intent(this, LoginActivity.class));
		// finish keeps the back key on the login screen from returning to the guide.
		finish();
	}
}
