/*
 * Immutable row of the login table, keyed by userId. It converts back into a LoginResp, so a saved
 * login can be used where a server answer is expected.
 */
package com.cydelix.db.bean;

import com.cydelix.net.http.resp.bean.LoginResp;

/**
 * The row of the logged-in user.
 */
public class BeanLoginData {
    private int userId;
    private String userName;
    private String email;
    private String mobile;

    public BeanLoginData(int userId, String userName, String email, String mobile) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.mobile = mobile;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public LoginResp toLoginData() {
        // Builds a new LoginResp carrying only the four stored fields; any other field keeps
        // LoginResp's default, because the table stores nothing more.
        LoginResp resp = new LoginResp();
        resp.setUserId(userId);
        resp.setUserName(userName);
        resp.setEmail(email);
        resp.setMobile(mobile);
        return resp;
    }
}
