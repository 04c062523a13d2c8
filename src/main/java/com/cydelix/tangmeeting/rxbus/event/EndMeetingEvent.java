/*
 * Event object carrying one message string, set in the constructor and read through getMessage.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class EndMeetingEvent {
    private String message;

    public EndMeetingEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
