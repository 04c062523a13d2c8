/*
 * The full form of one report. It carries the same author, content, time, type, comment count and
 * attachment fields as ReportBean, plus u_id and receiver_list. Only is_concern can be changed
 * once the fields are filled.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 汇报详情 (getworkdetail, the data member).
 */
public class ReportDetailbean {

    private String report_id;
    private String u_id;
    private String u_name;
    private String u_head_img;
    private String report_content;
    private String created_time;
    private int report_type;
    private int comm_count;
    private boolean is_concern;
    private List<Attachment> attachment_list;
    /**
     * receiver_list holds ContactUserInfo items and, like attachment_list, may be null.
     */
    private List<ContactUserInfo> receiver_list;

    public String getReport_id() {
        return report_id;
    }

    public String getU_id() {
        return u_id;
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

    public int getComm_count() {
        return comm_count;
    }

    /**
     * This boolean getter uses the is prefix (isIs_concern), while ReportBean uses getIs_concern,
     * so code that moves between the two classes must switch names.
     */
    public boolean isIs_concern() {
        return is_concern;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public List<ContactUserInfo> getReceiver_list() {
        return receiver_list;
    }
}
