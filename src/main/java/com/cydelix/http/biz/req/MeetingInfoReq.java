/*
 * Immutable set of values for the meeting-info request. HttpMethods passes each getter as a
 * separate argument, in the order the API expects.
 */
package com.cydelix.http.biz.req;

/**
 * Path values of the data-centre request for a conference (getClientDate).
 */
public class MeetingInfoReq {
    private String appId;
    private String conferenceId;
    private String tempUserId;
    private String isMember;
    /**
     * Always "zh": neither the constructor nor a setter can change it.
     */
    private String lan = "zh";

    public MeetingInfoReq(String appId, String conferenceId, String tempUserId, String isMember) {
        this.appId = appId;
        this.conferenceId = conferenceId;
        this.tempUserId = tempUserId;
        this.isMember = isMember;
    }

    public String getAppId() {
        return appId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getTempUserId() {
        return tempUserId;
    }

    public String getIsMember() {
        return isMember;
    }

    public String getLan() {
        return lan;
    }
}
