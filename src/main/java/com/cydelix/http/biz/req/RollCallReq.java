/*
 * Holds the request body that checkIn and getAttendeeSign post: the conference id, the roll-call
 * opening time, and one attendee's identifiers nested under attendeeSign.
 */
package com.cydelix.http.biz.req;

public class RollCallReq {
    /**
     * Stays null until setAttendeeSign is called; no setter accepts a ready-made AttendeeSign.
     */
    private AttendeeSign attendeeSign;
    private String tempConferenceId;
    private String openRollcallTime;

    public AttendeeSign getAttendeeSign() {
        return attendeeSign;
    }

    /**
     * Builds a fresh AttendeeSign from the three values, replacing any earlier one. Because
     * AttendeeSign is a non-static inner class, each instance is tied to this RollCallReq.
     */
    public void setAttendeeSign(String tempUserId, String email, String mobile) {
        this.attendeeSign = new AttendeeSign(tempUserId, email, mobile);
    }

    public String getTempConferenceId() {
        return tempConferenceId;
    }

    public void setTempConferenceId(String tempConferenceId) {
        this.tempConferenceId = tempConferenceId;
    }

    public String getOpenRollcallTime() {
        return openRollcallTime;
    }

    public void setOpenRollcallTime(String openRollcallTime) {
        this.openRollcallTime = openRollcallTime;
    }

    /**
     * Carries the attendee's temporary user id, email and mobile. The constructor stores each
     * value as given, so any of them may be null.
     */
    class AttendeeSign {
        private String tempUserId;
        private String email;
        private String mobile;

        public AttendeeSign(String tempUserId, String email, String mobile) {
            this.tempUserId = tempUserId;
            this.email = email;
            this.mobile = mobile;
        }

        public String getTempUserId() {
            return tempUserId;
        }

        public void setTempUserId(String tempUserId) {
            this.tempUserId = tempUserId;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
