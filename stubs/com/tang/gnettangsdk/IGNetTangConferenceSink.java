// Stand-in for the native Tang conferencing engine (not served by any registry): conference callbacks.
package com.tang.gnettangsdk;

/** Receives the events of one conference; override what you need (each does nothing by default). */
public class IGNetTangConferenceSink {
    /** A session failed; also reported to the session's own sink. */
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
    }

    /** statusCode: a TANG_JOINCONF_STATUS swigValue. */
    public void onConfJoined(int statusCode) {
    }

    /** statusCode: a TANG_LEFTCONF_REASON swigValue. */
    public void onConfLeft(int statusCode) {
    }

    /** statusCode: a TANG_LEFTCONF_REASON swigValue. */
    public void onConfEnded(int statusCode) {
    }

    /** statusCode: a TANG_JOINCONF_STATUS swigValue. */
    public void onConfReconnected(int statusCode) {
    }

    public void onSessionCreated(GNetTangSessionType sessionType, IGNetTangBaseSession pTangSession, int statusCode) {
    }

    public void onSessionClosed(GNetTangSessionType sessionType, int sessionID) {
    }

    public void onConfPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
    }

    public void onUserAdded(IGNetTangUser pUser) {
    }

    public void onUserRemoved(IGNetTangUser pUser) {
    }

    public void onUserPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue, IGNetTangUser pUser) {
    }
}
