/*
 * A report list entry with author, content, time, type, attachments and read flags. Only
 * is_concern can be changed after the entry is filled, so code can flip it locally without
 * replacing the entry.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 汇报列表项
 */
public class ReportBean {

    private String report_id;
    private String u_name;
    private String u_head_img;
    private String report_content;
    private String created_time;
    private int report_type;
    /**
     * attachment_list may be null; nothing here defaults it to an empty list.
     */
    private List<Attachment> attachment_list;
    /**
     * attach_count and comm_count are stored values, not computed from any list here, so
     * attach_count need not match the size of attachment_list.
     */
    private int attach_count;
    private int comm_count;
    private boolean comm_unread;
    private boolean is_read;
    private boolean is_concern;

    public String getReport_id() {
        return report_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public String getReport_content() {
        return report_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getReport_type() {
        return report_type;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public int getAttach_count() {
        return attach_count;
    }

    public int getComm_count() {
        return comm_count;
    }

    public boolean isComm_unread() {
        return comm_unread;
    }

    public boolean isIs_read() {
        return is_read;
    }

    /**
     * Named getIs_concern rather than isIs_concern, unlike isComm_unread and isIs_read above.
     */
    public boolean getIs_concern() {
        return is_concern;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }
}
