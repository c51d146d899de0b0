/*
 * Wraps one native Tang conference and serves as its event sink, passing each event on to the
 * TangSDKInstance singleton. The static init must run first so the SDK wrapper has an Android
 * context and a log path. joinConferenceWithJoinKey creates the native conference with this object
 * as the sink and then joins it. The join and property callbacks then request audio, video and
 * desktop sessions, and onSessionCreated builds the wrappers that the getters return. Whiteboard
 * sessions go to WhiteboardManager instead. The leave, end and left paths drop the wrappers and
 * delete the native conference, after which every accessor returns its fallback value.
 */
package com.tang.gnettangsdkui.tangsdkwapper;

import android.content.Context;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangAudioSession;
import com.tang.gnettangsdk.IGNetTangBaseSession;
import com.tang.gnettangsdk.IGNetTangConference;
import com.tang.gnettangsdk.IGNetTangConferenceSink;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.IGNetTangVideoSession;
import com.tang.gnettangsdk.IGNetTangWhiteboardSession;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;
import com.tang.gnettangsdk.TANG_VARENUM;
import com.tang.gnettangsdk.gnettangsdkConstants;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.LogUtil;

public class Conference extends IGNetTangConferenceSink {
	/**
	 * A non-null value means a native conference is held; isValid tests only this field, and
	 * releaseConference is the only place that sets it back to null.
	 */
	private IGNetTangConference     m_conf = null;
	/**
	 * The three wrappers are built only in onSessionCreated, so they stay null until the SDK
	 * reports the session, even after a create request succeeded.
	 */
	private AudioSession            m_AudioSession = null;
	private VideoSession            m_VideoSession = null;
	private DesktopShareSession		m_DesktopSession = null;
    /**
     * A session ID of 0 means no session of that type has been requested yet; the getters and the
     * createSessionReady handler issue a create request only while the ID is still 0.
     */
    private int                     nAudioSessionID = 0;
	private int                     nVideoSessionID = 0;
	private int                     nDesktopSessionID = 0;
	/**
	 * Static, so the log path and context are shared by every Conference instance and survive
	 * releaseConference.
	 */
	private static String s_strLogPath = "";
	private static Context s_context = null;
	
    public Conference() {
        m_conf = null;
    }

	/**
	 * GNetTangSDKWrapper.init runs only when a non-null context differs from the stored one, so
	 * repeating the call with the same context does not re-initialise. A non-empty strLogPath
	 * always wins. Otherwise the external "tanglogs" folder is used, but only when no path is
	 * stored yet. Any non-empty stored path is sent to the service again on each call.
	 */
	public static void init(Context context, String strLogPath)
	{
		if (context != null && s_context != context) {
			s_context = context;
			GNetTangSDKWrapper.init(s_context);
		}
    	if (strLogPath != null && strLogPath.length() != 0) {
    		s_strLogPath = strLogPath;
    	}else if ((s_strLogPath == null || s_strLogPath.length() == 0) && s_context != null && s_context.getExternalFilesDir("tanglogs") != null) {
    		s_strLogPath = s_context.getExternalFilesDir("tanglogs").getAbsolutePath();
    	}
    	
    	if (s_strLogPath != null && s_strLogPath.length() > 0) {
    		GNetTangSDKWrapper.getGNetTangService().setGNetTangConfig(gnettangsdkConstants.GNETTANGCONFIG_SETAPPLOGPATH, new CGNetTangVariant(s_strLogPath));
    	}
	}

    public boolean isValid() {
        if (m_conf != null) {
            return true;
        }
        
        return false;
    }


    /**
     * Fails, and reports startCallFailure to the singleton, when this object already holds a
     * conference or the singleton says one exists. It returns true as soon as joinConf has been
     * called, whatever joinConf returns; the real outcome arrives later in onConfJoined.
     */
    public boolean joinConferenceWithJoinKey(String strJoinKey) {
        if (isValid() || TangSDKInstance.getInstance().IsConferenceCreated()) {
            TangSDKInstance.getInstance().startCallFailure();
            return false;
        }
		// Passing this as the sink is what routes every callback below to this instance.
		IGNetTangConference tmp_conf = GNetTangSDKWrapper.getGNetTangService().createGNetTangConference(strJoinKey, this);
        if(tmp_conf==null){
            TangSDKInstance.getInstance().startCallFailure();
            return false;
        }
		m_conf = tmp_conf;
        // The joinConf result is only logged; failures surface through onConfJoined's status code.
        int nRet = m_conf.joinConf();
        LogUtil.info("IGNetTangConference::joinConf return: " + nRet);

        return true;
	}


