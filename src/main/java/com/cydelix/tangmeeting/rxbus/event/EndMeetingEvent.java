package com.cydelix.tangmeeting.rxbus.event;

/**
 * The meeting was ended for this user (by the host, or the user was put out); message says why.
 */
public class EndMeetingEvent {
    private String message;

    public EndMeetingEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
