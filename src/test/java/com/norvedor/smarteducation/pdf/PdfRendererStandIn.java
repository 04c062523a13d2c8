/* Stand-in for Android's PdfRenderer under Robolectric, whose native PDF engine the host lacks: PDFBox reads the file and draws its pages. */
package com.norvedor.smarteducation.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Use with @Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.PageStandIn.class}). */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {
	/** PDFBox tells at length how it finds fonts for the standard ones. */
	private static final java.util.logging.Logger PDFBOX_LOG = java.util.logging.Logger.getLogger("org.apache.pdfbox");

	static {
		// java.util.logging holds its loggers weakly, so the static field keeps this level from
		// being lost.
		PDFBOX_LOG.setLevel(java.util.logging.Level.SEVERE);
	}

	/**
	 * The PdfRenderer this object shadows; openPage hands it to the page so the page can find the
	 * document.
	 */
	@RealObject
	PdfRenderer realRenderer;
	PDDocument document;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		// The whole file is buffered in memory. The loop stops when read returns -1 at the end.
		InputStream in = new FileInputStream(input.getFileDescriptor());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		// The whole file is read, so the descriptor is done with (PdfRenderer would close it in close()).
		input.close();
		document = PDDocument.load(bytes.toByteArray());
	}

	@Implementation
	protected int getPageCount() {
		return document.getNumberOfPages();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		// Builds a real Page. Under PageStandIn its constructor runs that class's __constructor__
		// with this renderer and index.
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
	}

	@Implementation
	protected void close() throws IOException {
		// All pages share this document, so no page can be drawn after the renderer is closed.
		document.close();
	}

	/** A page: its size in points, drawn into the bitmap at the bitmap's size. */
	@Implements(PdfRenderer.Page.class)
	public static class PageStandIn {
		private PDDocument document;
		private int index;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
			// The page borrows the renderer's document and does not own it, so its close leaves it
			// open.
			this.document = ((PdfRendererStandIn) Shadow.extract(renderer)).document;
			this.index = index;
		}

		private PDRectangle box() {
			return document.getPage(index).getMediaBox();
		}

		@Implementation
		protected int getWidth() {
			// Points, truncated: an A4 media box of 595.28 by 841.89 gives 595 by 841.
			return (int) box().getWidth();
		}

		@Implementation
		protected int getHeight() {
			return (int) box().getHeight();
		}

		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
			int w = destination.getWidth();
			int h = destination.getHeight();
			// PDFBox draws one pixel per point at scale 1, so the scale is bitmap width over page
			// width. A 1190-pixel bitmap on a 595-point page gives 2.0. The result is then
			// stretched to exactly w by h.
			BufferedImage page = new PDFRenderer(document).renderImage(index, w / box().getWidth());
			BufferedImage sized = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			sized.getGraphics().drawImage(page.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			// Row-major ARGB ints with a stride of w fill the whole bitmap.
			destination.setPixels(sized.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
		}

		@Implementation
		protected void close() {
		}
	}
}
