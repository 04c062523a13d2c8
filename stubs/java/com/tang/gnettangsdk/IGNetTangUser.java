/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: a participant of a conference and its properties. */
package com.tang.gnettangsdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class IGNetTangUser {
    long userID;
    String userName;
    String email = "";
    String mobile = "";
    String phoneNumber = "";
    long userType;      // 0 net, 1 phone
    long roles;         // 1 common, 2 main speaker, 4 host
    long audioStatus;   // 0 none, 1-3 VoIP open/self-muted/host-muted, 4-6 phone, 7 calling
    long videoShareStatus;
    long clientType;    // 6 phone, 2 pc, 13 hardware, 14 box
    long isSpeaking;
    final Set<String> customizedRoles = new LinkedHashSet<>();

    IGNetTangUser(long userID, String userName, long roles, long clientType) {
        this.userID = userID;
        this.userName = userName;
        this.roles = roles;
        this.clientType = clientType;
        // what an open conference lets every participant do: share video (4), chat (7), unmute (16)
        customizedRoles.add("4");
        customizedRoles.add("7");
        customizedRoles.add("16");
    }

    public long getUserID() {
        return userID;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getUserType() {
        return userType;
    }

    public long getRoles() {
        return roles;
    }

    public long getAudioStatus() {
        return audioStatus;
    }

    public CGNetTangVariant getProperty(String name) {
        switch (name) {
            case "isSpeaking":
                return new CGNetTangVariant(isSpeaking);
            case "videoShareStatus":
                return new CGNetTangVariant(videoShareStatus);
            case "clientType":
                return new CGNetTangVariant(clientType);
            case "umsUserID":
                return new CGNetTangVariant(0);
            case "imagePath":
            case "department":
            case "jobTitle":
                return new CGNetTangVariant("");
            case "userCustomizedRoles":
                StringBuilder sb = new StringBuilder();
                for (String role : customizedRoles) {
                    sb.append(sb.length() == 0 ? "" : ";").append(role);
                }
                return new CGNetTangVariant(sb.toString());
            default:
                return null;
        }
    }
}
