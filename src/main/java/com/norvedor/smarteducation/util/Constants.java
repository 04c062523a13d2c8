package com.norvedor.smarteducation.util;

import android.os.Environment;

/** Paths of the app's files. */
public class Constants {
	/** Disk cache of the avatars and signature pictures. */
	public static final String IMG_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/smarteducation/imgcache";
}
