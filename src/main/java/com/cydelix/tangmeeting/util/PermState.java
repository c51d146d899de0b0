package com.cydelix.tangmeeting.util;

/**
 * Outcome of a permission check: granted, refused for good, or asked for now (the answer comes to
 * the activity's onRequestPermissionsResult).
 */
public enum PermState {
    GRANTED,
    DENIED,
    REQUEST
}
