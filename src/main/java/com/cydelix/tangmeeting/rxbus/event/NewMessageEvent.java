package com.cydelix.tangmeeting.rxbus.event;

/**
 * Whether an unread private chat message from the user senderId is waiting.
 */
public class NewMessageEvent {
    private long senderId;
    private boolean newMessage;

    public NewMessageEvent(long senderId, boolean newMessage) {
        this.senderId = senderId;
        this.newMessage = newMessage;
    }

    public long getSenderId() {
        return senderId;
    }

    public boolean isNewMessage() {
        return newMessage;
    }
}
