// Stand-in for the native Tang conferencing engine (not served by any registry): desktop session callbacks.
package com.tang.gnettangsdk;

/** Events of the desktop-sharing session (each does nothing by default). */
public class IGNetTangDesktopSessionSink {
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
    }

    public void onDesktopShareStarted(long userID) {
    }

    public void onDesktopShareStopped(long userID) {
    }
}
