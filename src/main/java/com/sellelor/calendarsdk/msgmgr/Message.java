package com.sellelor.calendarsdk.msgmgr;

import java.io.Serializable;

/**
 * SDK 内部以广播分发的一条消息，content 为消息内容（如 CallStateContent）
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    public Serializable content;

    public Message(Serializable content) {
        this.content = content;
    }
}
