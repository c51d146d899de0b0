// Stand-in for the native Tang conferencing engine (not served by any registry): join status codes.
package com.tang.gnettangsdk;

/** Status passed (as its swigValue()) to onConfJoined / onConfReconnected. */
public enum TANG_JOINCONF_STATUS {
    JOINCONFSTATUS_SUCCEEDED(0),
    JOINCONFSTATUS_NETWORKCONNECTFAILED(1),
    JOINCONFSTATUS_NETWORKAUTHFAILED(2),
    JOINCONFSTATUS_GETCONFINFOFAILED(3),
    JOINCONFSTATUS_GETUSERINFOFAILED(4),
    JOINCONFSTATUS_RECONNECTSUCCEEDED(5);

    private final int value;

    TANG_JOINCONF_STATUS(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }

    /** Throws IllegalArgumentException for a value that names no status. */
    public static TANG_JOINCONF_STATUS swigToEnum(int value) {
        for (TANG_JOINCONF_STATUS s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        throw new IllegalArgumentException("No enum " + TANG_JOINCONF_STATUS.class + " with value " + value);
    }
}
