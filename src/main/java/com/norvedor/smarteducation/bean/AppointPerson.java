/*
 * Holds one person who receives a copy of an appointment: a user id, a display name and an avatar
 * string, all read-only.
 */
package com.norvedor.smarteducation.bean;

/**
 * 预约抄送人 (getappointreceivers, one row of data).
 */
public class AppointPerson {

    private String user_id;
    private String user_name;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
