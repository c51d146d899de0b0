package com.cydelix.tangmeeting.chat;

/**
 * Receives the text the user sends from the chat input bar.
 */
public interface OnMessageSendListener {
    void onMessageSend(String msg);
}
