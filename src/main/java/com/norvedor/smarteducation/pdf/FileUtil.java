package com.norvedor.smarteducation.pdf;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the PDF viewer.
 */
public class FileUtil {

	/** Copies the asset assetName to the file destinationPath, making its folder if needed. */
	public static void copyAsset(Context context, String assetName, String destinationPath) throws IOException {
		File dest = new File(destinationPath);
		if (dest.getParentFile() != null) {
			// The result is not checked; a folder that can't be made shows up as
			// FileNotFoundException below.
			dest.getParentFile().mkdirs();
		}
		InputStream in = context.getAssets().open(assetName);
		try {
			// An existing file at destinationPath is overwritten.
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the asset; the loop stops on any count below 1.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
