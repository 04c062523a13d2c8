/*
 * Immutable event carrying a single flag, fixed at creation, that tells subscribers whether any
 * message is present.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class NewAllMessageEvent {
    private boolean hasMessage;

    public NewAllMessageEvent(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }
}
