/*
 * Four read-only strings with no setters; time is kept as text, and every field stays null until
 * it is filled from outside the class.
 */
package com.norvedor.smarteducation.bean;

/**
 * 关联审批 (related_list of a detail).
 */
public class RelatedApprove {

    private String audit_rela_id;
    private String no;
    private String time;
    private String type_name;

    public String getAudit_rela_id() {
        return audit_rela_id;
    }

    public String getNo() {
        return no;
    }

    public String getTime() {
        return time;
    }

    public String getType_name() {
        return type_name;
    }
}
