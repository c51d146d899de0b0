package com.tang.gnettangsdkui.entity;

/**
 * How a member's voice reaches the conference.
 */
public enum VoiceType {
    NONE,   // 未接入语音
    VOIP,   // 网络语音
    TEL     // 电话
}
