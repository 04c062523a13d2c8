/*
 * Immutable event carrying the applyed flag, set once in the constructor and only read afterwards.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class TrailUserStateEvent {
    private boolean applyed;

    public TrailUserStateEvent(boolean applyed) {
        this.applyed = applyed;
    }

    public boolean isApplyed() {
        return applyed;
    }
}
