/*
 * stay_time is an int with no unit attached here, and stay_url is kept as plain text.
 */
package com.norvedor.smarteducation.bean;

/**
 * 启动页图片 (startimage, the data member).
 */
public class StartImageEntity {

    private int stay_time;
    private String stay_url;

    public int getStay_time() {
        return stay_time;
    }

    public String getStay_url() {
        return stay_url;
    }
}