    /**
     * Requests an audio session lazily when none has been requested. It returns m_AudioSession,
     * which is still null until onSessionCreated has run, even when the native session already
     * exists.
     */
    public AudioSession getAudioSession() {
        if (!isValid()) {
            return null;
        }

        IGNetTangBaseSession pTangSession = null;
        if (nAudioSessionID == 0)
            nAudioSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);

        if (nAudioSessionID != 0)
            pTangSession = m_conf.getSession(nAudioSessionID);

        if (pTangSession == null) {
            return null;
        }

        return m_AudioSession;
    }


    /**
     * Same lazy pattern as getAudioSession, for the video session.
     */
    public VideoSession getVideoSession() {
        if (!isValid()) {
            return null;
        }

        IGNetTangBaseSession pTangSession = null;
        if (nVideoSessionID == 0)
            nVideoSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);

        if (nVideoSessionID != 0)
            pTangSession = m_conf.getSession(nVideoSessionID);

        if (pTangSession == null) {
            return null;
        }

        return m_VideoSession;
    }
	
	/**
	 * Same lazy pattern as getAudioSession, for the desktop-share session.
	 */
	public DesktopShareSession getDesktopSession() {
        if (!isValid()) {
            return null;
        }

        IGNetTangBaseSession pTangSession = null;
        if (nDesktopSessionID == 0)
            nDesktopSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);

        if (nDesktopSessionID != 0)
            pTangSession = m_conf.getSession(nDesktopSessionID);

        if (pTangSession == null) {
            return null;
        }

        return m_DesktopSession;
    }


    /**
     * On success (0) nothing is torn down here; teardown waits for onConfLeft. On any non-zero
     * result, the singleton gets a self-left notice at once and the sessions and native conference
     * are dropped locally. Returns -1 when no conference is held.
     */
    public int leaveConf() {
        if (!isValid()) {
            return -1;
        }

        int nRet = m_conf.leaveConf();
        if (nRet != 0) {
            LogUtil.info("Conference.leaveConf failed nRet = " + nRet + ", force delete the conference instance.");
            TangSDKInstance.getInstance().onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
            clearSessions();
			
			releaseConference();
        }

        return nRet;
    }
	
	/**
	 * Handles failure the same way as leaveConf. On success, teardown comes later through
	 * onConfEnded, which delegates to onConfLeft.
	 */
	public int endConf() {
        if (!isValid()) {
            return -1;
        }
		
        int nRet = m_conf.endConf();
        if (nRet != 0) {
            LogUtil.info("Conference.endConf failed nRet = " + nRet + ", force delete the conference instance.");
            TangSDKInstance.getInstance().onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
            clearSessions();
			
			releaseConference();
        }

        return nRet;
    }
	
	/** Drops the audio, video and desktop sessions and every whiteboard of the conference. */
	private void clearSessions() {
		m_AudioSession                  = null;
		m_VideoSession                  = null;
		m_DesktopSession                = null;
		WhiteboardManager.getInstance().clearAllSessions();
	}

	/**
	 * Deletes the native conference and clears m_conf but leaves the session wrappers, so full
	 * teardown calls clearSessions first. A second call does nothing because isValid is then
	 * false.
	 */
	public void releaseConference() {
		if (!isValid()) {
			return;
		}
		
        LogUtil.info("Conference.releaseConference");
		GNetTangSDKWrapper.getGNetTangService().deleteGNetTangConference(m_conf);
		m_conf = null;
	}
	

    public int reconnectConf() {
        if (!isValid()) {
            return -1;
        }

        LogUtil.info("Conference.reconnectConf");
        // The return value only says whether the request was issued; completion is reported
        // through onConfReconnected.
        return m_conf.reconnectConf();
    }

    public long getConfID() {
        if (!isValid()) {
            return -1;
        }

        return m_conf.getConfID();
    }
	
	/**
	 * Unlike the session getters, this does not store the returned ID. The matching ID field is
	 * filled only if onSessionCreated later fires for that type.
	 */
	public int createSession(GNetTangSessionType sessionType) {
        if (!isValid()) {
            return -1;
        }

        return m_conf.createSession(sessionType);
    }

    public int closeSession(int sessionID) {
        if (!isValid()) {
            return -1;
        }

        return m_conf.closeSession(sessionID);
    }

    public IGNetTangBaseSession getSession(int sessionID) {
        if (!isValid()) {
            return null;
        }

        return m_conf.getSession(sessionID);
    }

    public int getPropertyValue(String propName, CGNetTangVariant value) {
        if (!isValid()) {
            return -1;
        }

        return m_conf.getPropertyValue(propName, value);
    }

    /**
     * Returns 0 rather than -1 when no conference is held, so callers can loop over the users
     * without a separate check.
     */
    public long getUserCount() {
        if (!isValid()) {
            return 0;
        }

        return m_conf.getUserCount();
    }

    public IGNetTangUser getUserByIndex(int index) {
        if (!isValid()) {
            return null;
        }

        return m_conf.getUserByIndex(index);
    }

    public IGNetTangUser getUserByID(long userID) {
        if (!isValid()) {
            return null;
        }

        return m_conf.getUserByID(userID);
    }

    /**
     * Scans the users by index and returns the first whose name matches exactly; compareTo is
     * case-sensitive. Users or names that are null are skipped, but userName itself must not be
     * null, since String.compareTo would throw.
     */
    public IGNetTangUser getUserByName(String userName) {
        if (!isValid()) {
            return null;
        }

        long nConfUserCount = m_conf.getUserCount();
        // The int index is compared with the long count, so the loop runs while i is below the
        // count.
        for (int i = 0; i < nConfUserCount; i++) {
            IGNetTangUser tangUser = m_conf.getUserByIndex(i);
            if (tangUser != null && tangUser.getUserName() != null) {
                if (tangUser.getUserName().compareTo(userName) == 0) {
                    return tangUser;
                }
            }
        }
        return null;
    }

    public IGNetTangUser getMyself() {
        if (!isValid()) {
            return null;
        }

        return m_conf.getMyself();
    }

    /**
     * Reads the conference "type" property and treats an unsigned value of 2 as a pure data
     * conference; the status code from getPropertyValue is not checked.
     */
    public boolean isPureDataConf() {
        boolean bRet = false;
        if (!isValid()) {
            return false;
        }

        CGNetTangVariant value = new CGNetTangVariant();
        getPropertyValue("type", value);
        if (value.getUintVal() == 2) {
            bRet = true;
        }

        return bRet;
    }

    //回调函数
    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
		// Each callback body is wrapped so that an exception is printed instead of thrown back
		// into the SDK that invoked the sink.
		try {
			if (pErrorInfo != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("Conference::onSessionErrorHandle type = " + pErrorInfo.getSessionType() + ", id = " + pErrorInfo.getMessageID());
				LogUtil.info(sb.toString());
			}
			
			TangSDKInstance.getInstance().onSessionErrorHandle(pErrorInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void onConfJoined(int statusCode) {
		try {
			// All three session types are requested right away, whatever the status code. Any ID
			// that comes back non-zero stops later lazy or createSessionReady requests for that
			// type.
			long nConfId = m_conf.getConfID();
			LogUtil.info("onConfJoined nConfId: " + nConfId + " statusCode: " + statusCode);
			nAudioSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
			nVideoSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
			nDesktopSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
			
			// Network connect or auth failure releases the conference without leaving. Failing to
			// get conference or user info calls leaveConf first. In both cases m_conf is null
			// before the singleton is told, so its handler sees this object as invalid.
			if (TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED || TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKAUTHFAILED) {
				// 加入会议失败时， 直接退出会议，以免重试
				releaseConference();
			} else if (TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED || TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED){
				m_conf.leaveConf();
				releaseConference();
			}

			// The singleton is told about every status code, success or failure, after any release
			// above.
			TangSDKInstance.getInstance().onConfJoined(statusCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void onConfLeft(int statusCode) {
		try {
			LogUtil.info("onConfLeft statusCode: " + statusCode);
			TangSDKInstance.getInstance().onConfLeft(statusCode);
			if (TANG_LEFTCONF_REASON.swigToEnum(statusCode) == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
				LogUtil.info("onConfLeft reconnectConf");
			} else {
				clearSessions();
				releaseConference();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    @Override
	public void onConfEnded(int statusCode) {
		// An ended conference is handled exactly like a left one, so statusCode is read as a
		// TANG_LEFTCONF_REASON value.
		onConfLeft(statusCode);
	}

    @Override
    public void onConfReconnected(int statusCode) {
        LogUtil.info("onConfReconnected statusCode: " + statusCode);
        TangSDKInstance.getInstance().onConfReconnected();
    }

    @Override
    public void onSessionCreated(GNetTangSessionType sessionType, IGNetTangBaseSession pTangSession, int statusCode) {
        LogUtil.info("onServiceStarted: " + sessionType + " pTangSession: " + pTangSession);

        if(pTangSession==null){
            LogUtil.info("onServiceStarted - pTangSession instancce is null.");
            return;
        }

        // String.format with %d needs integer arguments; swigValue and getSessionID both supply
        // ints here.
        String info = String.format("Conference.OnSessionCreated, type-%d, sessionId-%d", sessionType.swigValue(), pTangSession.getSessionID());
        LogUtil.info(info);

        if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
            nAudioSessionID                 = pTangSession.getSessionID();
            m_AudioSession                  = new AudioSession((IGNetTangAudioSession) pTangSession);
			
            TangSDKInstance.getInstance().onAudioSessionCreated();
        } else if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
            nVideoSessionID                 = pTangSession.getSessionID();
            m_VideoSession                  = new VideoSession((IGNetTangVideoSession)  pTangSession);
        } else if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP) {
			nDesktopSessionID				= pTangSession.getSessionID();
			m_DesktopSession                = new DesktopShareSession((IGNetTangDesktopSession)  pTangSession);
			
            TangSDKInstance.getInstance().onDesktopSessionCreated();
        } else if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD) {
            WhiteboardManager wbm = WhiteboardManager.getInstance();
            int sessionId = pTangSession.getSessionID();
            // A negative whiteboard ID, or one WhiteboardManager already holds, is ignored, so a
            // repeated creation event never replaces the existing entry.
            if (sessionId >= 0 && !wbm.existSession(sessionId)) {
                wbm.newSession(sessionId, (IGNetTangWhiteboardSession)pTangSession);
            }
        }
    }

    @Override
    public void onSessionClosed(GNetTangSessionType sessionType, int sessionID) {
		// Matches by stored ID, not by type. The ID field is kept, so a later getter asks
		// getSession for the old ID instead of requesting a new session.
		if (sessionID == nAudioSessionID) {
			m_AudioSession                  = null;
		} else if (sessionID == nVideoSessionID) {	
			m_VideoSession                  = null;
		} else if (sessionID == nDesktopSessionID) {	
			m_DesktopSession                = null;
		}

        // Whiteboard removal is decided by type, on its own, apart from the ID checks above.
        if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD) {
            WhiteboardManager.getInstance().removeSession(sessionID);
        }
		
		String info = "onSessionClosed: "+" sessionID: "+sessionID+" sessionType: "+sessionType;
		LogUtil.info(info);
    }

	@Override
	public void onConfPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
		try {
			long lVar = 0;
            // The old value is read only when its variant type is unsigned, and only for logging;
            // a null oldPropValue throws and ends in the catch below.
            if(TANG_VARENUM.swigToEnum(oldPropValue.getVt())==TANG_VARENUM.TANG_VT_UINT){
                lVar = oldPropValue.getUintVal();
            }
			LogUtil.info("onConfPropertyChanged propName: "+propName+ " getVt: "+oldPropValue.getVt()+" lVar: "+lVar);

            // Only "createSessionReady" is acted on. Its new value is a bit mask where bit n, with
            // n the session type's swigValue, marks that type as ready. For example, if a type's
            // swigValue were 3, the test would be (1 << 3) & newValue, that is 8 & newValue.
            if (propName.compareTo("createSessionReady") == 0)
            {
                long newValue = newPropValue.getUintVal();
                // Shift binds tighter than &, so this is (1 << type) & newValue. The ID check
                // skips types that onConfJoined or a getter already requested.
                if ((1 << GNetTangSessionType.TMC_SESSIONTYPE_AUDIO.swigValue() & newValue) != 0
                        && m_conf != null && nAudioSessionID == 0)
                {
                    nAudioSessionID                 = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
                }

                if ((1 << GNetTangSessionType.TMC_SESSIONTYPE_VIDEO.swigValue() & newValue) != 0
                        && m_conf != null && nVideoSessionID == 0)
                {
                    nVideoSessionID                 = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
                }

				if ((1 << GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP.swigValue() & newValue) != 0
                        && m_conf != null && nDesktopSessionID == 0)
                {
                    nDesktopSessionID                 = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
                }

            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUserAdded(IGNetTangUser pUser) {
		if(pUser!=null){
			try {
				LogUtil.info("onUserAdded getuserID: "+pUser.getUserID()+" username: "+pUser.getUserName());
				TangSDKInstance.getInstance().onUserAdded(TangSDKInstance.getInstance().getUserIdByTangUser(pUser));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUserRemoved(IGNetTangUser pUser) {
		if(pUser!=null){
			try {
				LogUtil.info("onUserRemoved getuserID: "+pUser.getUserID()+" username: "+pUser.getUserName());
                // 人员离开时，发现有人临时来过
                if (TangSDKInstance.getInstance().checkUnbindedConfUserExist(pUser)) {
                    TangSDKInstance.getInstance().onUserUpdate(TangSDKInstance.getInstance().getUserIdByTangUser(pUser));
                } else {
					TangSDKInstance.getInstance().onUserRemoved(TangSDKInstance.getInstance().getUserIdByTangUser(pUser));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUserPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue, IGNetTangUser pUser) {
		try {
			//类型为uint
            if(TANG_VARENUM.TANG_VT_UINT==TANG_VARENUM.swigToEnum(newPropValue.getVt())){
                LogUtil.info("onUserPropertyChanged TANG_VT_UINT: "+newPropValue.getUintVal()+" newPropValue propName: "+propName);
            }
            //类型为string
            else if(TANG_VARENUM.TANG_VT_BSTR==TANG_VARENUM.swigToEnum(newPropValue.getVt())){
                LogUtil.info("onUserPropertyChanged TANG_VT_BSTR: "+ newPropValue.getPUtf8Val()+" newPropValue propName: "+propName);
            }
            //类型为bool
            else if(TANG_VARENUM.TANG_VT_BOOL==TANG_VARENUM.swigToEnum(newPropValue.getVt())){
                LogUtil.info("onUserPropertyChanged TANG_VT_BOOL: "+newPropValue.getBoolVal()+" newPropValue propName: "+propName);
            }else{
                LogUtil.info("onUserPropertyChanged type: "+ TANG_VARENUM.swigToEnum(oldPropValue.getVt()));
            }
                if(TANG_VARENUM.TANG_VT_UINT==TANG_VARENUM.swigToEnum(oldPropValue.getVt())){
                    LogUtil.info("onUserPropertyChanged TANG_VT_UINT: "+oldPropValue.getUintVal()+" oldPropValue: "+propName);
                }
			//类型为string
                else if(TANG_VARENUM.TANG_VT_BSTR==TANG_VARENUM.swigToEnum(oldPropValue.getVt())){
                    LogUtil.info("onUserPropertyChanged TANG_VT_BSTR: "+oldPropValue.getPUtf8Val()+" oldPropValue: "+propName);
                }
                //类型为bool
                else if(TANG_VARENUM.TANG_VT_BOOL==TANG_VARENUM.swigToEnum(oldPropValue.getVt())){
                    LogUtil.info("onUserPropertyChanged TANG_VT_BOOL: "+oldPropValue.getBoolVal()+" oldPropValue: "+propName);
                }
                else{
                    LogUtil.info("onUserPropertyChanged type: "+ TANG_VARENUM.swigToEnum(oldPropValue.getVt()));
                }

            if(pUser!=null){
                LogUtil.info("onUserPropertyChanged getuserID: "+pUser.getUserID()+" username: "+pUser.getUserName());

                if (propName.compareTo("isSpeaking") == 0) {
                    // Any non-zero unsigned value counts as speaking; 1 gives true and 0 gives
                    // false.
                    TangSDKInstance.getInstance().onIsSpeakingChanged(TangSDKInstance.getInstance().getUserIdByTangUser(pUser), (newPropValue.getUintVal() == 0) ? false : true);
                } else if (propName.compareTo("audioStatus") == 0) {
                    // Unlike the other branches, this passes the Tang user object itself, not a
                    // mapped user ID.
                    TangSDKInstance.getInstance().onAudioStatusChanged(pUser);
                } else {
                    TangSDKInstance.getInstance().onUserUpdate(TangSDKInstance.getInstance().getUserIdByTangUser(pUser));
                }


            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
