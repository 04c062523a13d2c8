/*
 * Carries a document's sending target, attachment details and basic information in one object.
 * Each constructor fills only one of these groups and leaves the rest at their defaults.
 */
package com.norvedor.smarteducation.document.entity;

/**
 * 公文发送对象以及附件信息
 */
public class UpInfo {
    //发送对象id
    private String executer_id;
    //发送对象姓名
    private String executer_name;
    //发送对象登录id
    private String executer_login_id;

    //附件名称
    private String attach_name;
    //附件扩展名
    private String attach_suffix;
    //附件路径
    private String attach_url;
    //附件来源
    private int source_type;

    //收文日期
    private String received_date;
    private String office_count;
    //来文单位
    private String office_unit;
    //公文标题
    private String office_title;
    //公文文号
    private String office_no;
    //备注
    private String remark;

    /**
     * Fills only the sending-target fields; the attachment and document fields stay null and
     * source_type stays 0.
     */
    public UpInfo(String executer_id,String executer_name,String  executer_login_id) {
        this.executer_id = executer_id;
        this.executer_name = executer_name;
        this.executer_login_id = executer_login_id;
    }
    /**
     * Used when the attachment fields are filled through setters afterwards.
     */
    public UpInfo() {
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public String getAttach_name() {
        return attach_name;
    }

    public void setAttach_name(String attach_name) {
        this.attach_name = attach_name;
    }

    public String getAttach_suffix() {
        return attach_suffix;
    }

    public void setAttach_suffix(String attach_suffix) {
        this.attach_suffix = attach_suffix;
    }

    public String getAttach_url() {
        return attach_url;
    }

    public void setAttach_url(String attach_url) {
        this.attach_url = attach_url;
    }

    /**
     * Fills only the document fields; the sending-target and attachment fields stay null and
     * source_type stays 0.
     */
    public UpInfo(String received_date, String office_count, String office_unit, String office_title, String office_no, String remark) {
        this.received_date = received_date;
        this.office_count = office_count;
        this.office_unit = office_unit;
        this.office_title = office_title;
        this.office_no = office_no;
        this.remark = remark;
    }
}
