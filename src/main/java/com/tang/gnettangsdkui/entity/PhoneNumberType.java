package com.tang.gnettangsdkui.entity;

/**
 * Kind of the phone number bound to a user. A PBX number is handed to the host instead of being
 * dialled by the conference.
 */
public enum PhoneNumberType {
    MOBILE,
    PBX
}
