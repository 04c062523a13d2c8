package com.cydelix.http.biz.resp;

/**
 * Envelope of every answer of the meeting server: status 0 and a result, or another status.
 */
public class BaseResponse<T> {
    private int status;
    private String message;
    /**
     * Stays null when the answer carries no result, since Gson leaves missing fields unset.
     */
    private T result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
