package com.norvedor.smarteducation.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.norvedor.smarteducation.AppLoader;

import java.io.File;

/**
 * The app's own update: where a downloaded APK goes, and handing it to the package installer.
 */
public class SoftwareService {

	/** The path to download url's APK to: the app's download folder, named as in url; an old copy is removed. */
	public static String createDownFile(String url) {
		Context context = AppLoader.getContext();
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			// Falls back to internal storage when external storage is unavailable.
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
		}
		dir.mkdirs();
		String name = Uri.parse(url).getLastPathSegment();
		// Example: .../app-2.apk keeps the name app-2.apk; a url whose last segment does not end
		// in .apk gives update.apk.
		File file = new File(dir, name == null || !name.endsWith(".apk") ? "update.apk" : name);
		file.delete();
		return file.getAbsolutePath();
	}

	public static void instanll(File apk, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
