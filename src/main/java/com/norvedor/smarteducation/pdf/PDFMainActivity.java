/*
 * Shows a PDF whose path arrives in the "filename" intent extra. The title bar gets the file name,
 * and a PDFPagerAdapter built from the path feeds the PDFViewPager. The adapter is closed when the
 * activity is destroyed.
 */
package com.norvedor.smarteducation.pdf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;

public class PDFMainActivity extends BaseActivity implements View.OnClickListener {
	BasePDFPagerAdapter adapter;
	PDFViewPager pdfViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_paf);
		String filename = getIntent().getStringExtra("filename");
		String[] split = filename.split("/");
		TextView title = (TextView) findViewById(R.id.tv_public_title);
		ImageView back = (ImageView) findViewById(R.id.iv_public_back);
		// The title is the text after the last "/", so "docs/math/unit1.pdf" shows "unit1.pdf"; a
		// path with no "/" shows whole.
		title.setText(split[split.length - 1]);
		back.setOnClickListener(this);
		pdfViewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
		adapter = new PDFPagerAdapter(this, filename);
		pdfViewPager.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter with the activity; the null check skips this when no adapter was
		// assigned.
		if (adapter != null) {
			adapter.close();
			adapter = null;
		}
	}

	/**
	 * 返回按钮
	 */
	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Finishes on the back image, which onCreate registered with this listener; other views
		// are ignored.
		switch (v.getId()) {
		case R.id.iv_public_back: {
			finish();
			break;
		}

		default:
			break;
		}

	}
}
