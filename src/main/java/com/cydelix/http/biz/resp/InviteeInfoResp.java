package com.cydelix.http.biz.resp;

/**
 * Answer of an account or conference request of IServerApi; only its status is read.
 */
public class InviteeInfoResp {
    /**
     * Kept as a string. It is null when the answer carries no status.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
