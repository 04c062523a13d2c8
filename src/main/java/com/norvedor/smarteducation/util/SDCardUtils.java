package com.norvedor.smarteducation.util;

import android.os.Environment;

import java.io.File;

/** The shared storage's folder. */
public class SDCardUtils {

	/** Its path, ending with "/". */
	public static String getSDCardPath() {
		// Callers can append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
