package com.cydelix.tangmeeting.rxbus.event;

/**
 * The number of users who joined the meeting changed.
 */
public class UserListChangeEvent {
    private int joinUserCount;

    public UserListChangeEvent(int joinUserCount) {
        this.joinUserCount = joinUserCount;
    }

    public int getJoinUserCount() {
        return joinUserCount;
    }
}
