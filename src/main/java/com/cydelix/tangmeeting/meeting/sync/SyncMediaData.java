package com.cydelix.tangmeeting.meeting.sync;

/**
 * One item of a sync layout message: a "video" (of the member userid, stream id) or the
 * "desktop". Field names are those of the message's JSON.
 */
public class SyncMediaData {
    private String type;
    private long userid;
    private long id;

    public SyncMediaData(String type, long userid, long id) {
        this.type = type;
        this.userid = userid;
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public boolean isVideo() {
        return "video".equals(type);
    }
}
