// Stand-in for the native Tang conferencing engine (not served by any registry): one conference, in memory.
package com.tang.gnettangsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One conference kept in memory; there is no server, so joining always succeeds and the local
 * user ("myself", host and presenter) is its only member until addRemoteUser plays another
 * client joining (removeRemoteUser its leaving); dropNetwork plays a lost connection.
 *
 * Events, posted to the main looper: joinConf gives onConfJoined(SUCCEEDED) with myself already in
 * the user list, then onUserAdded(myself), then conference property changes "confDataReady" and
 * "userDataReady" (UINT 0 to 1), "status" (UINT 0 to 1) and "createSessionReady" (UINT mask with
 * bit 1 << type.swigValue() set for every session type). leaveConf / endConf close the open
 * sessions (onSessionClosed each), then give onConfLeft / onConfEnded(SELFLEFT).
 * createSession / closeSession report onSessionCreated / onSessionClosed synchronously.
 * Conference properties: "confID" (UINT), "joinKey" (BSTR), "type" (UINT, 1: audio/video meeting,
 * 2 would be a pure data conference), "hostID" (UINT), "locked" (UINT), the four above, and any
 * name set with setPropertyValue.
 */
public class IGNetTangConference {
    private static final int STATE_IDLE = 0;
    private static final int STATE_JOINING = 1;
    private static final int STATE_JOINED = 2;
    private static final int STATE_LEAVING = 3;
    private static final int STATE_LEFT = 4;
    private static final int STATE_DISCONNECTED = 5;
    private static long s_nextUserID = 10001;

    private final Object m_lock = new Object();
    private final long m_confID;
    private final IGNetTangConferenceSink m_sink;
    private final TangPropertyStore m_props = new TangPropertyStore();
    private final IGNetTangUser m_myself;
    private final List<IGNetTangUser> m_users = new ArrayList<>();
    private final Map<Integer, IGNetTangBaseSession> m_sessions = new LinkedHashMap<>();
    private int m_nextSessionID = 1;
    private long m_nextInstanceID = 1;
    private int m_nextMessageID = 1;
    private int m_state = STATE_IDLE;
    private volatile boolean m_destroyed = false;
    private IGNetTangWhiteboardSession m_focusedWhiteboard = null;

    IGNetTangConference(String joinKey, IGNetTangConferenceSink sink) {
        long id = joinKey.hashCode() & 0x7FFFFFFFL;
        m_confID = id == 0 ? 1 : id;
        m_sink = sink;
        long myID;
        synchronized (IGNetTangConference.class) {
            myID = s_nextUserID++;
        }
        m_myself = new IGNetTangUser(this, myID, "",
                gnettangsdkConstants.USERROLE_HOST | gnettangsdkConstants.USERROLE_PRESENTER);
        m_props.put("confID", CGNetTangVariant.ofUint(m_confID));
        m_props.put("joinKey", new CGNetTangVariant(joinKey));
        m_props.put("type", CGNetTangVariant.ofUint(1));
        m_props.put("hostID", CGNetTangVariant.ofUint(myID));
        m_props.put("locked", CGNetTangVariant.ofUint(0));
        resetReadyProperties();
    }

