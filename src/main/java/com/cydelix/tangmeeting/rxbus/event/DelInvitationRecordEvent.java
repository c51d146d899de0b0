package com.cydelix.tangmeeting.rxbus.event;

/**
 * A selected invitation record was removed; lists of the selection reload.
 */
public class DelInvitationRecordEvent {
}
