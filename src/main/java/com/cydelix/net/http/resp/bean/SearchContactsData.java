package com.cydelix.net.http.resp.bean;

/**
 * Answer of the account server; only its status is read.
 */
public class SearchContactsData {
    /**
     * Kept as a string. It is null when the answer carries no status.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
