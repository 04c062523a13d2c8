/*
 * Mutable holder of twelve String fields for leaving a post: personal details, native place,
 * political identity, hire date, post, quit_gone, gone_reason, quit time and a memo. Each field
 * has a plain getter and setter.
 */
package com.norvedor.smarteducation.bean;

public class LeaveOfficeForm {

    /**
     * Several fields share names with FurtherForm and JobTransferForm, but the classes are
     * unrelated types with no common parent, so shared values must be copied field by field.
     */
    private String user_name;
    private String user_sex;
    private String user_birthday;
    private String user_degree;
    private String native_place;
    private String political_identity;
    /**
     * hire_date and quit_time are raw strings; nothing checks their format or that quit_time comes
     * after hire_date.
     */
    private String hire_date;
    private String user_post;
    /**
     * quit_gone and gone_reason are separate values; neither is required for the other, and both
     * read back null until set.
     */
    private String quit_gone;
    private String gone_reason;
    private String quit_time;
    private String memo;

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

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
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

    public String getUser_post() {
        return user_post;
    }

    public void setUser_post(String user_post) {
        this.user_post = user_post;
    }

    public String getQuit_gone() {
        return quit_gone;
    }

    public void setQuit_gone(String quit_gone) {
        this.quit_gone = quit_gone;
    }

    public String getGone_reason() {
        return gone_reason;
    }

    public void setGone_reason(String gone_reason) {
        this.gone_reason = gone_reason;
    }

    public String getQuit_time() {
        return quit_time;
    }

    public void setQuit_time(String quit_time) {
        this.quit_time = quit_time;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
