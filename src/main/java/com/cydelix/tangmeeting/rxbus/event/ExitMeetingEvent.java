package com.cydelix.tangmeeting.rxbus.event;

/**
 * The user leaves the meeting while it is being joined.
 */
public class ExitMeetingEvent {
}
