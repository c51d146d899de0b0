package com.cydelix.client.bean;

/**
 * One chat message of the meeting. A message to everybody has the receiver id 0 and the receiver
 * name "All".
 */
public class CbChatMessage {
    public static final String RECEIVER_ALL = "All";

    private long senderId;
    private String senderName;
    private long receiverId;
    private String receiverName;
    private String content;
    /** when the message was sent, in milliseconds */
    private long time;

    public CbChatMessage(long senderId, String senderName, long receiverId, String receiverName, String content, long time) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.receiverId = receiverId;
        this.receiverName = receiverName;
        this.content = content;
        this.time = time;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isToAll() {
        return RECEIVER_ALL.equals(receiverName);
    }
}
