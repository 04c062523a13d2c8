/*
 * Loads a picture from a path, scaled down to near screen size and turned upright. The user crops
 * it in CropImageView, and the crop is returned as a saved file path. The image_url extra carries
 * the source path in and the result path out.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.DensityUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.cropimage.CropImageView;

import java.io.IOException;

@ContentView(R.layout.activity_cropimage)
public class CropImageActivity extends BaseActivity{
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.tv_public_send)
	private TextView mSend;
	@ViewInject(R.id.iv_public_back)
	private ImageView mBack;
	
	@ViewInject(R.id.cropimage)
	private CropImageView mCropImageView;

	/**
	 * The bitmap is turned upright from its EXIF orientation tag. If EXIF cannot be read, degree
	 * stays 0 and the image is used as decoded.
	 */
	private Bitmap loadBitmap(String imgpath) {
		ExifInterface exif;
		try {
			exif = new ExifInterface(imgpath);
		} catch (IOException e) {
			e.printStackTrace();
			// A null exif skips the rotation step below, leaving the image as decoded.
			exif = null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode only reads the size into outWidth and
		// outHeight; no pixels are loaded.
		BitmapFactory.decodeFile(imgpath, opts);
		int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		opts.inSampleSize = 1;
		// Doubles the sample size while halving again still leaves the longer side at least screen
		// size. Example: a 4000x3000 photo on a 1080x1920 screen gives 2000 >= 1920, so the size
		// becomes 2; the next check, 1000 < 1920, stops the loop, and the photo decodes at
		// 2000x1500.
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		// Same options with bounds off, so this decode loads pixels at the chosen sample size.
		Bitmap bm = BitmapFactory.decodeFile(imgpath, opts);
		int degree = 0;
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Flipped and transposed orientations are treated as upright.
			default:
				degree = 0;
				break;
			}
		}
		if (degree != 0) {
			// 旋转图片
			Matrix m = new Matrix();
			m.postRotate(degree);

			// A 90 or 270 degree turn swaps the sides, so a 4000x3000 bitmap becomes 3000x4000.
			// The filter flag smooths the resampled pixels.
			Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), m, true);
			// createBitmap can return the source itself, so the source is recycled only when a new
			// bitmap was made.
			if (rotated != bm) {
				bm.recycle();
			}
			bm = rotated;
		}
		return bm;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		// The send button is shown as 完成 and triggers onSendClick.
		mSend.setVisibility(View.VISIBLE);
		mSend.setText("完成");
		mTitle.setText("裁剪");
		initData();
	}
	private void initData() {
		// The extra is a file path, read by both ExifInterface and BitmapFactory.decodeFile.
		String url = getIntent().getStringExtra("image_url");
		Bitmap bitmap = loadBitmap(url);
		Drawable drawable = new BitmapDrawable(bitmap);
		// These dp sizes are computed but not used. The crop frame below is set to 400 by 200.
		int px_w = DensityUtils.dp2px(this, 100);
		int px_h = DensityUtils.dp2px(this, 200);
		mCropImageView.setDrawable(drawable, 400, 200);
	}
	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		finish();
	}
	@OnClick(R.id.tv_public_send)
	private void onSendClick(View view) {
		// The cropped bitmap is written to a file, and the caller gets that path under image_url
		// with RESULT_OK.
		Bitmap bitmap=mCropImageView.getCropImage();
		// The path returned by Util.bitmapToFile is what goes back to the caller.
		String string=Util.bitmapToFile(this, bitmap);
		Intent intent=new Intent();
		intent.putExtra("image_url", string);
		setResult(RESULT_OK, intent);
		finish();
	}
}
