// Stand-in for the native Tang conferencing engine (not served by any registry): variant value types.
package com.tang.gnettangsdk;

/** Type tag of a CGNetTangVariant (its getVt()). */
public enum TANG_VARENUM {
    TANG_VT_EMPTY(0),
    TANG_VT_I4(3),
    TANG_VT_BSTR(8),
    TANG_VT_BOOL(11),
    TANG_VT_UINT(23);

    private final int value;

    TANG_VARENUM(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }

    /** Throws IllegalArgumentException for a value that names no type. */
    public static TANG_VARENUM swigToEnum(int value) {
        for (TANG_VARENUM t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("No enum " + TANG_VARENUM.class + " with value " + value);
    }
}
