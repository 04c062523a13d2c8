/*
 * Immutable record of a closed media session: the type of session and the integer status the SDK
 * sent with it, both fixed when the record is built.
 */
package com.cydelix.client.callbackBean;

import com.tang.gnettangsdk.GNetTangSessionType;

/**
 * A media session of the conference has closed.
 */
public class CbSessionClosed {
    private GNetTangSessionType sessionType;
    /**
     * Kept exactly as given; nothing here interprets its values.
     */
    private int statusCode;

    public CbSessionClosed(GNetTangSessionType sessionType, int statusCode) {
        this.sessionType = sessionType;
        this.statusCode = statusCode;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
