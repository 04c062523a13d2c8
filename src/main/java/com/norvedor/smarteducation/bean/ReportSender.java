/*
 * One person on a report, with id, name, head image and an int is_read. All four fields are
 * read-only and start as null or 0.
 */
package com.norvedor.smarteducation.bean;

/**
 * 汇报接收人/抄送人 (getreportsenders / getreportreceivers, one row of data).
 */
public class ReportSender {

    private String user_id;
    private String user_name;
    private String head_img;
    private int is_read;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getIs_read() {
        return is_read;
    }
}
