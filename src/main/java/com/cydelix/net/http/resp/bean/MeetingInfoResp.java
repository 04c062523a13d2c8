/*
 * A read-only record of one conference's details as seven strings, each exposed by a getter.
 * Implementing Serializable lets it travel in an Intent extra or a Bundle, since all its fields
 * are Strings.
 */
package com.cydelix.net.http.resp.bean;

import java.io.Serializable;

/**
 * What the data centre says about the conference the user is in.
 */
public class MeetingInfoResp implements Serializable {
    private String conferenceId;
    private String title;
    private String pcode1;
    private String pcode2;
    private String hostName;
    private String mobile;
    private String callNumber;

    public String getConferenceId() {
        return conferenceId;
    }

    public String getTitle() {
        return title;
    }

    public String getPcode1() {
        return pcode1;
    }

    public String getPcode2() {
        return pcode2;
    }

    public String getHostName() {
        return hostName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCallNumber() {
        return callNumber;
    }
}
