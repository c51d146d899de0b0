package com.sellelor.calendarsdk.thrift;

/**
 * 用户的在线状态
 */
public enum PresenceType {
    ONLINE,
    BUSY,
    AWAY,
    OFFLINE
}
