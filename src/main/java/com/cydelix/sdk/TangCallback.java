package com.cydelix.sdk;

/**
 * How the meeting tells the host app what happened: success, a message, and the new status.
 */
public interface TangCallback<T> {
    /**
     * status is JOIN_FAILED, with success false, when a join fails.
     */
    void onCallback(boolean success, String message, T status);
}
