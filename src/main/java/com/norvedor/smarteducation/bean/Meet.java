/*
 * A read-only meeting entry with no setters or constructor, so a new instance returns null for
 * each text field and 0 for is_read.
 */
package com.norvedor.smarteducation.bean;

/**
 * 会议列表项
 */
public class Meet {

    private String id;
    private String name;
    private String avatar;
    private String created_name;
    /**
     * begin_time and end_time are kept as strings, with no parsing and no check that one comes
     * before the other.
     */
    private String begin_time;
    private String end_time;
    private String description;
    private int is_read;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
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

    public int getIs_read() {
        return is_read;
    }
}
