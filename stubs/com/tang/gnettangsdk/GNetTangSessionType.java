// Stand-in for the native Tang conferencing engine (not served by any registry): session kinds.
package com.tang.gnettangsdk;

/** Kinds of session a conference can open; swigValue() is the bit index used in "createSessionReady". */
public enum GNetTangSessionType {
    TMC_SESSIONTYPE_AUDIO(1),
    TMC_SESSIONTYPE_VIDEO(2),
    TMC_SESSIONTYPE_DESKTOP(3),
    TMC_SESSIONTYPE_WHITEBOARD(4);

    private final int value;

    GNetTangSessionType(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
