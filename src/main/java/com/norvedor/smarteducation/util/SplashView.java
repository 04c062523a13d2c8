/*
 * Lays a start screen over the activity's content view and counts it down. A tick on the main
 * looper runs once a second, and it shares a done flag with the skip button and with a clickable
 * picture. Whichever comes first removes the layer and tells the listener, exactly once.
 * updateSplashData downloads the next picture and its link in advance, and showSplashView reads
 * them on the next start.
 */
package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norvedor.smarteducation.R;

import java.io.File;

/**
 * The start picture laid over a screen for some seconds, with a skip button that counts down. The
 * server's picture (saved by updateSplashData) is shown when there is one, else the default.
 */
public class SplashView {
	/**
	 * Kept in the app's private files folder; the download goes to this name with ".part"
	 * appended.
	 */
	private static final String IMG_FILE = "splash.img";
	private static final String KEY_ACTION = "splash_action_url";

	public interface OnSplashViewActionListener {
		void onSplashImageClick(String actionUrl);

		void onSplashViewDismiss(boolean initiativeDismiss);
	}

	public static void showSplashView(final Activity activity, int seconds, int defaultRes,
			final OnSplashViewActionListener listener) {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		final FrameLayout layout = new FrameLayout(activity);
		layout.setBackgroundColor(Color.WHITE);
		ImageView image = new ImageView(activity);
		image.setId(R.id.splash_image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		File file = new File(activity.getFilesDir(), IMG_FILE);
		// A missing or undecodable file leaves bitmap null, and then the default resource is
		// shown.
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		final String actionUrl = SharedPreferencesUtils.getString(activity, KEY_ACTION, null);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(defaultRes);
		}
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT for these layout params.
		layout.addView(image, new FrameLayout.LayoutParams(-1, -1));
		final TextView skip = new TextView(activity);
		skip.setId(R.id.splash_skip);
		skip.setTextColor(Color.WHITE);
		skip.setBackgroundColor(0x88000000);
		int pad = DensityUtils.dp2px(activity, 8);
		skip.setPadding(pad, pad / 2, pad, pad / 2);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT);
		lp.setMargins(pad * 2, pad * 4, pad * 2, 0);
		layout.addView(skip, lp);
		content.addView(layout, new ViewGroup.LayoutParams(-1, -1));

		final Handler handler = new Handler(Looper.getMainLooper());
		// At least one second. With seconds = 3 the ticks show "跳过 3", "跳过 2" and "跳过 1" about one
		// second apart, and the tick at about 3 s removes the layer.
		final int[] left = { Math.max(seconds, 1) };
		// Set by the first of the timer, skip or picture click; later ticks then stop without
		// reposting.
		final boolean[] done = { false };
		final Runnable tick = new Runnable() {
			@Override
			public void run() {
				if (done[0]) {
					return;
				}
				if (left[0] <= 0) {
					done[0] = true;
					content.removeView(layout);
					listener.onSplashViewDismiss(false);
					return;
				}
				skip.setText("跳过 " + left[0]);
				left[0]--;
				handler.postDelayed(this, 1000);
			}
		};
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!done[0]) {
					done[0] = true;
					content.removeView(layout);
					listener.onSplashViewDismiss(true);
				}
			}
		});
		// The picture takes clicks only when the server's picture is shown and it has a link.
		if (bitmap != null && !TextUtils.isEmpty(actionUrl)) {
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!done[0]) {
						done[0] = true;
						content.removeView(layout);
						listener.onSplashImageClick(actionUrl);
					}
				}
			});
		}
		tick.run();
	}

	/** Downloads the server's start picture for the next start, and the link it opens. */
	public static void updateSplashData(final Activity activity, String imgUrl, final String actionUrl) {
		if (TextUtils.isEmpty(imgUrl)) {
			return;
		}
		// Downloading to a separate name means a partial file never replaces the picture that is
		// shown.
		final File target = new File(activity.getFilesDir(), IMG_FILE + ".part");
		new HttpUtils().download(imgUrl, target.getPath(), new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if (target.renameTo(new File(activity.getFilesDir(), IMG_FILE))) {
					// The link is saved only after the rename succeeds, so it is kept together
					// with its picture.
					SharedPreferencesUtils.saveString(activity, KEY_ACTION, actionUrl);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed download removes the partial file.
				target.delete();
			}
		});
	}
}
