/*
 * One page of messages, where has_next_page is an int rather than a boolean and list may be null
 * if never filled.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 消息分页 (getusernewmsg, the data member).
 */
public class NotificationList {

    private int has_next_page;
    private List<Notification> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<Notification> getList() {
        return list;
    }
}
