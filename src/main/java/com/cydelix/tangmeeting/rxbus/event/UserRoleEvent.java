package com.cydelix.tangmeeting.rxbus.event;

/**
 * The host allowed or forbade this user to chat.
 */
public class UserRoleEvent {
    private boolean allowChat;

    public UserRoleEvent(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public boolean isAllowChat() {
        return allowChat;
    }
}
