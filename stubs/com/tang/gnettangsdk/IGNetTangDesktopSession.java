// Stand-in for the native Tang conferencing engine (not served by any registry): the desktop-sharing session.
package com.tang.gnettangsdk;

/**
 * Desktop sharing as bookkeeping only (no screen is captured): session property "sharerUserID"
 * (UINT, 0 when nobody shares) names the member sharing.
 */
public class IGNetTangDesktopSession extends IGNetTangBaseSession {
    private volatile IGNetTangDesktopSessionSink m_sink = null;

    IGNetTangDesktopSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
        m_props.put("sharerUserID", CGNetTangVariant.ofUint(0));
    }

    public void setSessionCallback(IGNetTangDesktopSessionSink sink) {
        m_sink = sink;
    }

    /** The local user starts sharing; -1 while someone shares already. */
    public synchronized int startShare() {
        final long me = m_conf.getMyself().getUserID();
        if (m_closed || m_props.getUint("sharerUserID") != 0) {
            return -1;
        }
        changeProperty("sharerUserID", CGNetTangVariant.ofUint(me));
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangDesktopSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onDesktopShareStarted(me);
                }
            }
        });
        return 0;
    }

    /** -1 when the local user is not sharing. */
    public synchronized int stopShare() {
        final long me = m_conf.getMyself().getUserID();
        if (m_closed || m_props.getUint("sharerUserID") != me) {
            return -1;
        }
        changeProperty("sharerUserID", CGNetTangVariant.ofUint(0));
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangDesktopSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onDesktopShareStopped(me);
                }
            }
        });
        return 0;
    }

    public boolean isSharing() {
        return m_props.getUint("sharerUserID") != 0;
    }

    @Override
    void deliverError(CGNetTangSessionErrorInfo info) {
        IGNetTangDesktopSessionSink sink = m_sink;
        if (sink != null && !m_closed) {
            sink.onSessionErrorHandle(info);
        }
    }
}
