package com.tang.gnettangsdkui.entity;

/**
 * State of my own telephone leg in the conference.
 */
public enum PhoneState {
    PhoneState_Disconnect   // 我的电话已挂断
}
