/*
 * Collects five text values through setters. Each setter replaces the stored value outright with
 * no check, so a null or empty string is kept exactly as given.
 */
package com.norvedor.smarteducation.bean;

/**
 * 离职报告表单
 */
public class LeaveReportForm {

    /**
     * Every field starts as null until its setter is called, so a getter read before then returns
     * null.
     */
    private String user_name;
    private String department;
    private String is_reg;
    private String gone_reason;
    private String ser_tel;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setIs_reg(String is_reg) {
        this.is_reg = is_reg;
    }

    public String getGone_reason() {
        return gone_reason;
    }

    public void setGone_reason(String gone_reason) {
        this.gone_reason = gone_reason;
    }

    public String getSer_tel() {
        return ser_tel;
    }

    public void setSer_tel(String ser_tel) {
        this.ser_tel = ser_tel;
    }
}
