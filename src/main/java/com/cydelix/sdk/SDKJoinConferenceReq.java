package com.cydelix.sdk;

/**
 * What a host app gives to join a conference: its id and who joins.
 */
public class SDKJoinConferenceReq {
    /**
     * Sent whole as the join request body, so the field names are JSON keys. userName, email and
     * mobile are also saved as the login data.
     */
    private String conferenceId;
    private String userName;
    private String email;
    private String mobile;

    public SDKJoinConferenceReq(String conferenceId, String userName, String email, String mobile) {
        this.conferenceId = conferenceId;
        this.userName = userName;
        this.email = email;
        this.mobile = mobile;
    }

    public String getConferenceId() {
        return conferenceId;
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
}
