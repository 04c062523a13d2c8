/*
 * Mutable holder of thirteen String fields for a position and department change: the person's
 * details, current post and department, target ones, change type and a memo. Each field has a
 * plain getter and setter.
 */
package com.norvedor.smarteducation.bean;

public class JobTransferForm {

    private String user_name;
    private String user_sex;
    private String user_birthday;
    private String user_degree;
    private String political_identity;
    /**
     * hire_date, like user_birthday, is a raw string; no format or range is checked, so two
     * callers can store differently formatted dates.
     */
    private String hire_date;
    /**
     * The now_ and to_ fields are separate pairs; nothing requires the target to differ from the
     * current value or to be set at all.
     */
    private String now_position;
    private String now_department;
    private String to_position;
    private String to_department;
    /**
     * change_type and other_type are independent strings; nothing here makes other_type depend on
     * what change_type holds.
     */
    private String change_type;
    private String other_type;
    private String memo;

    /**
     * Unset fields read back as null; setters accept null and empty strings alike.
     */
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_degree() {
        return user_degree;
    }

    public void setUser_degree(String user_degree) {
        this.user_degree = user_degree;
    }

    public String getPolitical_identity() {
        return political_identity;
    }

    public void setPolitical_identity(String political_identity) {
        this.political_identity = political_identity;
    }

    public String getHire_date() {
        return hire_date;
    }

    public void setHire_date(String hire_date) {
        this.hire_date = hire_date;
    }

    public String getNow_position() {
        return now_position;
    }

    public void setNow_position(String now_position) {
        this.now_position = now_position;
    }

    public String getNow_department() {
        return now_department;
    }

    public void setNow_department(String now_department) {
        this.now_department = now_department;
    }

    public String getTo_position() {
        return to_position;
    }

    public void setTo_position(String to_position) {
        this.to_position = to_position;
    }

    public String getTo_department() {
        return to_department;
    }

    public void setTo_department(String to_department) {
        this.to_department = to_department;
    }

    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getOther_type() {
        return other_type;
    }

    public void setOther_type(String other_type) {
        this.other_type = other_type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
