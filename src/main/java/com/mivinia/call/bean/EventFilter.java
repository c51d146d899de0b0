package com.mivinia.call.bean;

/**
 * EventBus 事件：tag 表示发送方，type 表示事件类型
 */
public class EventFilter {

    public final String tag;
    public final int type;

    public EventFilter(String tag, int type) {
        this.tag = tag;
        this.type = type;
    }
}
