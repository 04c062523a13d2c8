/*
 * A read-only notice entry with no setters or constructor; its text fields stay null and is_read
 * stays 0 until filled from outside the class.
 */
package com.norvedor.smarteducation.bean;

/**
 * 公告列表项
 */
public class Notice {

    private String notice_id;
    private String u_id;
    private String title;
    private String content;
    /**
     * created_time is a plain string that nothing here parses.
     */
    private String created_time;
    private int is_read;

    public String getNotice_id() {
        return notice_id;
    }

    public String getU_id() {
        return u_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getIs_read() {
        return is_read;
    }
}
