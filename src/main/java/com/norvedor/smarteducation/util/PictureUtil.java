package com.norvedor.smarteducation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Makes a smaller JPEG copy of a picture before it is uploaded. */
public class PictureUtil {
	private static final int MAX_SIDE = 1280;

	/** Scales the picture at path to at most 1280 pixels a side and writes it as JPEG; the copy. */
	public static File bitmapToFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without loading the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves until the longest side is at most 1280. For example, 4000x3000 needs sample 4 and
		// gives 1000x750. If the bounds can't be read, the sizes are -1 and sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// A file that can't be decoded is returned as it is, without a copy.
			return new File(path);
		}
		// The millisecond timestamp names each copy.
		File file = new File(System.getProperty("java.io.tmpdir"), "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 80 of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new File(path);
		}
		return file;
	}
}
