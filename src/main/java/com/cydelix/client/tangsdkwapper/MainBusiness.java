package com.cydelix.client.tangsdkwapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbAudioProperty;
import com.cydelix.client.bean.CbChatMessage;
import com.cydelix.client.bean.CbConfProperty;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.callbackBean.CbCustomizedData;
import com.cydelix.client.callbackBean.CbDesktopViewStarted;
import com.cydelix.client.callbackBean.CbSessionClosed;
import com.cydelix.client.callbackBean.CbSessionCreated;
import com.cydelix.client.callbackBean.CbVideoPropertyChanged;
import com.cydelix.core.base.MeetingBasePresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangAudioSession;
import com.tang.gnettangsdk.IGNetTangAudioSessionSink;
import com.tang.gnettangsdk.IGNetTangBaseSession;
import com.tang.gnettangsdk.IGNetTangConference;
import com.tang.gnettangsdk.IGNetTangConferenceSink;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdk.IGNetTangDesktopSessionSink;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.IGNetTangVideoSession;
import com.tang.gnettangsdk.IGNetTangVideoSessionSink;
import com.tang.gnettangsdk.IGNetTangWhiteboardSession;
import com.tang.gnettangsdk.IGNetTangWhiteboardSessionSink;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;
import com.tang.gnettangsdk.gnettangsdkConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives the conferencing engine for the meeting screens: one conference at a time, its audio,
 * video and desktop sessions, and the translation of the engine's callbacks into the onCb* calls
 * of the registered presenters.
 *
 * Presenters register in four groups: conference (join/leave/end, conference properties, session
 * life, session errors, customized data, timeouts), audio (audio properties, speakers), media
 * (video, desktop, document and whiteboard sharing) and user (members and their properties).
 * Engine callbacks arrive on the main thread, so the onCb* calls do too.
 *
 * Customized data (key, text) is kept in the conference property "customizedData&lt;key&gt;", the
 * customized roles of a member in its user property "customizedRoles" (role codes separated by
 * commas), the member's phone and account id in "mobile" and "umsUserId", and the kind of client
 * it joined with in "clientType" (CbTangUser.CLIENT_TYPE_*).
 *
 * Chat: the engine has no chat session, so a message sent with sendChatMessage is kept in the
 * conference's chat history here and handed to the conference presenters as the engine's echo
 * (onCbChatMessageReceived), as the engine does for the sender too. The history lasts as long as
 * the conference.
 */
public class MainBusiness {
    private static final String TAG = "MainBusiness";
    private static final String PROP_CUSTOMIZED_DATA = "customizedData";
    private static final String PROP_CUSTOMIZED_ROLES = "customizedRoles";
    private static final String ENGINE_LOG_FILE = "gnettangsdk.log";
    private static final long JOIN_TIMEOUT = 30000;
    private static final long LEAVE_TIMEOUT = 10000;
    private static final long KEY_HANDUP = 40L;

    private static MainBusiness instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ConferenceSink mConfSink = new ConferenceSink();
    private final List<MeetingBasePresenter> mSinkConf = new CopyOnWriteArrayList<>();
    private final List<MeetingBasePresenter> mSinkAudio = new CopyOnWriteArrayList<>();
    private final List<MeetingBasePresenter> mSinkMedia = new CopyOnWriteArrayList<>();
    private final List<MeetingBasePresenter> mSinkUser = new CopyOnWriteArrayList<>();
    /** The number dialled for a member (its user id) by pstnCall, for pstnHangUp. */
    private final Map<Long, String> mCalledNumbers = new HashMap<>();
    /** Video instance id to the id of the member sharing it. */
    private final Map<Long, Long> mVideoInstances = new HashMap<>();
    /** The chat messages of the conference, oldest first. */
    private final List<CbChatMessage> mChatMessages = new ArrayList<>();

    private IGNetTangConference mConf;
    private IGNetTangAudioSession mAudioSession;
    private IGNetTangVideoSession mVideoSession;
    private IGNetTangDesktopSession mDesktopSession;
    private boolean mJoined = false;
    private int mCameraOrientation = 1;
    private Runnable mTimeoutRunnable;

    private MeetingPresenter mMeetingPresenter;
    private UserListPresenter mUserListPresenter;

    private MainBusiness() {
        Context context = TangSdkApp.getAppContext();
        GNetTangSDKWrapper.init(context);
        String logPath = ConferenceContext.getInstance().getLogPath();
        if (!TextUtils.isEmpty(logPath)) {
            GNetTangSDKWrapper.getGNetTangService().setGNetTangConfig(gnettangsdkConstants.GNETTANGCONFIG_SETAPPLOGPATH,
                    new CGNetTangVariant(logPath + "log"));
        }
    }

