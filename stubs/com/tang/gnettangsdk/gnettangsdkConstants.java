// Stand-in for the native Tang conferencing engine (not served by any registry): engine constants.
package com.tang.gnettangsdk;

public interface gnettangsdkConstants {
    /** Config key for IGNetTangService.setGNetTangConfig: a BSTR folder the engine log is written to. */
    int GNETTANGCONFIG_SETAPPLOGPATH = 1;

    /** Bits of the UINT user property "role". The user who joins the stand-in conference holds both. */
    int USERROLE_HOST = 0x1;
    int USERROLE_PRESENTER = 0x2;

    /** Bits of the UINT user property "audioStatus" (0: no audio joined). */
    int AUDIOSTATUS_VOIP = 0x1;
    int AUDIOSTATUS_PSTN = 0x2;
    int AUDIOSTATUS_MUTE = 0x4;
    int AUDIOSTATUS_MUTEBYHOST = 0x8;
}
