package com.norvedor.smarteducation.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Pages of a PDF file for a ViewPager, drawn by Android's PdfRenderer: each shown page is a
 * picture of the page, kept in a BitmapContainer until the pager lets it go. close() releases the
 * file; a file that can't be read shows no pages.
 */
public class BasePDFPagerAdapter extends PagerAdapter {

	protected final Context context;
	protected final String pdfPath;
	protected PdfRenderer renderer;
	protected BitmapContainer bitmapContainer;

	public BasePDFPagerAdapter(Context context, String pdfPath) {
		this.context = context;
		this.pdfPath = pdfPath;
		try {
			// PdfRenderer needs API 21. It takes ownership of the descriptor and closes it when
			// the renderer is closed.
			renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
			bitmapContainer = new PageBitmaps();
		} catch (IOException e) {
			// bitmapContainer stays null as well; getCount returning 0 keeps the pager from asking
			// for pages.
			renderer = null;
		}
	}

	@Override
	public int getCount() {
		// Also 0 after close(), so the pager asks for no more pages.
		return renderer == null ? 0 : renderer.getPageCount();
	}

	/** The view of one page: here a picture of it. */
	protected View pageView(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setAdjustViewBounds(true);
		image.setImageBitmap(bitmapContainer.get(position));
		return image;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageView(container, position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Drops the page's picture so that only pages the pager keeps stay in memory; it is drawn
		// again if the page returns.
		bitmapContainer.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void close() {
		// A second close() does nothing.
		if (renderer != null) {
			bitmapContainer.clear();
			renderer.close();
			renderer = null;
		}
	}

	/** Pictures of the pages, drawn on first use at twice the page's size in points. */
	private class PageBitmaps implements BitmapContainer {
		private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

		@Override
		public Bitmap get(int pageIndex) {
			Bitmap bitmap = bitmaps.get(pageIndex);
			if (bitmap == null) {
				PdfRenderer.Page page = renderer.openPage(pageIndex);
				// Example: an A4 page of 595x842 points gives a 1190x1684 bitmap, about 8 MB at 4
				// bytes a pixel.
				bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
				// White first, since a page with no background of its own would render on
				// transparent pixels.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows only one open page at a time, so it is closed before the next
				// get().
				page.close();
				bitmaps.put(pageIndex, bitmap);
			}
			return bitmap;
		}

		@Override
		public void remove(int pageIndex) {
			bitmaps.remove(pageIndex);
		}

		@Override
		public void clear() {
			bitmaps.clear();
		}
	}
}
