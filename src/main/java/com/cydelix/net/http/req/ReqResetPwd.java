package com.cydelix.net.http.req;

/**
 * Body of an account or contacts request of IServerApi.
 */
public class ReqResetPwd {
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
