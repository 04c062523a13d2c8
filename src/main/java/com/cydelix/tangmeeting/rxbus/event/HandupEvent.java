/*
 * Carries a hand-raise state change as an event object. The TYPE value is fixed at construction.
 * The alert flag defaults to false through the one-argument constructor and can be changed later.
 * The message stays null until setMessage is called.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class HandupEvent {
    public enum TYPE {
        ON, OFF, HANDING, CANCEL, SPEAK, DISABLE
    }

    private TYPE type;
    private boolean showAlert;
    private String message;

    public HandupEvent(TYPE type) {
        this(type, false);
    }

    public HandupEvent(TYPE type, boolean showAlert) {
        this.type = type;
        this.showAlert = showAlert;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
