package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;

/**
 * One item of AlertManager's queue: a dialog shown for a time (type 0) or a toast (type 1).
 */
public class AlertAction {
    private int type;
    private long delay;
    private Dialog dialog;
    private String message;

    /**
     * A dialog shown for the given delay in milliseconds; message stays null.
     */
    public AlertAction(long delay, Dialog dialog) {
        this.type = 0;
        this.delay = delay;
        this.dialog = dialog;
    }

    /**
     * A toast always lasts 2000 ms; dialog stays null.
     */
    public AlertAction(String message) {
        this.type = 1;
        this.delay = 2000;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public long getDelay() {
        return delay;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public String getMessage() {
        return message;
    }
}
