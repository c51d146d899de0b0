package com.cydelix.client.bean;

/**
 * An audio session property change: which property changed, and the audio state after it.
 */
public class CbAudioProperty {

    public enum AudioPropertyChangeType {
        conferMuteStatus,
        devicePermission,
        loudSpeakerStatus
    }

    private AudioPropertyChangeType changeType;
    private long conferMuteStatus;
    private boolean devicePermission;
    private boolean loudSpeakerStatus;

    public CbAudioProperty(AudioPropertyChangeType changeType, long conferMuteStatus, boolean devicePermission,
                           boolean loudSpeakerStatus) {
        this.changeType = changeType;
        this.conferMuteStatus = conferMuteStatus;
        this.devicePermission = devicePermission;
        this.loudSpeakerStatus = loudSpeakerStatus;
    }

    public AudioPropertyChangeType getChangeType() {
        return changeType;
    }

    public long getConferMuteStatus() {
        return conferMuteStatus;
    }

    public boolean getDevicePermission() {
        return devicePermission;
    }

    public boolean isLoudSpeakerStatus() {
        return loudSpeakerStatus;
    }
}
