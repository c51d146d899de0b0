// Stand-in for the native Tang conferencing engine (not served by any registry): leave reasons.
package com.tang.gnettangsdk;

/** Reason passed (as its swigValue()) to onConfLeft / onConfEnded. */
public enum TANG_LEFTCONF_REASON {
    LEFTCONFREASON_SELFLEFT(0),
    LEFTCONFREASON_HOSTKICKOUT(1),
    LEFTCONFREASON_HOSTENDMEETING(2),
    LEFTCONFREASON_NETWORKDISCONNECT(3);

    private final int value;

    TANG_LEFTCONF_REASON(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }

    /** Throws IllegalArgumentException for a value that names no reason. */
    public static TANG_LEFTCONF_REASON swigToEnum(int value) {
        for (TANG_LEFTCONF_REASON r : values()) {
            if (r.value == value) {
                return r;
            }
        }
        throw new IllegalArgumentException("No enum " + TANG_LEFTCONF_REASON.class + " with value " + value);
    }
}
