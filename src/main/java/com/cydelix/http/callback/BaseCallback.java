package com.cydelix.http.callback;

/**
 * Outcome of a request to the meeting server.
 */
public interface BaseCallback<T> {
    void onSuccess(T t);

    /**
     * Gets a status code and its message when a request fails.
     */
    void onFailed(int code, String errorMsg);
}
