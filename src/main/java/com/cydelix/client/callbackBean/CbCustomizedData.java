package com.cydelix.client.callbackBean;

/**
 * A value of the conference's shared data changed (key 30 roll call, 40 hand-up, 66 status, ...).
 */
public class CbCustomizedData {
    /**
     * Shared data key, compared as a long; data holds its new value as text.
     */
    private long key;
    private String data;

    public CbCustomizedData(long key, String data) {
        this.key = key;
        this.data = data;
    }

    public long getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
