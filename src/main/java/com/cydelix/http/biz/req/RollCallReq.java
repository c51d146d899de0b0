package com.cydelix.http.biz.req;

/**
 * Body of the roll call calls (conference/rollcall/qsSign and qsGetAttendeeSign). A roll call is
 * identified by the temporary conference id and its open time.
 */
public class RollCallReq {
    private String openRollcallTime;
    private String tempConferenceId;
    private String conferenceId;
    private String userId;
    private AttendeeSign attendeeSign;

    public void setOpenRollcallTime(String openRollcallTime) {
        this.openRollcallTime = openRollcallTime;
    }

    public void setTempConferenceId(String tempConferenceId) {
        this.tempConferenceId = tempConferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The attendee in the meeting: its meeting user id, e-mail and mobile.
     */
    public void setAttendeeSign(String userId, String email, String mobile) {
        this.attendeeSign = new AttendeeSign(userId, email, mobile);
    }

    private static class AttendeeSign {
        private String userId;
        private String email;
        private String mobile;

        AttendeeSign(String userId, String email, String mobile) {
            this.userId = userId;
            this.email = email;
            this.mobile = mobile;
        }
    }
}
