/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: an error of a media session. */
package com.tang.gnettangsdk;

public class CGNetTangSessionErrorInfo {
    private final long messageID;
    private final GNetTangSessionType sessionType;
    private final int statusCode;
    private final String description;

    public CGNetTangSessionErrorInfo(long messageID, GNetTangSessionType sessionType, int statusCode, String description) {
        this.messageID = messageID;
        this.sessionType = sessionType;
        this.statusCode = statusCode;
        this.description = description;
    }

    public long getMessageID() {
        return messageID;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDescription() {
        return description;
    }
}
