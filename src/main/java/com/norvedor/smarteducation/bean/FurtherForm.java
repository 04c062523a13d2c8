/*
 * Mutable holder for a form of eleven String fields covering personal details, graduation and
 * study choices. Each getter and setter stores or returns the value unchanged, with no checks,
 * defaults or conversions.
 */
package com.norvedor.smarteducation.bean;

public class FurtherForm {

    /**
     * Each field has one getter and one setter named after it in the same snake_case form, so
     * renaming a field means renaming both accessors to keep the pair matched.
     */
    private String user_name;
    private String user_sex;
    /**
     * Dates are kept as raw strings; nothing here parses or checks their format, so callers must
     * agree on one.
     */
    private String user_birthday;
    private String user_degree;
    private String department;
    private String graduate_date;
    private String graduate_school_major;
    private String now_major;
    /**
     * Every field starts null and stays null until its setter is called, so readers must handle
     * null for any unset entry.
     */
    private String study_major;
    private String study_school;
    private String study_type;

    /**
     * Getters hand back the stored String directly; Strings are immutable, so a caller cannot
     * change this object's state through the returned value.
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

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getGraduate_date() {
        return graduate_date;
    }

    public void setGraduate_date(String graduate_date) {
        this.graduate_date = graduate_date;
    }

    public String getGraduate_school_major() {
        return graduate_school_major;
    }

    public void setGraduate_school_major(String graduate_school_major) {
        this.graduate_school_major = graduate_school_major;
    }

    public String getNow_major() {
        return now_major;
    }

    public void setNow_major(String now_major) {
        this.now_major = now_major;
    }

    public String getStudy_major() {
        return study_major;
    }

    public void setStudy_major(String study_major) {
        this.study_major = study_major;
    }

    public String getStudy_school() {
        return study_school;
    }

    public void setStudy_school(String study_school) {
        this.study_school = study_school;
    }

    public String getStudy_type() {
        return study_type;
    }

    public void setStudy_type(String study_type) {
        this.study_type = study_type;
    }
}