    public static synchronized MainBusiness getInstance() {
        if (instance == null) {
            instance = new MainBusiness();
        }
        return instance;
    }

    // ---- presenters ----

    public void setMeetingPresenter(MeetingPresenter presenter) {
        mMeetingPresenter = presenter;
    }

    public MeetingPresenter getMeetingPresenter() {
        return mMeetingPresenter;
    }

    public void setUserListPresenter(UserListPresenter presenter) {
        mUserListPresenter = presenter;
    }

    public UserListPresenter getUserListPresenter() {
        return mUserListPresenter;
    }

    public void addSinkConf(MeetingBasePresenter sink) {
        addSink(mSinkConf, sink);
    }

    public void removeSinkConf(MeetingBasePresenter sink) {
        mSinkConf.remove(sink);
    }

    public void addSinkAudio(MeetingBasePresenter sink) {
        addSink(mSinkAudio, sink);
    }

    public void removeSinkAudio(MeetingBasePresenter sink) {
        mSinkAudio.remove(sink);
    }

    public void addSinkMedia(MeetingBasePresenter sink) {
        addSink(mSinkMedia, sink);
    }

    public void removeSinkMedia(MeetingBasePresenter sink) {
        mSinkMedia.remove(sink);
    }

    public void addSinkUser(MeetingBasePresenter sink) {
        addSink(mSinkUser, sink);
    }

    public void removeSinkUser(MeetingBasePresenter sink) {
        mSinkUser.remove(sink);
    }

    private void addSink(List<MeetingBasePresenter> sinks, MeetingBasePresenter sink) {
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    // ---- conference ----

    /**
     * Creates the conference from the join data of TangSdkApp and starts joining it; the outcome
     * arrives in onCbConfJoined, or onCbTimeout("onCbConfJoined") when none comes in time.
     * 0 when joining started, -1 otherwise.
     */
    public int enterConf() {
        CmdlineBean cmdline = TangSdkApp.getmCmdLine();
        if (cmdline == null || TextUtils.isEmpty(cmdline.getJoinKey())) {
            LogUtil.i(TAG, "enterConf: no join key");
            return -1;
        }
        if (mConf != null) {
            LogUtil.i(TAG, "enterConf: a conference exists already");
            return -1;
        }
        IGNetTangConference conf = GNetTangSDKWrapper.getGNetTangService()
                .createGNetTangConference(cmdline.getJoinKey(), mConfSink);
        if (conf == null) {
            LogUtil.i(TAG, "enterConf: createGNetTangConference failed");
            return -1;
        }
        mConf = conf;
        // 入会前设置自己的名称、手机和账号
        IGNetTangUser me = conf.getMyself();
        if (!TextUtils.isEmpty(cmdline.getUserName())) {
            me.setPropertyValue("userName", new CGNetTangVariant(cmdline.getUserName()));
        }
        String mobile = LoginContext.getInstance().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            me.setPropertyValue("mobile", new CGNetTangVariant(mobile));
        }
        long umsUserId = parseLong(cmdline.getPuid());
        if (umsUserId > 0) {
            CGNetTangVariant value = new CGNetTangVariant();
            value.setUintVal(umsUserId);
            me.setPropertyValue("umsUserId", value);
        }
        int ret = conf.joinConf();
        LogUtil.i(TAG, "enterConf: joinConf return " + ret);
        if (ret != 0) {
            releaseConference();
            return ret;
        }
        startTimeout("onCbConfJoined", JOIN_TIMEOUT);
        return 0;
    }

