/*
 * Declares lookup, removal and clearing of bitmaps keyed by page index.
 */
package com.norvedor.smarteducation.pdf;

import android.graphics.Bitmap;

public interface BitmapContainer {

	Bitmap get(int pageIndex);

	void remove(int pageIndex);

	void clear();
}
