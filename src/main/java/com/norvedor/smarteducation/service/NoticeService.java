package com.norvedor.smarteducation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.log.Logger;
import com.norvedor.smarteducation.smack.SmackImpl;
import com.norvedor.smarteducation.smack.listener.IConnectionStatusCallback;
import com.norvedor.smarteducation.smack.listener.MessageListener;

/**
 * Keeps the user's XMPP session (SmackImpl) open while the app runs, its messages going to
 * MessageListener: started by the home screen after login, stopped at logout. The session is opened
 * on a thread of its own; each start retries it while it is not logged in.
 */
public class NoticeService extends Service implements IConnectionStatusCallback {

	private SmackImpl mSmackable;
	private HandlerThread mThread;
	private Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mThread = new HandlerThread("NoticeService");
		mThread.start();
		// One worker thread keeps login and logout in order and off the main thread, since
		// SmackImpl.login blocks.
		mHandler = new Handler(mThread.getLooper());
		mSmackable = new SmackImpl(AppLoader.getInstance(), this, new MessageListener(AppLoader.getInstance()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start queues a login; it returns at once when the session is already authenticated.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSmackable.login();
			}
		});
		// If the process is killed, the system restarts the service with a null intent, and the
		// login is queued again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Logout is queued behind any pending login, on the same thread.
		final SmackImpl smackable = mSmackable;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				smackable.logout();
			}
		});
		// quitSafely (API 18) lets the messages already queued, the logout included, run before
		// the thread ends.
		mThread.quitSafely();
		super.onDestroy();
	}

	@Override
	public void connectionStatusChanged(SmackImpl.ConnectState connected, String reason) {
		Logger.getLogger().i("xmpp " + connected + " " + reason);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
