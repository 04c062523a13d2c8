package com.norvedor.smarteducation.observer;

/**
 * Receives what MessageObserver passes on for the filter it was registered with.
 */
public interface Observer {

	/**
	 * Always called on the main thread; arg is whatever the sender passed, null included.
	 */
	void notifyChanged(Object arg);
}
