package com.cydelix.db.bean;

import com.cydelix.core.util.DateUtil;

import java.util.Date;

/**
 * A chat message of the meeting as the chat screen shows it.
 */
public class BeanChatMessage {
    private long senderId;
    private String senderName;
    private String content;
    /** when the message was sent, in milliseconds */
    private long msgTime;
    /** sent by this user */
    private boolean mine;

    public BeanChatMessage(long senderId, String senderName, String content, long msgTime, boolean mine) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.content = content;
        this.msgTime = msgTime;
        this.mine = mine;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getContent() {
        return content;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isMine() {
        return mine;
    }

    /**
     * The day of the message, shown on the chat list's date line.
     */
    public String getMsgDate() {
        return DateUtil.getDateTime("yyyy-MM-dd", new Date(msgTime));
    }

    /**
     * The time of day of the message, shown with it.
     */
    public String getMsgClock() {
        return DateUtil.getDateTime("HH:mm", new Date(msgTime));
    }
}
