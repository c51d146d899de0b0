package com.cydelix.tangmeeting.rxbus.event;

/**
 * The meeting is over: every meeting screen closes.
 */
public class FinishMeetingEvent {
}
