/*
 * Listed messages and pushed messages are both read into this one shape, so adding, renaming or
 * removing a field changes both paths at once.
 */
package com.norvedor.smarteducation.bean;

/**
 * 消息 (getusernewmsg list item, and the data of a pushed IQnotification).
 */
public class Notification {

    private String id;
    private String target_id;
    /**
     * msg_type and is_read are ints whose values this class neither checks nor interprets.
     */
    private int msg_type;
    private String msg_title;
    private String msg_content;
    private String created_time;
    private int is_read;

    public String getId() {
        return id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getIs_read() {
        return is_read;
    }
}
