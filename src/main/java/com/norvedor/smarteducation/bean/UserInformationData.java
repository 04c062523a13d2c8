/*
 * The user's profile as read-only fields: contact details, sign_text, a single org_id, org_code
 * and org_name, and a list of UserOrgInfo entries. The single org fields and userOrgList are
 * stored separately, so nothing here makes sure org_name appears in the list. Unlike UserInfo, it
 * has no login fields and no setters.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 用户信息 (getuserinformation, the data member).
 */
public class UserInformationData {

    private String user_id;
    private String true_name;
    private String nick_name;
    private String head_img;
    private int sex;
    private String mobile_phone;
    private String telephone;
    private String email;
    private String sign_text;
    private String org_id;
    private String org_code;
    private String org_name;
    /**
     * userOrgList may be null when it is not filled, and its UserOrgInfo items can be renamed
     * through setOrg_name.
     */
    private List<UserOrgInfo> userOrgList;

    public String getUser_id() {
        return user_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getSex() {
        return sex;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getSign_text() {
        return sign_text;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_code() {
        return org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    public List<UserOrgInfo> getUserOrgList() {
        return userOrgList;
    }
}
