package com.tang.gnettangsdkui.entity;

/**
 * Role of a user in the call: the one who started it or one who was called.
 */
public enum UserType {
    Originator,
    Recipient
}
