package com.cydelix.sdk;

/**
 * What the meeting already holds when an invitation starts: the number of people already invited.
 */
public class HadInviteListBean {
    private int invitedCount;

    public int getInvitedCount() {
        return invitedCount;
    }

    public void setInvitedCount(int invitedCount) {
        this.invitedCount = invitedCount;
    }
}