    /** onCbConfLeft follows (or onCbTimeout("onCbConfLeft")). */
    public int leaveConf() {
        if (mConf == null) {
            return -1;
        }
        int ret = mConf.leaveConf();
        LogUtil.i(TAG, "leaveConf return " + ret);
        if (ret != 0) {
            // Not joined (still joining, or disconnected): the engine reports nothing, so the
            // conference is dropped here and the leave reported as the engine would, later.
            releaseConference();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT, false);
                }
            });
            return ret;
        }
        startTimeout("onCbConfLeft", LEAVE_TIMEOUT);
        return 0;
    }

    /** Ends the meeting for everybody (host only); onCbConfEnded follows (or onCbTimeout("onCbConfEnded")). */
    public int endConf() {
        if (mConf == null) {
            return -1;
        }
        int ret = mConf.endConf();
        LogUtil.i(TAG, "endConf return " + ret);
        if (ret != 0) {
            return leaveConf();
        }
        startTimeout("onCbConfEnded", LEAVE_TIMEOUT);
        return 0;
    }

    public int reconnectConf() {
        if (mConf == null) {
            return -1;
        }
        return mConf.reconnectConf();
    }

    public boolean isInConf() {
        return mConf != null && mJoined;
    }

    // ---- members ----

    /** The local member; null while not in a conference. */
    public CbTangUser getconfMyUser() {
        if (!isInConf()) {
            return null;
        }
        return toCbTangUser(mConf.getMyself(), null);
    }

    /** 0 while not in a conference. */
    public long getconfMyUserId() {
        if (!isInConf()) {
            return 0;
        }
        return mConf.getMyself().getUserID();
    }

    public CbTangUser getUserByID(long userId) {
        if (mConf == null) {
            return null;
        }
        IGNetTangUser user = mConf.getUserByID(userId);
        return user == null ? null : toCbTangUser(user, null);
    }

    /** Every member of the conference; empty while not in a conference. */
    public List<CbTangUser> getUserList() {
        List<CbTangUser> users = new ArrayList<>();
        if (!isInConf()) {
            return users;
        }
        long count = mConf.getUserCount();
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = mConf.getUserByIndex(i);
            if (user != null) {
                users.add(toCbTangUser(user, null));
            }
        }
        return users;
    }

    public void addUserCustomizedRole(long userId, String role) {
        IGNetTangUser user = editableUser(userId);
        if (user == null || TextUtils.isEmpty(role)) {
            return;
        }
        List<String> roles = customizedRoles(user);
        if (!roles.contains(role)) {
            roles.add(role);
            user.setPropertyValue(PROP_CUSTOMIZED_ROLES, new CGNetTangVariant(TextUtils.join(",", roles)));
        }
    }

    public void removeUserCustomizedRole(long userId, String role) {
        IGNetTangUser user = editableUser(userId);
        if (user == null) {
            return;
        }
        List<String> roles = customizedRoles(user);
        if (roles.remove(role)) {
            user.setPropertyValue(PROP_CUSTOMIZED_ROLES, new CGNetTangVariant(TextUtils.join(",", roles)));
        }
    }

    /** The local member may change itself; the host may change anybody. */
    private IGNetTangUser editableUser(long userId) {
        if (!isInConf()) {
            return null;
        }
        IGNetTangUser me = mConf.getMyself();
        IGNetTangUser user = mConf.getUserByID(userId);
        if (user == null) {
            return null;
        }
        if (user.getUserID() != me.getUserID() && (uint(me, "role") & gnettangsdkConstants.USERROLE_HOST) == 0) {
            return null;
        }
        return user;
    }

    // ---- customized data ----

    /** The text stored under key, "" when there is none. */
    public String getCustomizedData(long key) {
        if (mConf == null) {
            return "";
        }
        CGNetTangVariant value = new CGNetTangVariant();
        if (mConf.getPropertyValue(PROP_CUSTOMIZED_DATA + key, value) != 0 || value.getPUtf8Val() == null) {
            return "";
        }
        return value.getPUtf8Val();
    }

    /** Stores the text under key; everybody in the meeting gets onCbCustomizedDataReceived. */
    public int setCustomizeData(long key, String data) {
        if (mConf == null) {
            return -1;
        }
        return mConf.setPropertyValue(PROP_CUSTOMIZED_DATA + key, new CGNetTangVariant(data == null ? "" : data));
    }

    /** Hand-up is on while customized key 40 holds "1". */
    public boolean isHandupEnabled() {
        return TextUtils.equals("1", getCustomizedData(KEY_HANDUP));
    }

    // ---- chat ----

    /**
     * Sends a chat message to a member (receiverId), or to everybody with receiverId 0. The
     * message reaches the conference presenters through onCbChatMessageReceived. 0 when sent, -1
     * when not in a conference, the text is empty or the member is unknown.
     */
    public int sendChatMessage(long receiverId, String content) {
        if (!isInConf() || TextUtils.isEmpty(content)) {
            return -1;
        }
        String receiverName = CbChatMessage.RECEIVER_ALL;
        if (receiverId > 0) {
            IGNetTangUser receiver = mConf.getUserByID(receiverId);
            if (receiver == null) {
                return -1;
            }
            receiverName = receiver.getUserName();
        } else {
            receiverId = 0;
        }
        IGNetTangUser me = mConf.getMyself();
        final CbChatMessage message = new CbChatMessage(me.getUserID(), me.getUserName(), receiverId, receiverName,
                content, System.currentTimeMillis());
        mChatMessages.add(message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MeetingBasePresenter sink : mSinkConf) {
                    sink.onCbChatMessageReceived(message);
                }
            }
        });
        return 0;
    }

    /** The chat messages of the conference so far, oldest first. */
    public List<CbChatMessage> getChatMessages() {
        return new ArrayList<>(mChatMessages);
    }

    // ---- audio ----

    public int startVoip() {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.startVoip();
    }

    public int stopVoip() {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.stopVoip();
    }

    public int muteUser(long userId) {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.muteUser(userId);
    }

    public int unMuteUser(long userId) {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.unMuteUser(userId);
    }

    public int muteAll() {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.muteAll();
    }

    public int unMuteAll() {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.unMuteAll();
    }

    /** The change arrives in onCbAudioPropertyChanged (loudSpeakerStatus). */
    public int enableLoudSpeaker(boolean enable) {
        if (mAudioSession == null) {
            return -1;
        }
        return mAudioSession.enableLoudSpeaker(enable);
    }

    public boolean isConferMute() {
        if (mAudioSession == null) {
            return false;
        }
        CGNetTangVariant value = new CGNetTangVariant();
        return mAudioSession.getPropertyValue("conferMuteStatus", value) == 0 && value.getUintVal() != 0;
    }

    /** Joins a member's audio by calling its phone; a failure arrives as a session error naming the number. */
    public int pstnCall(long userId, String phoneNumber) {
        if (mAudioSession == null || TextUtils.isEmpty(phoneNumber)) {
            return -1;
        }
        mCalledNumbers.put(userId, phoneNumber);
        return mAudioSession.callPhone(phoneNumber);
    }

    /** Calls each number into the meeting. */
    public void pstnCall(List<String> phoneNumbers) {
        if (mAudioSession == null || phoneNumbers == null) {
            return;
        }
        for (String number : phoneNumbers) {
            if (!TextUtils.isEmpty(number)) {
                mAudioSession.callPhone(number);
            }
        }
    }

    /** Hangs up the phone call pstnCall started for the member. */
    public int pstnHangUp(long userId) {
        String number = mCalledNumbers.remove(userId);
        if (mAudioSession == null || number == null) {
            return -1;
        }
        return mAudioSession.hangUpPhone(number);
    }

    // ---- video ----

    public int startVideoPreview(int cameraIndex, SurfaceView view, int mode) {
        if (mVideoSession == null) {
            return -1;
        }
        LogUtil.i(TAG, "startVideoPreview camera " + cameraIndex + ", mode " + mode);
        return mVideoSession.startPreview(cameraIndex, view);
    }

    public int stopVideoPreview() {
        if (mVideoSession == null) {
            return -1;
        }
        return mVideoSession.stopPreview();
    }

    /** Orientation of the local camera picture (1 top up, 2 bottom up, 3 and 4 sideways). */
    public void changeCameraOrientation(int orientation) {
        mCameraOrientation = orientation;
        LogUtil.i(TAG, "camera orientation: " + orientation);
    }

    /** Only the local member's camera can be shared. */
    public int startVideoShare(long userId, int cameraIndex, int width, int height) {
        if (mVideoSession == null || userId != getconfMyUserId()) {
            return -1;
        }
        LogUtil.i(TAG, "startVideoShare camera " + cameraIndex + ", " + width + "x" + height
                + ", orientation " + mCameraOrientation);
        return mVideoSession.startShare(cameraIndex);
    }

    public int stopVideoShare(long userId) {
        if (mVideoSession == null || userId != getconfMyUserId()) {
            return -1;
        }
        return mVideoSession.stopShare();
    }

    public int changeShareCamera(long userId, int cameraIndex) {
        if (mVideoSession == null || userId != getconfMyUserId()) {
            return -1;
        }
        return mVideoSession.switchCamera(cameraIndex);
    }

    /** Draws the video the member shares into the view; -1 when it shares none. */
    public int startViewVideo(long userId, SurfaceView view) {
        long instanceId = getVideoInstanceId(userId);
        if (mVideoSession == null || instanceId < 0) {
            return -1;
        }
        return mVideoSession.showVideo(instanceId, view);
    }

    public int stopViewVideo(long userId) {
        long instanceId = getVideoInstanceId(userId);
        if (mVideoSession == null || instanceId < 0) {
            return -1;
        }
        return mVideoSession.stopVideo(instanceId);
    }

    public long getVideoInstanceCount() {
        if (mVideoSession == null) {
            return 0;
        }
        return mVideoSession.getInstanceCount();
    }

    /** The id of the video stream the member shares, -1 when it shares none. */
    public long getVideoInstanceId(long userId) {
        if (mVideoSession == null) {
            return -1;
        }
        long count = mVideoSession.getInstanceCount();
        for (int i = 0; i < count; i++) {
            long instanceId = mVideoSession.getInstanceIDByIndex(i);
            if (mVideoSession.getInstanceUserID(instanceId) == userId) {
                return instanceId;
            }
        }
        return -1;
    }

    // ---- desktop, documents ----

    /**
     * Shares the local screen. The screen capture permission (data) was granted by the caller;
     * the engine takes the pictures itself.
     */
    public int startShareDesktop(Activity activity, MediaProjectionManager projectionManager, Intent data) {
        if (mDesktopSession == null) {
            return -1;
        }
        return mDesktopSession.startShare();
    }

    public int stopShareDesktop() {
        if (mDesktopSession == null) {
            return -1;
        }
        return mDesktopSession.stopShare();
    }

    public boolean isDesktopSharing() {
        return mDesktopSession != null && mDesktopSession.isSharing();
    }

    public boolean isMyDesktopSharing() {
        if (mDesktopSession == null || !isInConf()) {
            return false;
        }
        CGNetTangVariant value = new CGNetTangVariant();
        return mDesktopSession.getPropertyValue("sharerUserID", value) == 0
                && value.getUintVal() == getconfMyUserId();
    }

    /** The engine shares no documents. */
    public boolean hasDocSharing() {
        return false;
    }

    // ---- log ----

    /** Closes the engine log of the last meeting under a dated name; the next lines start a new file. */
    public void createNewLogFile() {
        String logPath = ConferenceContext.getInstance().getLogPath();
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        File log = new File(logPath + "log", ENGINE_LOG_FILE);
        if (log.exists() && log.length() > 0) {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File dated = new File(log.getParentFile(), "gnettangsdk_" + time + ".log");
            if (!log.renameTo(dated)) {
                LogUtil.i(TAG, "cannot rename " + log);
            }
        }
    }

    // ---- internals ----

    private void releaseConference() {
        cancelTimeout();
        if (mConf != null) {
            GNetTangSDKWrapper.getGNetTangService().deleteGNetTangConference(mConf);
        }
        mConf = null;
        mJoined = false;
        clearSessions();
        mChatMessages.clear();
    }

    private void clearSessions() {
        mAudioSession = null;
        mVideoSession = null;
        mDesktopSession = null;
        mVideoInstances.clear();
        mCalledNumbers.clear();
    }

    private void startTimeout(final String callbackName, long delay) {
        cancelTimeout();
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mTimeoutRunnable = null;
                LogUtil.i(TAG, "timeout: " + callbackName);
                if (!"onCbConfJoined".equals(callbackName)) {
                    // No leave report came: the conference is dropped anyway.
                    releaseConference();
                }
                for (MeetingBasePresenter sink : mSinkConf) {
                    sink.onCbTimeout(callbackName);
                }
            }
        };
        mHandler.postDelayed(mTimeoutRunnable, delay);
    }

    private void cancelTimeout() {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutRunnable = null;
        }
    }

    private void createSessions(long readyMask) {
        if (mConf == null) {
            return;
        }
        GNetTangSessionType[] types = new GNetTangSessionType[]{GNetTangSessionType.TMC_SESSIONTYPE_AUDIO,
                GNetTangSessionType.TMC_SESSIONTYPE_VIDEO, GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP};
        for (GNetTangSessionType type : types) {
            if ((readyMask & (1L << type.swigValue())) != 0 && sessionOf(type) == null) {
                mConf.createSession(type);
            }
        }
    }

    private IGNetTangBaseSession sessionOf(GNetTangSessionType type) {
        switch (type) {
            case TMC_SESSIONTYPE_AUDIO:
                return mAudioSession;
            case TMC_SESSIONTYPE_VIDEO:
                return mVideoSession;
            case TMC_SESSIONTYPE_DESKTOP:
                return mDesktopSession;
            default:
                return null;
        }
    }

    private CbConfProperty confProperty(CbConfProperty.ConfPropertyChangeType type) {
        return new CbConfProperty(type, confUint("confDataReady") != 0, confUint("userDataReady") != 0,
                confUint("locked"), confUint("status"));
    }

    private long confUint(String name) {
        CGNetTangVariant value = new CGNetTangVariant();
        if (mConf == null || mConf.getPropertyValue(name, value) != 0) {
            return 0;
        }
        return value.getUintVal();
    }

    private CbTangUser toCbTangUser(IGNetTangUser user, CbTangUser.PropertyChangeType changeType) {
        long engineRole = uint(user, "role");
        long roles = 0;
        if ((engineRole & gnettangsdkConstants.USERROLE_HOST) != 0) {
            roles |= CbTangUser.ROLE_MASTER;
        }
        if ((engineRole & gnettangsdkConstants.USERROLE_PRESENTER) != 0) {
            roles |= CbTangUser.ROLE_MAIN_SPEAKER;
        }
        if (roles == 0) {
            roles = CbTangUser.ROLE_COMMON;
        }
        CbTangUser cbUser = new CbTangUser(user.getUserID(), user.getUserName(), uint(user, "umsUserId"),
                bstr(user, "mobile"), roles, uint(user, "audioStatus"), uint(user, "videoStatus") != 0,
                uint(user, "manualMonitor") != 0, customizedRoles(user));
        cbUser.setPropertyChangeType(changeType);
        cbUser.setClientType(uint(user, "clientType"));
        return cbUser;
    }

    private static List<String> customizedRoles(IGNetTangUser user) {
        List<String> roles = new ArrayList<>();
        String value = bstr(user, PROP_CUSTOMIZED_ROLES);
        if (!TextUtils.isEmpty(value)) {
            for (String role : Arrays.asList(value.split(","))) {
                if (!TextUtils.isEmpty(role.trim())) {
                    roles.add(role.trim());
                }
            }
        }
        return roles;
    }

    private static long uint(IGNetTangUser user, String name) {
        CGNetTangVariant value = new CGNetTangVariant();
        return user.getPropertyValue(name, value) == 0 ? value.getUintVal() : 0;
    }

    private static String bstr(IGNetTangUser user, String name) {
        CGNetTangVariant value = new CGNetTangVariant();
        return user.getPropertyValue(name, value) == 0 ? value.getPUtf8Val() : null;
    }

    private static long parseLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Names of the members speaking now, separated by commas. */
    private String speakingNames() {
        StringBuilder names = new StringBuilder();
        if (mConf == null) {
            return "";
        }
        long count = mConf.getUserCount();
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = mConf.getUserByIndex(i);
            if (user != null && uint(user, "isSpeaking") != 0) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(user.getUserName());
            }
        }
        return names.toString();
    }

    private void dispatchConfLeft(TANG_LEFTCONF_REASON reason, boolean ended) {
        for (MeetingBasePresenter sink : mSinkConf) {
            if (ended) {
                sink.onCbConfEnded(reason);
            } else {
                sink.onCbConfLeft(reason);
            }
        }
    }

    /** Receives the conference's events and hands them on. */
    private class ConferenceSink extends IGNetTangConferenceSink {

        @Override
        public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
            if (pErrorInfo == null) {
                return;
            }
            LogUtil.i(TAG, "onSessionErrorHandle type " + pErrorInfo.getSessionType()
                    + ", status " + pErrorInfo.getStatusCode());
            for (MeetingBasePresenter sink : mSinkConf) {
                sink.onCbSessionErrorHandle(pErrorInfo);
            }
        }

        @Override
        public void onConfJoined(int statusCode) {
            cancelTimeout();
            TANG_JOINCONF_STATUS status = TANG_JOINCONF_STATUS.swigToEnum(statusCode);
            LogUtil.i(TAG, "onConfJoined " + status);
            boolean ok = status == TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED
                    || status == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED;
            if (ok) {
                mJoined = true;
            }
            for (MeetingBasePresenter sink : mSinkConf) {
                sink.onCbConfJoined(status);
            }
            if (!ok) {
                releaseConference();
            }
        }

        @Override
        public void onConfLeft(int statusCode) {
            left(statusCode, false);
        }

        @Override
        public void onConfEnded(int statusCode) {
            left(statusCode, true);
        }

        private void left(int statusCode, boolean ended) {
            cancelTimeout();
            TANG_LEFTCONF_REASON reason = TANG_LEFTCONF_REASON.swigToEnum(statusCode);
            LogUtil.i(TAG, (ended ? "onConfEnded " : "onConfLeft ") + reason);
            mJoined = false;
            clearSessions();
            // A network disconnect keeps the conference for reconnectConf.
            if (reason != TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
                releaseConference();
            }
            dispatchConfLeft(reason, ended);
        }

        @Override
        public void onConfReconnected(int statusCode) {
            TANG_JOINCONF_STATUS status = TANG_JOINCONF_STATUS.swigToEnum(statusCode);
            LogUtil.i(TAG, "onConfReconnected " + status);
            if (status == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
                mJoined = true;
            }
            for (MeetingBasePresenter sink : mSinkConf) {
                sink.onCbConfReconnected(status);
            }
        }

        @Override
        public void onSessionCreated(GNetTangSessionType sessionType, IGNetTangBaseSession pTangSession, int statusCode) {
            LogUtil.i(TAG, "onSessionCreated " + sessionType + " status " + statusCode);
            if (pTangSession == null) {
                return;
            }
            switch (sessionType) {
                case TMC_SESSIONTYPE_AUDIO:
                    mAudioSession = (IGNetTangAudioSession) pTangSession;
                    mAudioSession.setSessionCallback(new AudioSink());
                    break;
                case TMC_SESSIONTYPE_VIDEO:
                    mVideoSession = (IGNetTangVideoSession) pTangSession;
                    mVideoSession.setSessionCallback(new VideoSink());
                    break;
                case TMC_SESSIONTYPE_DESKTOP:
                    mDesktopSession = (IGNetTangDesktopSession) pTangSession;
                    mDesktopSession.setSessionCallback(new DesktopSink());
                    break;
                case TMC_SESSIONTYPE_WHITEBOARD:
                    ((IGNetTangWhiteboardSession) pTangSession).setSessionCallback(new WhiteboardSink());
                    break;
                default:
                    break;
            }
            CbSessionCreated created = new CbSessionCreated(sessionType, statusCode);
            for (MeetingBasePresenter sink : mSinkConf) {
                sink.onCbSessionCreated(created);
            }
            if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
                for (MeetingBasePresenter sink : mSinkMedia) {
                    sink.onCbVideoServiceReadyChanged(true);
                }
            }
        }

        @Override
        public void onSessionClosed(GNetTangSessionType sessionType, int sessionID) {
            LogUtil.i(TAG, "onSessionClosed " + sessionType + " id " + sessionID);
            IGNetTangBaseSession session = sessionOf(sessionType);
            if (session != null && session.getSessionID() == sessionID) {
                if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
                    mAudioSession = null;
                    mCalledNumbers.clear();
                } else if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
                    mVideoSession = null;
                    mVideoInstances.clear();
                } else if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP) {
                    mDesktopSession = null;
                }
            }
            CbSessionClosed closed = new CbSessionClosed(sessionType, sessionID);
            for (MeetingBasePresenter sink : mSinkConf) {
                sink.onCbSessionClosed(closed);
            }
            if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
                for (MeetingBasePresenter sink : mSinkMedia) {
                    sink.onCbVideoServiceReadyChanged(false);
                }
            }
        }

        @Override
        public void onConfPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
            LogUtil.i(TAG, "onConfPropertyChanged " + propName + ": " + oldPropValue + " -> " + newPropValue);
            CbConfProperty.ConfPropertyChangeType type = null;
            if ("confDataReady".equals(propName)) {
                type = CbConfProperty.ConfPropertyChangeType.chgConfDataReady;
            } else if ("userDataReady".equals(propName)) {
                type = CbConfProperty.ConfPropertyChangeType.chgUserDataReady;
            } else if ("locked".equals(propName)) {
                type = CbConfProperty.ConfPropertyChangeType.chgConfLocked;
            } else if ("status".equals(propName)) {
                type = CbConfProperty.ConfPropertyChangeType.chgConfStatus;
            } else if ("createSessionReady".equals(propName)) {
                createSessions(newPropValue.getUintVal());
                return;
            } else if (propName.startsWith(PROP_CUSTOMIZED_DATA)) {
                int key;
                try {
                    key = Integer.parseInt(propName.substring(PROP_CUSTOMIZED_DATA.length()));
                } catch (NumberFormatException e) {
                    return;
                }
                CbCustomizedData data = new CbCustomizedData(key, newPropValue.getPUtf8Val());
                for (MeetingBasePresenter sink : mSinkConf) {
                    sink.onCbCustomizedDataReceived(data);
                }
                return;
            }
            if (type == null) {
                return;
            }
            CbConfProperty property = confProperty(type);
            for (MeetingBasePresenter sink : mSinkConf) {
                sink.onCbConfPropertyChanged(property);
            }
        }

        @Override
        public void onUserAdded(IGNetTangUser pUser) {
            if (pUser == null) {
                return;
            }
            LogUtil.i(TAG, "onUserAdded " + pUser.getUserID());
            CbTangUser user = toCbTangUser(pUser, null);
            for (MeetingBasePresenter sink : mSinkUser) {
                sink.onCbUserAdded(user);
            }
        }

        @Override
        public void onUserRemoved(IGNetTangUser pUser) {
            if (pUser == null) {
                return;
            }
            LogUtil.i(TAG, "onUserRemoved " + pUser.getUserID());
            CbTangUser user = toCbTangUser(pUser, null);
            for (MeetingBasePresenter sink : mSinkUser) {
                sink.onCbUserRemoved(user);
            }
        }

        @Override
        public void onUserPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue, IGNetTangUser pUser) {
            if (pUser == null) {
                return;
            }
            LogUtil.i(TAG, "onUserPropertyChanged " + pUser.getUserID() + " " + propName + ": "
                    + oldPropValue + " -> " + newPropValue);
            if ("isSpeaking".equals(propName)) {
                String names = speakingNames();
                for (MeetingBasePresenter sink : mSinkAudio) {
                    sink.onCbSpeakingNamesChanged(names);
                }
                return;
            }
            CbTangUser.PropertyChangeType type;
            if ("audioStatus".equals(propName)) {
                type = CbTangUser.PropertyChangeType.chgAudioStatus;
            } else if ("videoStatus".equals(propName)) {
                type = CbTangUser.PropertyChangeType.chgVideoShareStatus;
            } else if ("role".equals(propName)) {
                type = CbTangUser.PropertyChangeType.chgUserRoles;
            } else if (PROP_CUSTOMIZED_ROLES.equals(propName)) {
                type = CbTangUser.PropertyChangeType.chgUserCustomizedRoles;
            } else {
                return;
            }
            CbTangUser user = toCbTangUser(pUser, type);
            for (MeetingBasePresenter sink : mSinkUser) {
                sink.onCbUserPropertyChanged(user);
            }
        }
    }

    private class AudioSink extends IGNetTangAudioSessionSink {
        @Override
        public void onAudioPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
            CbAudioProperty.AudioPropertyChangeType type;
            if ("conferMuteStatus".equals(propName)) {
                type = CbAudioProperty.AudioPropertyChangeType.conferMuteStatus;
            } else if ("loudSpeakerStatus".equals(propName)) {
                type = CbAudioProperty.AudioPropertyChangeType.loudSpeakerStatus;
            } else if ("devicePermission".equals(propName)) {
                type = CbAudioProperty.AudioPropertyChangeType.devicePermission;
            } else {
                return;
            }
            CbAudioProperty property = new CbAudioProperty(type, audioUint("conferMuteStatus"),
                    audioDevicePermission(), audioUint("loudSpeakerStatus") != 0);
            for (MeetingBasePresenter sink : mSinkAudio) {
                sink.onCbAudioPropertyChanged(property);
            }
        }

        private long audioUint(String name) {
            CGNetTangVariant value = new CGNetTangVariant();
            if (mAudioSession == null || mAudioSession.getPropertyValue(name, value) != 0) {
                return 0;
            }
            return value.getUintVal();
        }

        /** Granted unless the engine reports otherwise. */
        private boolean audioDevicePermission() {
            CGNetTangVariant value = new CGNetTangVariant();
            if (mAudioSession == null || mAudioSession.getPropertyValue("devicePermission", value) != 0) {
                return true;
            }
            return value.getUintVal() != 0;
        }
    }

    private class VideoSink extends IGNetTangVideoSessionSink {
        @Override
        public void onVideoInstanceAdded(long instanceID, IGNetTangUser pUser) {
            if (pUser == null) {
                return;
            }
            mVideoInstances.put(instanceID, pUser.getUserID());
            for (MeetingBasePresenter sink : mSinkMedia) {
                sink.onCbVideoInstanceAdded(pUser.getUserID());
            }
        }

        @Override
        public void onVideoInstanceRemoved(long instanceID, IGNetTangUser pUser) {
            Long userId = mVideoInstances.remove(instanceID);
            if (userId == null && pUser != null) {
                userId = pUser.getUserID();
            }
            if (userId == null) {
                return;
            }
            for (MeetingBasePresenter sink : mSinkMedia) {
                sink.onCbVideoInstanceRemoved(userId);
            }
        }

        @Override
        public void onVideoInstancePropertyChanged(long instanceID, String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
            Long userId = mVideoInstances.get(instanceID);
            if (userId == null) {
                return;
            }
            CbVideoPropertyChanged changed = new CbVideoPropertyChanged(userId, propName, newPropValue.getUintVal());
            for (MeetingBasePresenter sink : mSinkMedia) {
                sink.onCbVideoInstancePropertyChanged(changed);
            }
        }
    }

    private class DesktopSink extends IGNetTangDesktopSessionSink {
        @Override
        public void onDesktopShareStarted(long userID) {
            for (MeetingBasePresenter sink : mSinkMedia) {
                sink.onCbDesktopShareStarted(userID);
            }
            // Another member's desktop is shown as soon as its sharing starts.
            if (userID != getconfMyUserId()) {
                CbDesktopViewStarted viewStarted = new CbDesktopViewStarted(userID);
                for (MeetingBasePresenter sink : mSinkMedia) {
                    sink.onCbDesktopViewStarted(viewStarted);
                }
            }
        }

        @Override
        public void onDesktopShareStopped(long userID) {
            for (MeetingBasePresenter sink : mSinkMedia) {
                sink.onCbDesktopShareStopped(userID);
            }
        }
    }

    private class WhiteboardSink extends IGNetTangWhiteboardSessionSink {
        @Override
        public void onWhiteboardStarted(int iSessionID) {
            for (MeetingBasePresenter sink : mSinkMedia) {
                sink.onCbWhiteboardStarted(iSessionID);
            }
        }
    }
}
