/*
 * Keeps one app-wide registry that maps each observer to its filter. notifyDataChanged picks the
 * observers whose filter equals the given one and calls them on the main thread: at once when
 * already there, otherwise posted to it. Registering an observer again replaces its filter.
 */
package com.norvedor.smarteducation.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide notifications: passes an object to every observer registered with an equal filter, on
 * the main thread (the XMPP listener notifies from its own thread, observers update screens).
 */
public class MessageObserver {

	private static final MessageObserver INSTANCE = new MessageObserver();

	private final Map<Observer, ObserverFilter> observers = new LinkedHashMap<Observer, ObserverFilter>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static MessageObserver getInstance() {
		return INSTANCE;
	}

	public synchronized void registerObserver(Observer observer, ObserverFilter filter) {
		observers.put(observer, filter);
	}

	public synchronized void unregisterObserver(Observer observer) {
		observers.remove(observer);
	}

	public void notifyDataChanged(final Object arg, ObserverFilter filter) {
		// The targets are copied under the lock and called outside it, so an observer may register
		// or unregister while a delivery runs.
		final List<Observer> targets = new ArrayList<Observer>();
		synchronized (this) {
			for (Map.Entry<Observer, ObserverFilter> entry : observers.entrySet()) {
				if (entry.getValue().equals(filter)) {
					targets.add(entry.getKey());
				}
			}
		}
		Runnable deliver = new Runnable() {
			public void run() {
				for (Observer observer : targets) {
					observer.notifyChanged(arg);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver.run();
		} else {
			main.post(deliver);
		}
	}
}
