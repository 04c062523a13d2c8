/*
 * Turns an attachment link into an opened local file. showMenu asks the user; download stores the
 * file under Const.FILE_DOWN by its name while a progress dialog shows; open hands it to an app
 * via ACTION_VIEW with a MIME type taken from its extension. A file of the same name already there
 * is opened at once, with no new download.
 */
package com.norvedor.smarteducation.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** Downloads an attachment into the download folder and opens it with an app that can show it. */
public class LoaderUtils {
	/**
	 * Used for the progress dialog, the toasts and starting the viewer. The ctx passed to showMenu
	 * is used only for the question dialog.
	 */
	private final Context context;

	public LoaderUtils(Context context) {
		this.context = context;
	}

	/** Asks whether to open the attachment name; yes downloads it (once) and opens it. */
	public void showMenu(final Context ctx, final String name, final String url) {
		new AlertDialog.Builder(ctx).setTitle(name).setItems(new String[] { "打开", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							download(name, url);
						}
					}
				}).show();
	}

	private void download(String name, String url) {
		File dir = new File(Const.FILE_DOWN);
		// mkdirs has no effect when the folder already exists.
		dir.mkdirs();
		final File target = new File(dir, name);
		// Files are keyed by name alone, so a second attachment with the same name opens the first
		// one's saved copy.
		if (target.exists()) {
			open(target);
			return;
		}
		final Dialog dialog = DialogUtil.getprocessDialog(context, "正在下载...");
		dialog.show();
		new HttpUtils().download(url, target.getAbsolutePath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog.dismiss();
				open(target);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// Removes any partial file so that the exists check above won't open it next time.
				target.delete();
				ToastUtils.show(context, "下载失败");
			}
		});
	}

	private void open(File file) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Util.extension(file.getName()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// NEW_TASK lets the viewer start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can show the file, the user is told where it was saved.
			ToastUtils.show(context, "文件已保存到" + file.getAbsolutePath());
		}
	}
}
