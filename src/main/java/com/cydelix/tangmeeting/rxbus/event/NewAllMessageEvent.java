package com.cydelix.tangmeeting.rxbus.event;

/**
 * Whether an unread chat message to everybody is waiting.
 */
public class NewAllMessageEvent {
    private boolean hasMessage;

    public NewAllMessageEvent(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }
}
