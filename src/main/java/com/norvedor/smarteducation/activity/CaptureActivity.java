/*
 * Keeps the camera open from onResume to onPause and passes every preview frame to a ZXing QR
 * reader until one decodes. The surface and the camera can become ready in either order: onResume
 * attaches a surface that already exists, and surfaceCreated attaches to a camera that is already
 * open. The first decoded text closes the camera and ends the screen.
 */
package com.norvedor.smarteducation.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.ToastUtils;

import java.io.IOException;

/**
 * 扫一扫：相机预览的每一帧都试着解出二维码。started for a result (系统设置) 时把文字作为 "result" 返回；
 * 否则（工作台）把它当作网页版登录的二维码编号交给 CaptureLoginActivity。
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	@ViewInject(R.id.tv_public_title)
	private TextView mTitle;
	@ViewInject(R.id.preview_view)
	private SurfaceView mPreview;
	/**
	 * Open only between onResume and onPause, and null otherwise.
	 */
	private Camera camera;
	/**
	 * The last created holder, kept so that onResume can attach it after a pause; null once the
	 * surface is destroyed.
	 */
	private SurfaceHolder surface;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Set on the first decode and never cleared, so frames still arriving afterwards are ignored
	 * and handleDecode runs only once.
	 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitle.setText("扫一扫");
		mPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A camera that is in use or unavailable throws a RuntimeException here, which the
			// catch below turns into a message and finish.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (surface != null) {
				surfaceCreated(surface);
			}
			// The preview surface may come later (surfaceCreated): the camera allows setting it once after the start.
			camera.startPreview();
		} catch (RuntimeException e) {
			ToastUtils.show(this, "无法打开相机");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing in onPause frees the camera for other apps; onResume opens it again.
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame once the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				ToastUtils.show(this, "无法打开相机");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
	}

	/** A preview frame (NV21: its first width*height bytes are the brightness). */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// The size is read from the camera on every frame, so the source always matches the
		// frame's layout.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Scans the whole frame, from 0,0 with the full width and height, without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			decoded = true;
			handleDecode(text);
		} catch (ReaderException e) {
			// no QR code in this frame: wait for the next one
		}
	}

	private void handleDecode(String text) {
		// The camera is closed first, so no more frames arrive and onPause later finds nothing to
		// release.
		closeCamera();
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} else {
			Intent intent = new Intent(this, CaptureLoginActivity.class);
			// Otherwise the decoded text is passed to CaptureLoginActivity under Const.USER_UUID.
			intent.putExtra(Const.USER_UUID, text);
			startActivity(intent);
		}
		finish();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View v) {
		finish();
	}
}
