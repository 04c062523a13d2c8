/*
 * Holds a document's basic information as strings (received date, office count, issuing unit,
 * title, document number and remark) through plain getters and setters. No constructor is
 * declared, so each field is null until its setter runs.
 */
package com.norvedor.smarteducation.document.entity;

/**
 * 公文基本信息
 */
public class DocBean {
    //收文日期
    private String received_date;
    /**
     * Kept as a String like the other fields; nothing here parses or checks it.
     */
    private String office_count;
    //来文单位
    private String office_unit;
    //公文标题
    private String office_title;
    //公文文号
    private String office_no;
    //备注
    private String remark;

    public String getReceived_date() {
        return received_date;
    }

    public void setReceived_date(String received_date) {
        this.received_date = received_date;
    }

    public String getOffice_count() {
        return office_count;
    }

    public void setOffice_count(String office_count) {
        this.office_count = office_count;
    }

    public String getOffice_unit() {
        return office_unit;
    }

    public void setOffice_unit(String office_unit) {
        this.office_unit = office_unit;
    }

    public String getOffice_title() {
        return office_title;
    }

    public void setOffice_title(String office_title) {
        this.office_title = office_title;
    }

    public String getOffice_no() {
        return office_no;
    }

    public void setOffice_no(String office_no) {
        this.office_no = office_no;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
