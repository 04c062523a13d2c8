/*
 * Holds one approver or copy recipient: id, name and head-image text, plus a read status and an
 * audit status, all read-only.
 */
package com.norvedor.smarteducation.bean;

/**
 * 审批人/抄送人 (getapproalsenderlist / getapprovalauditlist, one row of data).
 */
public class ApproveSenderPerson {

    private String u_id;
    private String u_name;
    private String u_head_img;
    /**
     * read_status is an int but audit_status is a string; this class interprets neither value.
     */
    private int read_status;
    private String audit_status;

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public int getRead_status() {
        return read_status;
    }

    public String getAudit_status() {
        return audit_status;
    }
}
