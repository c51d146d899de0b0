package com.tang.gnettangsdkui.entity;

/**
 * Call signals the host passes in from its chat channel (CallFragment.HandleMessage).
 */
public enum MessageType {
    Reject,   // 对方拒绝接听
    Cancel    // 发起方在接听前取消了呼叫
}
