/*
 * Immutable event carrying one flag, fixed at construction, that reports whether a new message
 * arrived.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class NewMessageEvent {
    private boolean newMessage;

    public NewMessageEvent(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public boolean isNewMessage() {
        return newMessage;
    }
}
