/*
 * Copies an app asset to a destination path, starting a new thread for each call. The outcome is
 * posted through the given Handler, so listener methods run on that Handler's thread. Success
 * passes the asset name and the path. An IOException from FileUtil.copyAsset goes to failure.
 */
package com.norvedor.smarteducation.pdf;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

public class CopyAssetThreadImpl implements CopyAsset {

	/**
	 * Starts as a no-op listener so callbacks need no null check; a null listener passed to the
	 * constructor keeps this default.
	 */
	CopyAsset.Listener listener = new NullListener();

	Context context;

	Handler uiThread;

	public CopyAssetThreadImpl(Context context, Handler uiThread) {
		super();
		this.context = context;
		this.uiThread = uiThread;
	}

	public CopyAssetThreadImpl(Context context, Handler uiThread,
			CopyAsset.Listener listener) {
		super();
		this.context = context;
		this.uiThread = uiThread;
		if (listener != null) {
			this.listener = listener;
		}
	}

	@Override
	public void copy(final String assetName, final String destinationPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileUtil.copyAsset(context, assetName, destinationPath);
					notifySuccess(assetName, destinationPath);
				} catch (IOException e) {
					notifyError(e);
				}
			}
		}).start();
	}

	private void notifySuccess(final String assetName,
			final String destinationPath) {
		// With no Handler the result is dropped and the listener is never called.
		if (uiThread != null) {
			uiThread.post(new Runnable() {
				@Override
				public void run() {
					listener.success(assetName, destinationPath);
				}
			});
		}
	}

	private void notifyError(final IOException e) {
		if (uiThread != null) {
			uiThread.post(new Runnable() {
				@Override
				public void run() {
					listener.failure(e);
				}
			});
		}
	}

	protected class NullListener implements CopyAsset.Listener {
		@Override
		public void success(String fromFile, String toFile) {
		}

		@Override
		public void failure(Exception e) {
		}
	}
}
