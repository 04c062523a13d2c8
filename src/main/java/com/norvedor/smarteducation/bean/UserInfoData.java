package com.norvedor.smarteducation.bean;

/**
 * 用户信息 (getuserinformation, the whole response).
 */
public class UserInfoData {

    /**
     * Stays null unless the response carried a data member.
     */
    private UserInformationData data;

    public UserInformationData getData() {
        return data;
    }
}
