package com.cydelix.tangmeeting.meeting.video;

/**
 * A video slot of ViewManagerReplacement while the meeting is minimized: it only remembers which
 * user (-1 none) it would show.
 */
public class VideoViewReplacement {
    private long userId = -1;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
