/*
 * Holds one contact person and orders contacts by their pingyin text. compareTo treats a null
 * pingyin on either object as the empty string, so such contacts sort before every one that has a
 * non-empty pingyin, and a missing value does not throw. The comparison is plain String.compareTo,
 * so it is case-sensitive and goes by UTF-16 code unit. Most fields have setters, but login_id has
 * only a getter. There are two separate selection flags: selecter behind accessors and the public
 * mSelect.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 联系人 (getcontactlist and the other contact lists, one row; also the picked people passed between screens).
 * Sorts by pingyin, so people with the same initial sit together under the quick index bar.
 */
public class ContactUserInfo implements Serializable, Comparable<ContactUserInfo> {

    private String id;
    private String name;
    private String login_id;
    private String avatar;
    private String nick_name;
    private String department;
    private String email;
    private String mobile_phone;
    private String telephone;
    /**
     * initial, full_initial and pingyin are three independent strings; only pingyin takes part in
     * ordering, so changing initial alone does not move a contact in a sorted list.
     */
    private String initial;
    private String full_initial;
    private String pingyin;
    /**
     * is_collect is an int, not a boolean, and its value is not checked here.
     */
    private int is_collect;
    private boolean selecter;
    public boolean mSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin_id() {
        return login_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getFull_initial() {
        return full_initial;
    }

    public void setFull_initial(String full_initial) {
        this.full_initial = full_initial;
    }

    public String getPingyin() {
        return pingyin;
    }

    public void setPingyin(String pingyin) {
        this.pingyin = pingyin;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public boolean isSelecter() {
        return selecter;
    }

    public void setSelecter(boolean selecter) {
        this.selecter = selecter;
    }

    /**
     * Example: pingyin "li" against "wang" gives a negative result, so li sorts first; null
     * against "a" compares "" with "a" and is also negative; "Zhang" sorts ahead of "li" because
     * 'Z' (90) is below 'l' (108).
     */
    @Override
    public int compareTo(ContactUserInfo another) {
        // Both sides map null to "", so two contacts without pingyin compare as 0.
        String a = pingyin == null ? "" : pingyin;
        String b = another.pingyin == null ? "" : another.pingyin;
        return a.compareTo(b);
    }
}
