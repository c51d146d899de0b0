package com.cydelix.client.bean;

/**
 * One chat message of the meeting. A message to everybody has the receiver name "All".
 */
public class CbChatMessage {
    private long senderId;
    private String receiverName;

    public long getSenderId() {
        return senderId;
    }

    public String getReceiverName() {
        return receiverName;
    }
}