    /** 0 when the join was started (the outcome arrives in onConfJoined); -1 when joining or joined already. */
    public int joinConf() {
        synchronized (m_lock) {
            if (m_destroyed || (m_state != STATE_IDLE && m_state != STATE_LEFT)) {
                return -1;
            }
            m_state = STATE_JOINING;
        }
        GNetTangLogger.info("IGNetTangConference.joinConf confID " + m_confID);
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (m_lock) {
                    if (m_state != STATE_JOINING) {
                        return;
                    }
                    m_state = STATE_JOINED;
                    m_users.clear();
                    m_users.add(m_myself);
                }
                m_sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED.swigValue());
                if (!isJoined()) {
                    return;
                }
                m_sink.onUserAdded(m_myself);
                if (!isJoined()) {
                    return;
                }
                announceReady();
            }
        });
        return 0;
    }

    /**
     * The network drops (played for the engine, which has none): the open sessions close without
     * reports, the members' audio and video fall back, the ready properties reset, and
     * onConfLeft(NETWORKDISCONNECT) is reported; reconnectConf joins again. -1 when not joined.
     */
    public int dropNetwork() {
        List<IGNetTangBaseSession> open;
        synchronized (m_lock) {
            if (m_destroyed || m_state != STATE_JOINED) {
                return -1;
            }
            m_state = STATE_DISCONNECTED;
            open = new ArrayList<>(m_sessions.values());
            m_sessions.clear();
            m_focusedWhiteboard = null;
        }
        for (IGNetTangBaseSession s : open) {
            s.closeInternal(true);
        }
        resetReadyProperties();
        GNetTangLogger.info("IGNetTangConference network lost, confID " + m_confID);
        post(new Runnable() {
            @Override
            public void run() {
                m_sink.onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT.swigValue());
            }
        });
        return 0;
    }

    private void announceReady() {
        if (!isJoined()) {
            return;
        }
        changeConfProperty("confDataReady", CGNetTangVariant.ofUint(1));
        changeConfProperty("userDataReady", CGNetTangVariant.ofUint(1));
        changeConfProperty("status", CGNetTangVariant.ofUint(1));
        long mask = 0;
        for (GNetTangSessionType t : GNetTangSessionType.values()) {
            mask |= 1L << t.swigValue();
        }
        changeConfProperty("createSessionReady", CGNetTangVariant.ofUint(mask));
    }

    /** 0 when leaving was started (onConfLeft follows); -1 when not joined. */
    public int leaveConf() {
        return startLeave(false);
    }

    /** Ends the meeting for everyone; only the host may. 0 when started (onConfEnded follows), else -1. */
    public int endConf() {
        if (!m_myself.isHost()) {
            return -1;
        }
        return startLeave(true);
    }

    /**
     * A joined conference reports RECONNECTSUCCEEDED. After dropNetwork it joins again: it reports
     * RECONNECTSUCCEEDED, then the ready properties as joinConf does (the sessions are created
     * anew).
     */
    public int reconnectConf() {
        boolean rejoin;
        synchronized (m_lock) {
            rejoin = !m_destroyed && m_state == STATE_DISCONNECTED;
            if (rejoin) {
                m_state = STATE_JOINED;
            }
        }
        if (rejoin) {
            post(new Runnable() {
                @Override
                public void run() {
                    m_sink.onConfReconnected(TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED.swigValue());
                    announceReady();
                }
            });
            return 0;
        }
        if (!isJoined()) {
            return -1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (isJoined()) {
                    m_sink.onConfReconnected(TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED.swigValue());
                }
            }
        });
        return 0;
    }

    public long getConfID() {
        return m_confID;
    }

    /**
     * Opens a session and reports onSessionCreated before returning its ID. Audio, video and
     * desktop exist once per conference (asking again returns the open one's ID, without a new
     * report); each call opens a new whiteboard. Returns 0 when the conference is not joined.
     */
    public int createSession(GNetTangSessionType sessionType) {
        if (sessionType == null) {
            return 0;
        }
        IGNetTangBaseSession session;
        synchronized (m_lock) {
            if (m_destroyed || m_state != STATE_JOINED) {
                return 0;
            }
            if (sessionType != GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD) {
                for (IGNetTangBaseSession s : m_sessions.values()) {
                    if (s.getSessionType() == sessionType) {
                        return s.getSessionID();
                    }
                }
            }
            int id = m_nextSessionID++;
            switch (sessionType) {
                case TMC_SESSIONTYPE_AUDIO:
                    session = new IGNetTangAudioSession(this, id);
                    break;
                case TMC_SESSIONTYPE_VIDEO:
                    session = new IGNetTangVideoSession(this, id);
                    break;
                case TMC_SESSIONTYPE_DESKTOP:
                    session = new IGNetTangDesktopSession(this, id);
                    break;
                default:
                    session = new IGNetTangWhiteboardSession(this, id);
                    break;
            }
            m_sessions.put(id, session);
        }
        GNetTangLogger.info("IGNetTangConference.createSession " + sessionType + " id " + session.getSessionID());
        m_sink.onSessionCreated(sessionType, session, 0);
        return session.getSessionID();
    }

    /** Closes the session and reports onSessionClosed before returning; -1 for an unknown ID. */
    public int closeSession(int sessionID) {
        IGNetTangBaseSession session;
        synchronized (m_lock) {
            session = m_sessions.remove(sessionID);
            if (session == null) {
                return -1;
            }
            if (m_focusedWhiteboard == session) {
                m_focusedWhiteboard = null;
            }
        }
        session.closeInternal(true);
        GNetTangLogger.info("IGNetTangConference.closeSession " + session.getSessionType() + " id " + sessionID);
        m_sink.onSessionClosed(session.getSessionType(), sessionID);
        return 0;
    }

    public IGNetTangBaseSession getSession(int sessionID) {
        synchronized (m_lock) {
            return m_sessions.get(sessionID);
        }
    }

    public int getPropertyValue(String propName, CGNetTangVariant value) {
        return m_props.get(propName, value);
    }

    /** Stores the value (read back by getPropertyValue); a change is reported when joined. -1 for "confID". */
    public int setPropertyValue(String propName, CGNetTangVariant value) {
        if (propName == null || value == null || "confID".equals(propName)) {
            return -1;
        }
        changeConfProperty(propName, value);
        return 0;
    }

    public long getUserCount() {
        synchronized (m_lock) {
            return m_users.size();
        }
    }

    public IGNetTangUser getUserByIndex(int index) {
        synchronized (m_lock) {
            return index >= 0 && index < m_users.size() ? m_users.get(index) : null;
        }
    }

    public IGNetTangUser getUserByID(long userID) {
        synchronized (m_lock) {
            for (IGNetTangUser u : m_users) {
                if (u.getUserID() == userID) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * Another client joins the conference (the stand-in has no server to hear of it from): the
     * member is added with no role and reported through onUserAdded. Null when not joined.
     */
    public IGNetTangUser addRemoteUser(String userName) {
        final IGNetTangUser user;
        synchronized (m_lock) {
            if (m_destroyed || m_state != STATE_JOINED) {
                return null;
            }
            synchronized (IGNetTangConference.class) {
                user = new IGNetTangUser(this, s_nextUserID++, userName, 0);
            }
            m_users.add(user);
        }
        GNetTangLogger.info("remote user " + user.getUserID() + " joined");
        post(new Runnable() {
            @Override
            public void run() {
                m_sink.onUserAdded(user);
            }
        });
        return user;
    }

    /** Another client leaves: the member is removed and reported through onUserRemoved; -1 for myself or an unknown ID. */
    public int removeRemoteUser(long userID) {
        final IGNetTangUser user = getUserByID(userID);
        synchronized (m_lock) {
            if (user == null || user == m_myself || !m_users.remove(user)) {
                return -1;
            }
        }
        GNetTangLogger.info("remote user " + userID + " left");
        post(new Runnable() {
            @Override
            public void run() {
                m_sink.onUserRemoved(user);
            }
        });
        return 0;
    }

    /** The local user; available (for setting its properties) before joining. */
    public IGNetTangUser getMyself() {
        return m_myself;
    }

    // ---- engine internals ----

    private int startLeave(final boolean end) {
        synchronized (m_lock) {
            if (m_destroyed || m_state != STATE_JOINED) {
                return -1;
            }
            m_state = STATE_LEAVING;
        }
        GNetTangLogger.info("IGNetTangConference." + (end ? "endConf" : "leaveConf") + " confID " + m_confID);
        post(new Runnable() {
            @Override
            public void run() {
                List<IGNetTangBaseSession> open;
                synchronized (m_lock) {
                    open = new ArrayList<>(m_sessions.values());
                    m_sessions.clear();
                    m_focusedWhiteboard = null;
                }
                for (IGNetTangBaseSession s : open) {
                    s.closeInternal(false);
                    m_sink.onSessionClosed(s.getSessionType(), s.getSessionID());
                    if (m_destroyed) {
                        return;
                    }
                }
                synchronized (m_lock) {
                    m_users.clear();
                    m_state = STATE_LEFT;
                }
                resetReadyProperties();
                int reason = TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue();
                if (end) {
                    m_sink.onConfEnded(reason);
                } else {
                    m_sink.onConfLeft(reason);
                }
            }
        });
        return 0;
    }

    private void resetReadyProperties() {
        m_props.put("status", CGNetTangVariant.ofUint(0));
        m_props.put("confDataReady", CGNetTangVariant.ofUint(0));
        m_props.put("userDataReady", CGNetTangVariant.ofUint(0));
        m_props.put("createSessionReady", CGNetTangVariant.ofUint(0));
    }

    /** Called when the service deletes this conference: sessions close silently, callbacks stop. */
    void destroy() {
        List<IGNetTangBaseSession> open;
        synchronized (m_lock) {
            m_destroyed = true;
            open = new ArrayList<>(m_sessions.values());
            m_sessions.clear();
            m_users.clear();
            m_focusedWhiteboard = null;
        }
        for (IGNetTangBaseSession s : open) {
            s.closeInternal(false);
        }
    }

    boolean isJoined() {
        synchronized (m_lock) {
            return !m_destroyed && m_state == STATE_JOINED;
        }
    }

    /** Posts r to the main looper; it is dropped if the conference is deleted meanwhile. */
    void post(final Runnable r) {
        GNetTangSDKWrapper.post(new Runnable() {
            @Override
            public void run() {
                if (!m_destroyed) {
                    r.run();
                }
            }
        });
    }

    void changeConfProperty(final String propName, CGNetTangVariant value) {
        final CGNetTangVariant old = m_props.put(propName, value);
        if (old == null || !isJoined()) {
            return;
        }
        final CGNetTangVariant now = value.copy();
        GNetTangLogger.info("conference property " + propName + ": " + old + " -> " + now);
        post(new Runnable() {
            @Override
            public void run() {
                m_sink.onConfPropertyChanged(propName, old, now);
            }
        });
    }

    void changeUserProperty(final IGNetTangUser user, final String propName, CGNetTangVariant value) {
        final CGNetTangVariant old = user.m_props.put(propName, value);
        if (old == null || !isJoined() || getUserByID(user.getUserID()) != user) {
            return;
        }
        final CGNetTangVariant now = value.copy();
        GNetTangLogger.info("user " + user.getUserID() + " property " + propName + ": " + old + " -> " + now);
        post(new Runnable() {
            @Override
            public void run() {
                m_sink.onUserPropertyChanged(propName, old, now, user);
            }
        });
    }

    /** Reports a session failure to the conference sink and to the session's own sink. */
    void reportSessionError(final IGNetTangBaseSession session, String statusCode, String description) {
        int messageID;
        synchronized (m_lock) {
            messageID = m_nextMessageID++;
        }
        final CGNetTangSessionErrorInfo info = new CGNetTangSessionErrorInfo(session.getSessionType(),
                messageID, statusCode, description);
        GNetTangLogger.info("session " + session.getSessionID() + " error " + statusCode + ": " + description);
        post(new Runnable() {
            @Override
            public void run() {
                m_sink.onSessionErrorHandle(info);
                session.deliverError(info);
            }
        });
    }

    List<IGNetTangUser> usersSnapshot() {
        synchronized (m_lock) {
            return new ArrayList<>(m_users);
        }
    }

    long nextInstanceID() {
        synchronized (m_lock) {
            return m_nextInstanceID++;
        }
    }

    /** Gives whiteboard focus to wb; returns the whiteboard that had it. */
    IGNetTangWhiteboardSession focusWhiteboard(IGNetTangWhiteboardSession wb) {
        synchronized (m_lock) {
            IGNetTangWhiteboardSession previous = m_focusedWhiteboard;
            m_focusedWhiteboard = wb;
            return previous;
        }
    }

    boolean hasWhiteboardFocus(IGNetTangWhiteboardSession wb) {
        synchronized (m_lock) {
            return m_focusedWhiteboard == wb;
        }
    }
}
