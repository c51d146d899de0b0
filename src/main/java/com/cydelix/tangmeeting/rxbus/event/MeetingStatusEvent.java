package com.cydelix.tangmeeting.rxbus.event;

/**
 * The meeting status text the host published (customized data key 66).
 */
public class MeetingStatusEvent {
    private String status;

    public MeetingStatusEvent(String status) {
        this.status = status;
    }
}
