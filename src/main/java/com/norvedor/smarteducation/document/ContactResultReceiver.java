package com.norvedor.smarteducation.document;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * A ResultReceiver that hands what it receives to the Receiver set on it, so that a screen can pass
 * it to a fragment (as a Parcelable argument) and hear back from it.
 */
public class ContactResultReceiver extends ResultReceiver {

	public interface Receiver {
		void onReceiver(int resultCode, Bundle resultData);
	}

	private Receiver receiver;

	/**
	 * With a non-null handler, onReceiveResult runs on that handler's thread.
	 */
	public ContactResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Results arriving before setReceiver, or after it is set to null, are dropped.
		if (receiver != null) {
			receiver.onReceiver(resultCode, resultData);
		}
	}
}
