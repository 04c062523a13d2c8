/*
 * Holds one meeting attendee: id, name and avatar are read-only, while the public isOnline flag
 * starts false and is set directly by outside code.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 会议参会人 (getmeetingattenders, meet_user_list).
 */
public class Attendee implements Serializable {

    private String user_id;
    private String user_name;
    private String avatar;
    public boolean isOnline;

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
