// Stand-in for the native Tang conferencing engine (not served by any registry): video session callbacks.
package com.tang.gnettangsdk;

/** Events of the video session (each does nothing by default). */
public class IGNetTangVideoSessionSink {
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
    }

    /** A member started sharing a camera; the stream is known by its instance ID. */
    public void onVideoInstanceAdded(long instanceID, IGNetTangUser pUser) {
    }

    public void onVideoInstanceRemoved(long instanceID, IGNetTangUser pUser) {
    }

    /** Instance property "cameraIndex" (UINT) changed. */
    public void onVideoInstancePropertyChanged(long instanceID, String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
    }
}
