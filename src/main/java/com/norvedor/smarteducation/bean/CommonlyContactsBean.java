/*
 * Holds one frequently used contact: id, name, nickname, avatar, email and mobile number, all
 * read-only, plus a selecter flag.
 */
package com.norvedor.smarteducation.bean;

/**
 * 常用联系人 (user_favorite_list, one row).
 */
public class CommonlyContactsBean {

    private String id;
    private String name;
    private String nick_name;
    private String avatar;
    private String email;
    private String mobile_phone;
    /**
     * selecter starts false and is the only value a caller can change on this object.
     */
    private boolean selecter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public boolean isSelecter() {
        return selecter;
    }

    public void setSelecter(boolean selecter) {
        this.selecter = selecter;
    }
}
