/*
 * A read-only sign record. type is an int, and the address, time and remark are plain strings that
 * nothing here parses or checks.
 */
package com.norvedor.smarteducation.bean;

/**
 * 签到记录
 */
public class Sign {

    private String sign_id;
    private int type;
    private String user_name;
    private String user_head_img;
    private String sign_address;
    private String sign_time;
    /**
     * remark may be null or empty; the class does not supply a default.
     */
    private String remark;

    public String getSign_id() {
        return sign_id;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public String getSign_address() {
        return sign_address;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getRemark() {
        return remark;
    }
}
