// Stand-in for the native Tang conferencing engine (not served by any registry): what every session shares.
package com.tang.gnettangsdk;

/**
 * A session of the conference. Its properties are read back by getPropertyValue; a change is
 * reported (posted) to the session's own sink where its kind has a property callback.
 */
public class IGNetTangBaseSession {
    final IGNetTangConference m_conf;
    final TangPropertyStore m_props = new TangPropertyStore();
    volatile boolean m_closed = false;
    private final int m_sessionID;
    private final GNetTangSessionType m_sessionType;

    IGNetTangBaseSession(IGNetTangConference conf, int sessionID, GNetTangSessionType sessionType) {
        m_conf = conf;
        m_sessionID = sessionID;
        m_sessionType = sessionType;
    }

    public int getSessionID() {
        return m_sessionID;
    }

    public GNetTangSessionType getSessionType() {
        return m_sessionType;
    }

    public int getPropertyValue(String propName, CGNetTangVariant value) {
        return m_props.get(propName, value);
    }

    /** -1 once the session is closed. */
    public int setPropertyValue(String propName, CGNetTangVariant value) {
        if (m_closed || propName == null || value == null) {
            return -1;
        }
        changeProperty(propName, value);
        return 0;
    }

    void changeProperty(final String propName, CGNetTangVariant value) {
        final CGNetTangVariant old = m_props.put(propName, value);
        if (old == null) {
            return;
        }
        final CGNetTangVariant now = value.copy();
        GNetTangLogger.info("session " + m_sessionID + " property " + propName + ": " + old + " -> " + now);
        postToSink(new Runnable() {
            @Override
            public void run() {
                deliverPropertyChanged(propName, old, now);
            }
        });
    }

    /** Posts r to the main looper; dropped if the session closes meanwhile. */
    void postToSink(final Runnable r) {
        m_conf.post(new Runnable() {
            @Override
            public void run() {
                if (!m_closed) {
                    r.run();
                }
            }
        });
    }

    void deliverPropertyChanged(String propName, CGNetTangVariant oldValue, CGNetTangVariant newValue) {
    }

    void deliverError(CGNetTangSessionErrorInfo info) {
    }

    /** notifyUsers: report the members' state this session held (audio, video) as reset. */
    void closeInternal(boolean notifyUsers) {
        m_closed = true;
    }
}
