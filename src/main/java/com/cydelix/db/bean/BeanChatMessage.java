package com.cydelix.db.bean;

import com.cydelix.core.util.DateUtil;

import java.util.Date;

/**
 * A chat message of the meeting.
 */
public class BeanChatMessage {
    /** when the message was sent, in milliseconds */
    private long msgTime;

    /**
     * The day of the message, shown on the chat list's date line.
     */
    public String getMsgDate() {
        return DateUtil.getDateTime("yyyy-MM-dd", new Date(msgTime));
    }
}
