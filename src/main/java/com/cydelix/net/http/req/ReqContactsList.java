package com.cydelix.net.http.req;

/**
 * Asks for the user's contacts newer than the versions the device holds.
 */
public class ReqContactsList {
    private String userId;
    private String contactsVersion;
    private String groupId;
    private String groupVersion;

    /**
     * There are no getters: Gson reads the fields by name. Versions are sent as strings, though
     * the answer's contactsVersion is a long.
     */
    public ReqContactsList(String userId, String contactsVersion, String groupId, String groupVersion) {
        this.userId = userId;
        this.contactsVersion = contactsVersion;
        this.groupId = groupId;
        this.groupVersion = groupVersion;
    }
}
