package com.cydelix.tangmeeting.rxbus.event;

/**
 * The login is a trial account; applyed tells whether it has already applied for a full one.
 */
public class TrailUserStateEvent {
    private boolean applyed;

    public TrailUserStateEvent(boolean applyed) {
        this.applyed = applyed;
    }

    public boolean isApplyed() {
        return applyed;
    }
}
