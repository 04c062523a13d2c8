package com.norvedor.smarteducation.pdf;

import android.content.Context;

/**
 * The viewer's pages of the PDF file at pdfPath (see BasePDFPagerAdapter).
 */
public class PDFPagerAdapter extends BasePDFPagerAdapter {

	public PDFPagerAdapter(Context context, String pdfPath) {
		// Adds nothing; all behaviour comes from BasePDFPagerAdapter.
		super(context, pdfPath);
	}
}
