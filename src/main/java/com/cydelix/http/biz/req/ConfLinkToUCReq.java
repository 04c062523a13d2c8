package com.cydelix.http.biz.req;

/**
 * Asks for the link that invites others to the conference.
 */
public class ConfLinkToUCReq {
    /**
     * There are no getters: Gson reads these fields, so their names are the JSON keys.
     */
    private String userName;
    private String pcode2;
    private String conferenceId;
    private String userId;

    public ConfLinkToUCReq(String userName, String pcode2, String conferenceId, String userId) {
        this.userName = userName;
        this.pcode2 = pcode2;
        this.conferenceId = conferenceId;
        this.userId = userId;
    }
}
