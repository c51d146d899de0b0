// Stand-in for the native Tang conferencing engine (not served by any registry): the audio session.
package com.tang.gnettangsdk;

/**
 * Audio of the conference. No sound is captured or played: joining VoIP, muting and unmuting
 * change the member's "audioStatus" (AUDIOSTATUS_* bits), reported through the conference sink's
 * onUserPropertyChanged. There is no telephone network, so a phone call fails with a session error.
 */
public class IGNetTangAudioSession extends IGNetTangBaseSession {
    private static final long MUTE_BITS = gnettangsdkConstants.AUDIOSTATUS_MUTE | gnettangsdkConstants.AUDIOSTATUS_MUTEBYHOST;
    private static final long OPEN_BITS = gnettangsdkConstants.AUDIOSTATUS_VOIP | gnettangsdkConstants.AUDIOSTATUS_PSTN;
    private volatile IGNetTangAudioSessionSink m_sink = null;

    IGNetTangAudioSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
        m_props.put("conferMuteStatus", CGNetTangVariant.ofUint(0));
        m_props.put("loudSpeakerStatus", CGNetTangVariant.ofUint(0));
    }

    public void setSessionCallback(IGNetTangAudioSessionSink sink) {
        m_sink = sink;
    }

    /** Joins the local user's audio by VoIP; muted by host when the whole conference is muted and it is not host. */
    public synchronized int startVoip() {
        IGNetTangUser me = m_conf.getMyself();
        if (m_closed) {
            return -1;
        }
        long status = me.uint("audioStatus");
        if ((status & gnettangsdkConstants.AUDIOSTATUS_VOIP) != 0) {
            return 0;
        }
        long next = (status & ~OPEN_BITS) | gnettangsdkConstants.AUDIOSTATUS_VOIP;
        if (m_props.getUint("conferMuteStatus") != 0 && !me.isHost()) {
            next |= MUTE_BITS;
        }
        m_conf.changeUserProperty(me, "audioStatus", CGNetTangVariant.ofUint(next));
        return 0;
    }

    /** Leaves VoIP; -1 when the local user was not on VoIP. */
    public synchronized int stopVoip() {
        IGNetTangUser me = m_conf.getMyself();
        if (m_closed || (me.uint("audioStatus") & gnettangsdkConstants.AUDIOSTATUS_VOIP) == 0) {
            return -1;
        }
        m_conf.changeUserProperty(me, "audioStatus", CGNetTangVariant.ofUint(0));
        return 0;
    }

    /** Muting someone else needs the host role; -1 for an unknown member or one without audio. */
    public synchronized int muteUser(long userID) {
        IGNetTangUser me = m_conf.getMyself();
        IGNetTangUser user = m_conf.getUserByID(userID);
        if (m_closed || user == null || (user.uint("audioStatus") & OPEN_BITS) == 0) {
            return -1;
        }
        long bits = gnettangsdkConstants.AUDIOSTATUS_MUTE;
        if (user != me) {
            if (!me.isHost()) {
                return -1;
            }
            bits |= gnettangsdkConstants.AUDIOSTATUS_MUTEBYHOST;
        }
        m_conf.changeUserProperty(user, "audioStatus", CGNetTangVariant.ofUint(user.uint("audioStatus") | bits));
        return 0;
    }

    /** Unmuting someone else, or oneself when muted by the host, needs the host role. */
    public synchronized int unMuteUser(long userID) {
        IGNetTangUser me = m_conf.getMyself();
        IGNetTangUser user = m_conf.getUserByID(userID);
        if (m_closed || user == null) {
            return -1;
        }
        long status = user.uint("audioStatus");
        if (!me.isHost() && (user != me || (status & gnettangsdkConstants.AUDIOSTATUS_MUTEBYHOST) != 0)) {
            return -1;
        }
        m_conf.changeUserProperty(user, "audioStatus", CGNetTangVariant.ofUint(status & ~MUTE_BITS));
        return 0;
    }

    /** Host only: sets "conferMuteStatus" to 1 and mutes every other member with audio. */
    public synchronized int muteAll() {
        return setConferMute(true);
    }

    /** Host only: sets "conferMuteStatus" to 0 and unmutes the members the host had muted. */
    public synchronized int unMuteAll() {
        return setConferMute(false);
    }

    /** Only records the choice in "loudSpeakerStatus"; no audio route is touched. */
    public synchronized int enableLoudSpeaker(boolean enable) {
        if (m_closed) {
            return -1;
        }
        changeProperty("loudSpeakerStatus", CGNetTangVariant.ofUint(enable ? 1 : 0));
        return 0;
    }

    /** There is no telephone network: reports a session error (status "noPhoneNetwork", the number as description). */
    public int callPhone(String phoneNumber) {
        if (m_closed || phoneNumber == null || phoneNumber.length() == 0) {
            return -1;
        }
        m_conf.reportSessionError(this, "noPhoneNetwork", phoneNumber);
        return 0;
    }

    /** No phone call is ever connected, so there is none to hang up: always -1. */
    public int hangUpPhone(String phoneNumber) {
        return -1;
    }

    private int setConferMute(boolean mute) {
        IGNetTangUser me = m_conf.getMyself();
        if (m_closed || !me.isHost()) {
            return -1;
        }
        changeProperty("conferMuteStatus", CGNetTangVariant.ofUint(mute ? 1 : 0));
        for (IGNetTangUser user : m_conf.usersSnapshot()) {
            long status = user.uint("audioStatus");
            if (user == me || (status & OPEN_BITS) == 0) {
                continue;
            }
            long next = mute ? (status | MUTE_BITS) : (status & ~MUTE_BITS);
            m_conf.changeUserProperty(user, "audioStatus", CGNetTangVariant.ofUint(next));
        }
        return 0;
    }

    @Override
    void deliverPropertyChanged(String propName, CGNetTangVariant oldValue, CGNetTangVariant newValue) {
        IGNetTangAudioSessionSink sink = m_sink;
        if (sink != null) {
            sink.onAudioPropertyChanged(propName, oldValue, newValue);
        }
    }

    @Override
    void deliverError(CGNetTangSessionErrorInfo info) {
        IGNetTangAudioSessionSink sink = m_sink;
        if (sink != null && !m_closed) {
            sink.onSessionErrorHandle(info);
        }
    }

    @Override
    void closeInternal(boolean notifyUsers) {
        super.closeInternal(notifyUsers);
        if (notifyUsers) {
            for (IGNetTangUser user : m_conf.usersSnapshot()) {
                if ((user.uint("audioStatus") & OPEN_BITS) != 0) {
                    m_conf.changeUserProperty(user, "audioStatus", CGNetTangVariant.ofUint(0));
                }
            }
        }
    }
}
