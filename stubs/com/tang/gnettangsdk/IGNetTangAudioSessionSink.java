// Stand-in for the native Tang conferencing engine (not served by any registry): audio session callbacks.
package com.tang.gnettangsdk;

/** Events of the audio session (each does nothing by default). */
public class IGNetTangAudioSessionSink {
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
    }

    /** Session properties "conferMuteStatus" and "loudSpeakerStatus" (UINT 0/1). */
    public void onAudioPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
    }
}
