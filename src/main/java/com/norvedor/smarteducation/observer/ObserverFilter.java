package com.norvedor.smarteducation.observer;

/**
 * Names a kind of change; observers get the notifications whose filter has the same action.
 */
public class ObserverFilter {

	private final String action;

	public ObserverFilter(String action) {
		this.action = action;
	}

	@Override
	public boolean equals(Object o) {
		// Equal by action alone. action must not be null, or equals and hashCode throw.
		return o instanceof ObserverFilter && action.equals(((ObserverFilter) o).action);
	}

	@Override
	public int hashCode() {
		return action.hashCode();
	}
}
