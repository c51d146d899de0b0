// Stand-in for the native Tang conferencing engine (not served by any registry): the conference factory.
package com.tang.gnettangsdk;

import java.util.HashMap;
import java.util.Map;

/** Creates the conference (one at a time) and keeps engine-wide settings. */
public class IGNetTangService {
    private final Map<Integer, CGNetTangVariant> m_config = new HashMap<>();
    private IGNetTangConference m_conference = null;

    IGNetTangService() {
    }

    /** Stores a setting; GNETTANGCONFIG_SETAPPLOGPATH (BSTR) also starts the engine log file there. */
    public synchronized int setGNetTangConfig(int configKey, CGNetTangVariant value) {
        if (value == null) {
            return -1;
        }
        m_config.put(configKey, value.copy());
        if (configKey == gnettangsdkConstants.GNETTANGCONFIG_SETAPPLOGPATH) {
            GNetTangLogger.setLogFolder(value.getPUtf8Val());
        }
        GNetTangLogger.info("setGNetTangConfig " + configKey + " = " + value);
        return 0;
    }

    /**
     * Returns the new conference, or null when the join key is empty, the sink is missing or a
     * conference already exists (delete it first).
     */
    public synchronized IGNetTangConference createGNetTangConference(String joinKey, IGNetTangConferenceSink sink) {
        if (joinKey == null || joinKey.length() == 0 || sink == null) {
            GNetTangLogger.info("createGNetTangConference refused: empty join key or no sink");
            return null;
        }
        if (m_conference != null) {
            GNetTangLogger.info("createGNetTangConference refused: a conference already exists");
            return null;
        }
        m_conference = new IGNetTangConference(joinKey, sink);
        GNetTangLogger.info("createGNetTangConference confID " + m_conference.getConfID());
        return m_conference;
    }

    /** The conference created last and not deleted, or null (for playing the other clients' part). */
    public synchronized IGNetTangConference getConference() {
        return m_conference;
    }

    /** Drops the conference: its sessions close silently and no further callback reaches its sink. */
    public int deleteGNetTangConference(IGNetTangConference conference) {
        synchronized (this) {
            if (conference == null || conference != m_conference) {
                return -1;
            }
            m_conference = null;
        }
        conference.destroy();
        GNetTangLogger.info("deleteGNetTangConference confID " + conference.getConfID());
        return 0;
    }
}
