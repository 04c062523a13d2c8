package com.cydelix.http.biz.req;

/**
 * Body of an account request of IServerApi.
 */
public class SendPhoneCodeReq {
    /**
     * Gson names the body's JSON key after this field, so renaming it changes the request.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
