package com.cydelix.http.biz.resp;

/**
 * State of the current roll call for one attendee: status "1" while open, isSign 1 once signed,
 * and the server's time.
 */
public class AttendeeSignResp {
    private String status;
    /**
     * If the answer omits these fields, isSign and currentTime stay 0 and status stays null.
     */
    private int isSign;
    private long currentTime;

    public String getStatus() {
        return status;
    }

    public int getIsSign() {
        return isSign;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
