package com.norvedor.smarteducation.bean;

/**
 * 推送消息 (XMPP message body).
 */
public class IQnotification {

    /**
     * No setter, so this is null until written; check getData() before reading it.
     */
    private Notification data;

    public Notification getData() {
        return data;
    }
}
