package com.cydelix.tangmeeting.rxbus.event;

/**
 * The number of selected invitations changed.
 */
public class InvitationCountEvent {
}
