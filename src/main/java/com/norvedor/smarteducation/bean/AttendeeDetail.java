/*
 * Holds a meeting's details: id, name, creator, time span, description and avatar, plus its
 * attachments and attendees. It is Serializable, and its list elements Attachment and Attendee are
 * Serializable too, so the whole detail can be written with Java serialization.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会议详情 (getmeetingdetails, the data member).
 */
public class AttendeeDetail implements Serializable {

    private String id;
    private String name;
    private String created_id;
    private String created_name;
    private String begin_time;
    private String end_time;
    private String description;
    private String avatar;
    /**
     * Both lists are null until they are filled; the getters return the stored lists themselves,
     * so changes made through them alter this object.
     */
    private List<Attachment> attachment_list;
    private List<Attendee> meet_user_list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreated_id() {
        return created_id;
    }

    public String getCreated_name() {
        return created_name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public List<Attendee> getMeet_user_list() {
        return meet_user_list;
    }
}
