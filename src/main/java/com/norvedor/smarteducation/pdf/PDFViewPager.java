package com.norvedor.smarteducation.pdf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that shows a PDF's pages, one per screen (its adapter is a BasePDFPagerAdapter).
 */
public class PDFViewPager extends ViewPager {

	public PDFViewPager(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used when the pager is inflated from layout XML.
	 */
	public PDFViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
