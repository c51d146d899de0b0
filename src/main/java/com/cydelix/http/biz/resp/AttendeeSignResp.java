package com.cydelix.http.biz.resp;

/**
 * Roll call state of one attendee: status "1" while the roll call is open, isSign 1 once signed,
 * currentTime is the server time in milliseconds.
 */
public class AttendeeSignResp {
    private String status;
    private int isSign;
    private long currentTime;

    public String getStatus() {
        return status;
    }

    public int getIsSign() {
        return isSign;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
