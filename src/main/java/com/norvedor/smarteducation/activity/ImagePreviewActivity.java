/*
 * Pages through the picture addresses passed as the "extra_urls" string array, one full-screen
 * ImageView per page, starting at the index given in "EXTRA_POS". The adapter builds each page on
 * demand and loads its picture through one shared BitmapUtils. A page-change listener keeps the
 * "n/total" title in step with the visible page, and tapping a picture or the back icon closes the
 * screen.
 */
package com.norvedor.smarteducation.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Util;

/**
 * Shows pictures full screen, one a page: extra_urls (String[]) from EXTRA_POS on; the title
 * tells the page, "2/5".
 */
@ContentView(R.layout.activity_image_preview)
public class ImagePreviewActivity extends BaseActivity {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.image_pager)
	private ViewPager mPager;

	private String[] urls;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// A missing extra becomes an empty array, so getCount and the title never read a null
		// array; the pager then simply has no pages.
		urls = getIntent().getStringArrayExtra("extra_urls");
		if (urls == null) {
			urls = new String[0];
		}
		bitmapUtils = Util.getBitmapUtils(this, R.drawable.image_placeholder);
		// The page objects are the ImageViews themselves, which is why isViewFromObject compares
		// by identity and destroyItem removes the object it is handed.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePreviewActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// The placeholder drawable chosen in getBitmapUtils stays visible until the
				// picture has loaded.
				bitmapUtils.display(image, urls[position]);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		int pos = getIntent().getIntExtra("EXTRA_POS", 0);
		mPager.setCurrentItem(pos);
		// Set directly because the page listener fires only when the selection changes, and the
		// pager already starts on page 0.
		showTitle(pos);
	}

	private void showTitle(int position) {
		// Positions count from 0, so position 1 of 5 pictures reads "2/5".
		mTitle.setText((position + 1) + "/" + urls.length);
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		finish();
	}
}
