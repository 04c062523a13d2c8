/*
 * Opens FileDocumentActivity on its bundled files: the guide is read in PDFMainActivity, and the
 * test checks that its first page's bitmap really holds drawn text; a file selected in edit mode
 * is deleted. NATIVE graphics mode gives Bitmaps real pixels for darkPixels to count, and
 * PdfRendererStandIn with its PageStandIn shadows page rendering.
 */
package com.norvedor.smarteducation.work;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.FileDocumentActivity;
import com.norvedor.smarteducation.pdf.PDFMainActivity;
import com.norvedor.smarteducation.pdf.PDFViewPager;
import com.norvedor.smarteducation.pdf.PdfRendererStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bundled guide among the document files, read in the PDF viewer; deleting files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { PdfRendererStandIn.class, PdfRendererStandIn.PageStandIn.class })
public class DocumentFilesTest {

	// Samples every second column and row, a quarter of the pixels, and counts those whose lowest
	// byte, the blue channel of an ARGB int, is below 100. For example, opaque black 0xFF000000
	// has blue 0 and counts, while white 0xFFFFFFFF has 255 and does not.
	private static int darkPixels(Bitmap page) {
		int dark = 0;
		for (int x = 0; x < page.getWidth(); x += 2) {
			for (int y = 0; y < page.getHeight(); y += 2) {
				dark += (page.getPixel(x, y) & 0xff) < 100 ? 1 : 0;
			}
		}
		return dark;
	}

	@Test
	public void bundledGuideOpensInTheViewer() throws Exception {
		FileDocumentActivity files = Robolectric.buildActivity(FileDocumentActivity.class).setup().get();
		final ExpandableListView list = files.findViewById(R.id.expandlist);
		// Files are loaded asynchronously; group 0 holding one child means the guide has been
		// listed.
		Work.until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		// Building the child view directly gives the guide's row without depending on what the
		// ListView has laid out.
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// The file name is followed by a space and the row's other texts.
		assertTrue(Work.texts(row).startsWith("电子公文使用说明.pdf "));

		row.findViewById(R.id.lnlyDownloadItem).performClick();
		Intent open = shadowOf(files).getNextStartedActivity();
		assertEquals(PDFMainActivity.class.getName(), open.getComponent().getClassName());
		PDFMainActivity viewer = Robolectric.buildActivity(PDFMainActivity.class, open).setup().get();
		assertEquals("电子公文使用说明.pdf", ((TextView) viewer.findViewById(R.id.tv_public_title)).getText().toString());
		PDFViewPager pager = viewer.findViewById(R.id.pdfViewPager);
		// The viewer's adapter holds one entry per rendered page, two for the guide.
		assertEquals(2, pager.getAdapter().getCount());
		// Child 0 of the pager is the ImageView of the first page.
		Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
		// More than 50 dark samples means the page's text was drawn rather than the page being
		// left blank.
		assertTrue("the page's text is drawn", darkPixels(page) > 50);
	}

	@Test
	public void chosenFilesAreDeleted() throws Exception {
		FileDocumentActivity files = Robolectric.buildActivity(FileDocumentActivity.class).setup().get();
		final ExpandableListView list = files.findViewById(R.id.expandlist);
		Work.until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
		// The list's rows: group 本月, the guide, group 其他月份.
		list.getChildAt(1).findViewById(R.id.lnlyDownloadItem).performLongClick();
		// Running the main looper applies what the long click posted, so the checkbox is in place
		// before it is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Selects the guide, then tv_public_send deletes the selection.
		list.getChildAt(1).findViewById(R.id.cbSelect).performClick();
		files.findViewById(R.id.tv_public_send).performClick();

		// With group 0 empty, the empty-state text shows and the send button is hidden.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(View.VISIBLE, files.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, files.findViewById(R.id.tv_public_send).getVisibility());
	}
}
