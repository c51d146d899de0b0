package com.cydelix.tangmeeting.rxbus.event;

/**
 * An invitation entry (department or contact) was removed from the selection.
 */
public class DelInvitationEvent {
}
