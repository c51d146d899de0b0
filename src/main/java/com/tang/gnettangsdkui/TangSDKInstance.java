package com.tang.gnettangsdkui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;
import com.tang.gnettangsdk.gnettangsdkConstants;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.GroupEntity;
import com.tang.gnettangsdkui.entity.MessageType;
import com.tang.gnettangsdkui.entity.PhoneState;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.UserType;
import com.tang.gnettangsdkui.entity.VoiceType;
import com.tang.gnettangsdkui.interfaces.ICallDelegate;
import com.tang.gnettangsdkui.interfaces.ICallDelegatePrivate;
import com.tang.gnettangsdkui.tangsdkwapper.AudioSession;
import com.tang.gnettangsdkui.tangsdkwapper.Conference;
import com.tang.gnettangsdkui.tangsdkwapper.DesktopShareSession;
import com.tang.gnettangsdkui.tangsdkwapper.VideoSession;
import com.tang.gnettangsdkui.utils.LogUtil;
import com.tang.gnettangsdkui.utils.RecordUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The call kit's single state holder: who is in the call, the call state, the conference and its
 * audio, video and desktop sessions. The call screen (ICallDelegatePrivate) and the host
 * (ICallDelegate) are told of every change. Everything runs on the main thread, where the
 * conference engine posts its events.
 *
 * A conference user is bound to an app user by its "userName", which carries the app user id
 * (set on myself before the join completes).
 */
public class TangSDKInstance {
    public static final int CALL_TYPE_AUDIO = 0;
    /** A video call opens my camera as soon as the call is connected. */
    public static final int CALL_TYPE_VIDEO = 1;

    private static TangSDKInstance s_instance = null;

    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ICallDelegate mDelegate;
    private ICallDelegatePrivate mDelegatePrivate;

    private Conference mConference;
    private String mJoinKey;
    private int mCallType = CALL_TYPE_AUDIO;
    private CallState mCallState = CallState.CallState_Idle;
    private boolean mIsGroupChat = false;
    private UserEntity mMySelf;
    private UserEntity mPeer;
    private GroupEntity mGroup;
    // The same list object for the whole life of the instance: the member list adapter holds it.
    private final List<UserListItemData> mUserItemDataList = new ArrayList<UserListItemData>();
    private String mJsonConfigUI = "";
    private long mRemovingConfUserId = 0;

    private long mCallingStartTime = 0;
    private MediaPlayer mRingPlayer;
    private int mRingResId = 0;

    // 切换到电话接入
    private String mMyPhoneNumber;
    private boolean mMyPhoneCallPending = false;
    private boolean mSwitchingToVoip = false;
    private String mPeerPhoneNumber;

    // 视频
    private boolean mVideoCallOpened = false;
    private final Map<String, Long> mVideoInstances = new LinkedHashMap<String, Long>();
    private final Map<String, Object> mShowingVideos = new LinkedHashMap<String, Object>();
    private boolean mMyVideoPending = false;
    private boolean mMyVideoStopRequested = false;
    private String mCurrentShowingVideoUserId = "";
    private final List<String> mNeedRestoreVideos = new ArrayList<String>();
    private long mLastAttachVideoTime = 0;
    private int mCameraIndex = 0;

    public static synchronized TangSDKInstance getInstance() {
        if (s_instance == null) {
            s_instance = new TangSDKInstance();
        }
        return s_instance;
    }

    /**
     * Sets up the engine; safe to call again while a call runs (a restored call screen does).
     */
    public static void init(Context context, String strLogPath) {
        TangSDKInstance inst = getInstance();
        inst.mContext = context.getApplicationContext();
        Conference.init(inst.mContext, strLogPath);
        if (Camera.getNumberOfCameras() > 1 && !inst.isInCall()) {
            // 默认使用前置摄像头
            inst.mCameraIndex = 1;
        }
    }

    public void setDelegate(ICallDelegate delegate) {
        mDelegate = delegate;
    }

    public ICallDelegate getDelegate() {
        return mDelegate;
    }

    public void setDelegatePrivate(ICallDelegatePrivate delegatePrivate) {
        mDelegatePrivate = delegatePrivate;
    }

    //region call set-up
    public void initPeerCall(int callType, UserEntity mySelf, UserEntity peer) {
        if (isInCall()) {
            LogUtil.info("TangSDKInstance::initPeerCall ignored, a call is in progress");
            return;
        }
        resetCall();
        mCallType = callType;
        mIsGroupChat = false;
        mMySelf = mySelf;
        mPeer = peer;
        mGroup = null;
        mUserItemDataList.add(new UserListItemData(mySelf));
        mUserItemDataList.add(new UserListItemData(peer));
        setCallState(CallState.CallState_Init);
    }

    public void initGroupCall(int callType, UserEntity mySelf, GroupEntity group) {
        if (isInCall()) {
            LogUtil.info("TangSDKInstance::initGroupCall ignored, a call is in progress");
            return;
        }
        resetCall();
        mCallType = callType;
        mIsGroupChat = true;
        mMySelf = mySelf;
        mPeer = null;
        mGroup = group;
        mUserItemDataList.add(new UserListItemData(mySelf));
        addMembers(group.getMembers());
        setCallState(CallState.CallState_Init);
    }

    /**
     * The caller joins the conference at once; a called user keeps the key and joins on
     * acceptCall.
     */
    public void startCallByJoinkey(String joinKey) {
        if (mMySelf == null || TextUtils.isEmpty(joinKey) || mCallState != CallState.CallState_Init) {
            return;
        }
        mJoinKey = joinKey;
        if (mMySelf.getUserType() == UserType.Originator) {
            joinConference();
        }
    }

    public void acceptCall() {
        if (mCallState != CallState.CallState_Init || mJoinKey == null) {
            return;
        }
        setCallState(CallState.CallState_StartCall);
        joinConference();
    }

    /** Hangs up (or, for a called user not yet in the conference, rejects). */
    public void finishCall() {
        if (!isInCall()) {
            return;
        }
        if (mConference != null && mConference.isValid()) {
            // onConfLeft ends the call; a failed leave reports it at once.
            mConference.leaveConf();
            return;
        }
        endCall();
    }

    public void reconnectCall() {
        if (mCallState != CallState.CallState_Disconnected && mCallState != CallState.CallState_ReConnecting) {
            return;
        }
        setCallState(CallState.CallState_ReConnecting);
        if (mConference != null && mConference.isValid() && mConference.reconnectConf() == 0) {
            return;
        }
        // 会议已不存在，用同一入会码重新入会
        joinConference();
    }

    public void switchToGroup(GroupEntity group) {
        if (group == null) {
            return;
        }
        mIsGroupChat = true;
        mGroup = group;
        addMembers(group.getMembers());
        notifyUserListUpdated();
    }

    public void addParticipants(ArrayList<UserEntity> memberArray) {
        if (memberArray == null) {
            return;
        }
        addMembers(memberArray);
        if (mGroup != null) {
            for (UserEntity user : memberArray) {
                if (!containsUser(mGroup.getMembers(), user.getUserId())) {
                    mGroup.getMembers().add(user);
                }
            }
        }
        notifyUserListUpdated();
    }

    /** Signals from the host's chat channel. */
    public void HandleMessage(MessageType messageType, String userId, String strContent) {
        LogUtil.info("TangSDKInstance::HandleMessage " + messageType + " from " + userId);
        if (messageType == MessageType.Reject) {
            if (!mIsGroupChat && mPeer != null && mPeer.getUserId().equals(userId)
                    && (mCallState == CallState.CallState_Init || mCallState == CallState.CallState_Waiting)) {
                if (TextUtils.isEmpty(strContent)) {
                    showToast(mContext.getString(R.string.tangsdk_audio_reject_call_msg));
                } else {
                    showToast(strContent);
                }
                finishCall();
            }
        } else if (messageType == MessageType.Cancel) {
            if (mMySelf != null && mMySelf.getUserType() == UserType.Recipient
                    && mCallState == CallState.CallState_Init) {
                endCall();
            }
        }
    }

    public void refreshUserProfile(UserEntity userEntity) {
        if (userEntity == null) {
            return;
        }
        UserListItemData item = getUserItemDataByUserId(userEntity.getUserId());
        if (item != null) {
            copyProfile(userEntity, item.getUserEntity());
        }
        if (mPeer != null && mPeer.getUserId().equals(userEntity.getUserId())) {
            copyProfile(userEntity, mPeer);
        }
        if (mMySelf != null && mMySelf.getUserId().equals(userEntity.getUserId())) {
            copyProfile(userEntity, mMySelf);
        }
    }

    public void refreshGroupProfile(GroupEntity group) {
        if (group == null || mGroup == null || !mGroup.getGroupId().equals(group.getGroupId())) {
            return;
        }
        if (!TextUtils.isEmpty(group.getGroupName())) {
            mGroup.setGroupName(group.getGroupName());
        }
        if (group.getGroupAvatar() != null) {
            mGroup.setGroupAvatar(group.getGroupAvatar());
        }
        if (group != mGroup) {
            for (UserEntity user : group.getMembers()) {
                if (!containsUser(mGroup.getMembers(), user.getUserId())) {
                    mGroup.getMembers().add(user);
                }
            }
        }
        if (addMembers(group.getMembers())) {
            notifyUserListUpdated();
        }
    }
    //endregion

    //region state
    public CallState getCallState() {
        return mCallState;
    }

    public UserEntity getMySelf() {
        return mMySelf;
    }

    public UserEntity getPeer() {
        return mPeer;
    }

    public GroupEntity getGroup() {
        return mGroup;
    }

    public boolean isGroupChat() {
        return mIsGroupChat;
    }

    /** -1 when there is no conference. */
    public long getConfId() {
        return mConference == null ? -1 : mConference.getConfID();
    }

    public String getJsonConfigUI() {
        return mJsonConfigUI;
    }

    public void setJsonConfigUI(String jsonConfigUI) {
        mJsonConfigUI = jsonConfigUI == null ? "" : jsonConfigUI;
    }

    public List<UserListItemData> getUserItemDataList() {
        return mUserItemDataList;
    }

    public UserListItemData getUserItemDataByUserId(String userId) {
        if (userId == null) {
            return null;
        }
        for (UserListItemData item : mUserItemDataList) {
            if (userId.equals(item.getUserID())) {
                return item;
            }
        }
        return null;
    }

    public boolean isPureDataConf() {
        return mConference != null && mConference.isPureDataConf();
    }

    public boolean IsConferenceCreated() {
        return mConference != null && mConference.isValid();
    }

    public long getMySelfConfUserId() {
        if (mConference != null) {
            IGNetTangUser me = mConference.getMyself();
            if (me != null) {
                return me.getUserID();
            }
        }
        return 0;
    }

    public int createSession(GNetTangSessionType sessionType) {
        return mConference == null ? -1 : mConference.createSession(sessionType);
    }

    public void onHiddenAnimation() {
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onHiddenAnimation();
        }
    }
    //endregion

    //region audio
    public void muteMySelf(boolean bMute) {
        AudioSession audio = getAudioSession();
        long myConfUserId = getMySelfConfUserId();
        if (audio == null || myConfUserId == 0) {
            return;
        }
        if (bMute) {
            audio.muteUser(myConfUserId);
        } else {
            audio.unMuteUser(myConfUserId);
        }
    }

    public void enableLoudSpeaker(boolean bEnable) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(bEnable);
        AudioSession audio = getAudioSession();
        if (audio != null) {
            // The session reports the change through onLoudSpeakerStatusChanged.
            audio.enableLoudSpeaker(bEnable);
        } else if (mDelegatePrivate != null) {
            mDelegatePrivate.onLoudSpeakerStatusChanged(bEnable);
        }
    }

    public boolean isLoudSpeakerStatus() {
        AudioSession audio = getAudioSession();
        return audio != null && audio.isLoudSpeakerStatus();
    }

    public boolean haveVOIPItem() {
        for (UserListItemData item : mUserItemDataList) {
            if (item.getVoiceType() == VoiceType.VOIP) {
                return true;
            }
        }
        return false;
    }

    /** Back to network voice, hanging up my phone leg if I was on the phone. */
    public void startVOIP() {
        AudioSession audio = getAudioSession();
        if (audio == null) {
            return;
        }
        if (mMyPhoneNumber != null) {
            mSwitchingToVoip = true;
            audio.hangUpPhone(mMyPhoneNumber);
        }
        mMyPhoneNumber = null;
        mMyPhoneCallPending = false;
        audio.startVoip();
    }

    /**
     * Has the conference call my phone at phoneNumber; the outcome arrives in onPhoneCallResult.
     * Returns 0 when the call was placed.
     */
    public int switchToPhoneCall(String phoneNumber) {
        AudioSession audio = getAudioSession();
        if (audio == null || TextUtils.isEmpty(phoneNumber)) {
            return -1;
        }
        int ret = audio.callPhone(phoneNumber);
        if (ret == 0) {
            mMyPhoneNumber = phoneNumber;
            mMyPhoneCallPending = true;
        }
        return ret;
    }

    /** The number my phone leg was placed to, or null. */
    public String getMyPhoneNumber() {
        return mMyPhoneNumber;
    }

    /**
     * Calls the peer's phone into the conference (phoneNumber, or the peer's bound number when
     * null). 0: placed; -2: the peer has no number; -1: not possible now.
     */
    public int switchToPurePhonePeerCall(String phoneNumber) {
        if (mIsGroupChat || mPeer == null) {
            return -1;
        }
        String number = phoneNumber != null ? phoneNumber : mPeer.getBindPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            return -2;
        }
        AudioSession audio = getAudioSession();
        if (audio == null || audio.callPhone(number) != 0) {
            return -1;
        }
        mPeerPhoneNumber = number;
        return 0;
    }

    public boolean checkPeerPurePhoneCallSucceed() {
        if (mIsGroupChat || mPeer == null || mPeerPhoneNumber == null) {
            return false;
        }
        UserListItemData peerItem = getUserItemDataByUserId(mPeer.getUserId());
        return peerItem != null && peerItem.getVoiceType() == VoiceType.TEL;
    }
    //endregion

    //region video
    public void openVideoCall() {
        mVideoCallOpened = true;
    }

    /** Leaves video mode: every video stops being drawn and my camera is closed. */
    public void closeVideoCall() {
        mVideoCallOpened = false;
        for (String userId : new ArrayList<String>(mShowingVideos.keySet())) {
            detachVideo(userId, false);
        }
        stopMyVideo();
        mNeedRestoreVideos.clear();
        mCurrentShowingVideoUserId = "";
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onVideoCallClosed();
        }
    }

    /** Members sharing a camera, in the order they started. */
    public List<UserListItemData> getVideoInstanceListData() {
        List<UserListItemData> list = new ArrayList<UserListItemData>();
        for (String userId : mVideoInstances.keySet()) {
            UserListItemData item = getUserItemDataByUserId(userId);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Draws the member's video into a surface the screen supplies. For myself the camera is
     * opened first when it is not shared yet; the video shows once the engine reports it.
     */
    public void videoShowVideoItem(String userId) {
        if (userId == null || mShowingVideos.containsKey(userId)) {
            return;
        }
        VideoSession video = getVideoSession();
        if (video == null) {
            return;
        }
        if (isMe(userId)) {
            mLastAttachVideoTime = System.currentTimeMillis();
            if (!mVideoInstances.containsKey(userId)) {
                if (!mMyVideoPending && video.startShare(mCameraIndex) == 0) {
                    mMyVideoPending = true;
                    mMyVideoStopRequested = false;
                }
                return;
            }
        }
        attachVideo(userId);
    }

    /** Stops drawing the member's video; bClose also closes my camera when it is myself. */
    public void videoHideVideoItem(String userId, boolean bClose) {
        if (userId == null) {
            return;
        }
        detachVideo(userId, false);
        if (bClose) {
            if (isMe(userId)) {
                stopMyVideo();
            }
            checkPeerVideoClosed();
        }
    }

    /** The screen replaced the surface of a shown video (e.g. after moving its view). */
    public void videoItemResetRender(String userId, Object videoSurface) {
        Long instanceID = mVideoInstances.get(userId);
        VideoSession video = getVideoSession();
        if (!mShowingVideos.containsKey(userId) || instanceID == null || video == null || videoSurface == null) {
            return;
        }
        video.stopVideo(instanceID);
        video.showVideo(instanceID, videoSurface);
        mShowingVideos.put(userId, videoSurface);
    }

    public void videoSwitchCamera() {
        int count = Camera.getNumberOfCameras();
        VideoSession video = getVideoSession();
        if (count < 2 || video == null) {
            return;
        }
        int next = (mCameraIndex + 1) % count;
        if (video.switchCamera(next) == 0) {
            mCameraIndex = next;
        }
    }

    /** The camera permission is granted and the camera can be opened (or is ours already). */
    public boolean checkCameraIsOpen() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (mMyVideoPending || mVideoInstances.containsKey(getMyUserId())) {
            return true;
        }
        if (Camera.getNumberOfCameras() <= mCameraIndex) {
            return false;
        }
        Camera camera = null;
        try {
            camera = Camera.open(mCameraIndex);
            return camera != null;
        } catch (RuntimeException e) {
            LogUtil.info("checkCameraIsOpen failed: " + e.getMessage());
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public int getShowedVideoItemCount() {
        return mShowingVideos.size();
    }

    public boolean isVideoItemShowing(String userId) {
        return mShowingVideos.containsKey(userId);
    }

    /** My camera is shared, or asked to be. */
    public boolean getCurrentShowingVideoMySelf() {
        return mMyVideoPending || mVideoInstances.containsKey(getMyUserId());
    }

    /** The member whose video was shown last, "" when none. */
    public String getCurrentShowingVideoUserId() {
        return mCurrentShowingVideoUserId;
    }

    public long getLastAttachVideoTime() {
        return mLastAttachVideoTime;
    }

    /**
     * Before the call screen goes away: remembers which videos are shown and stops drawing them;
     * restoreNeedShowVideo shows them on the next screen.
     */
    public void saveShowingVideo() {
        mNeedRestoreVideos.clear();
        mNeedRestoreVideos.addAll(mShowingVideos.keySet());
        String current = mCurrentShowingVideoUserId;
        for (String userId : new ArrayList<String>(mNeedRestoreVideos)) {
            detachVideo(userId, true);
        }
        mCurrentShowingVideoUserId = current;
    }

    public boolean haveVideoNeedRestore() {
        return !mNeedRestoreVideos.isEmpty();
    }

    /** Shows the saved videos again; a group call shows only the one it was showing. */
    public void restoreNeedShowVideo(boolean bPeerCall) {
        List<String> userIds = new ArrayList<String>(mNeedRestoreVideos);
        mNeedRestoreVideos.clear();
        for (String userId : userIds) {
            if (bPeerCall || userId.equals(mCurrentShowingVideoUserId)) {
                videoShowVideoItem(userId);
            }
        }
    }
    //endregion

    //region desktop share
    public boolean haveDesktopShare() {
        DesktopShareSession desktop = getDesktopSession();
        if (desktop == null) {
            return false;
        }
        long sharer = desktop.getSharerUserID();
        return sharer != 0 && sharer != getMySelfConfUserId();
    }

    /** The member sharing the desktop, or null. */
    public UserListItemData getDesktopSharer() {
        DesktopShareSession desktop = getDesktopSession();
        if (desktop == null) {
            return null;
        }
        return getUserItemDataByConfUserId(desktop.getSharerUserID());
    }

    /**
     * The desktop viewer is on screen. The engine draws no desktop picture, so the viewer is
     * reported as showing once it is bound to a running share.
     */
    public boolean startDesktopViewer() {
        if (!haveDesktopShare()) {
            return false;
        }
        final ICallDelegatePrivate delegatePrivate = mDelegatePrivate;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegatePrivate != null && delegatePrivate == mDelegatePrivate && haveDesktopShare()) {
                    delegatePrivate.onDesktopViewerShowed();
                }
            }
        });
        return true;
    }

    /** The user closed the desktop viewer. */
    public void closeDesktopViewer() {
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onDesktopViewerStopped();
        }
    }
    //endregion

    //region conference callbacks (from Conference and the session wrappers)
    public void startCallFailure() {
        LogUtil.info("TangSDKInstance::startCallFailure");
        endCall();
    }

    public void onConfJoined(int statusCode) {
        LogUtil.info("TangSDKInstance::onConfJoined statusCode = " + statusCode);
        if (statusCode != TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED.swigValue()
                && statusCode != TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED.swigValue()) {
            endCall();
            return;
        }
        if (mConference == null) {
            return;
        }
        long count = mConference.getUserCount();
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = mConference.getUserByIndex(i);
            if (user != null) {
                bindUser(user);
            }
        }
        syncVideoInstances();

        if (mIsGroupChat || mMySelf.getUserType() == UserType.Recipient || isPeerJoined()) {
            setCallState(CallState.CallState_Calling);
        } else {
            setCallState(CallState.CallState_Waiting);
        }
        notifyUserListUpdated();
    }

    public void onConfLeft(int statusCode) {
        LogUtil.info("TangSDKInstance::onConfLeft statusCode = " + statusCode);
        if (statusCode == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT.swigValue()) {
            // The call screen retries through reconnectCall.
            if (isInCall()) {
                setCallState(CallState.CallState_Disconnected);
            }
            return;
        }
        endCall();
    }

    public void onConfReconnected() {
        if (mCallState == CallState.CallState_ReConnecting || mCallState == CallState.CallState_Disconnected) {
            setCallState(CallState.CallState_Calling);
        }
    }

    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        if (pErrorInfo == null || pErrorInfo.getSessionType() != GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
            return;
        }
        // An audio error while a phone call is being placed means that call failed; the error
        // names the number when it can.
        String description = pErrorInfo.getDescription();
        boolean bPeerCallFailed = mPeerPhoneNumber != null && !checkPeerPurePhoneCallSucceed();
        if (bPeerCallFailed && (mPeerPhoneNumber.equals(description) || !mMyPhoneCallPending)) {
            LogUtil.info("TangSDKInstance: calling the peer's phone failed");
            mPeerPhoneNumber = null;
        } else if (mMyPhoneCallPending) {
            mMyPhoneCallPending = false;
            mMyPhoneNumber = null;
            if (mDelegatePrivate != null) {
                mDelegatePrivate.onPhoneCallResult(false);
            }
        }
    }

    /** The audio session exists: joins my voice by VOIP. */
    public void onAudioSessionCreated() {
        AudioSession audio = getAudioSession();
        if (audio == null) {
            return;
        }
        if (!hasRecordPermission()) {
            showToast(mContext.getString(R.string.tangsdk_no_record_permission_prompt));
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audio.startVoip();
    }

    public void onDesktopSessionCreated() {
        if (haveDesktopShare() && mDelegatePrivate != null) {
            mDelegatePrivate.onDesktopShared();
        }
    }

    public void onDesktopShareStarted(long confUserId) {
        if (confUserId != getMySelfConfUserId() && mDelegatePrivate != null) {
            mDelegatePrivate.onDesktopShared();
        }
    }

    public void onDesktopShareStopped(long confUserId) {
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onDesktopShareStopped();
        }
    }

    public void onLoudSpeakerStatusChanged(boolean bLoudSpeaker) {
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onLoudSpeakerStatusChanged(bLoudSpeaker);
        }
    }

    /** App user id of a conference user: its "userName", or its conference id when it has none. */
    public String getUserIdByTangUser(IGNetTangUser pUser) {
        String name = pUser.getUserName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return String.valueOf(pUser.getUserID());
    }

    /** Another conference user stands for the same app user as pUser (it came in again). */
    public boolean checkUnbindedConfUserExist(IGNetTangUser pUser) {
        if (mConference == null) {
            return false;
        }
        String userId = getUserIdByTangUser(pUser);
        long count = mConference.getUserCount();
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = mConference.getUserByIndex(i);
            if (user != null && user.getUserID() != pUser.getUserID() && userId.equals(getUserIdByTangUser(user))) {
                mRemovingConfUserId = pUser.getUserID();
                return true;
            }
        }
        return false;
    }

    public void onUserAdded(String userId) {
        IGNetTangUser user = findTangUser(userId);
        if (user == null) {
            return;
        }
        bindUser(user);
        if (!mIsGroupChat && mPeer != null && mPeer.getUserId().equals(userId)
                && (mCallState == CallState.CallState_Waiting || mCallState == CallState.CallState_Init)) {
            setCallState(CallState.CallState_Calling);
        }
        notifyUserListUpdated();
    }

    public void onUserUpdate(String userId) {
        IGNetTangUser user = findTangUser(userId);
        mRemovingConfUserId = 0;
        if (user != null) {
            bindUser(user);
        }
        notifyUserListUpdated();
    }

    public void onUserRemoved(String userId) {
        UserListItemData item = getUserItemDataByUserId(userId);
        if (item == null) {
            return;
        }
        item.setConfUserId(0);
        item.setHasLeft(true);
        item.setVoiceType(VoiceType.NONE);
        item.setMute(false);
        item.setSpeaking(false);
        notifyUserListUpdated();

        if (!mIsGroupChat && mPeer != null && mPeer.getUserId().equals(userId)
                && mCallState == CallState.CallState_Calling) {
            showToast(mContext.getString(R.string.tangsdk_audio_left_msg));
            finishCall();
        }
    }

    public void onIsSpeakingChanged(String userId, boolean bSpeaking) {
        UserListItemData item = getUserItemDataByUserId(userId);
        if (item == null) {
            return;
        }
        item.setSpeaking(bSpeaking);
        StringBuilder names = new StringBuilder();
        for (UserListItemData data : mUserItemDataList) {
            if (data.isSpeaking()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(data.getUserEntity().getUserName());
            }
        }
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onIsSpeakingChanged(names.toString());
        }
        notifyUserListUpdated();
    }

    public void onAudioStatusChanged(IGNetTangUser pUser) {
        UserListItemData item = getUserItemDataByConfUserId(pUser.getUserID());
        if (item == null) {
            item = getUserItemDataByUserId(getUserIdByTangUser(pUser));
        }
        if (item == null) {
            return;
        }
        updateAudioStatus(item, pUser);
        notifyUserListUpdated();
    }

    public void onVideoInstanceAdded(long instanceID, IGNetTangUser pUser) {
        String userId = getUserIdByTangUser(pUser);
        mVideoInstances.put(userId, instanceID);
        UserListItemData item = getUserItemDataByUserId(userId);
        if (item != null) {
            item.setVideoShared(true);
        }
        boolean bShowMine = isMe(userId) && mMyVideoPending;
        if (isMe(userId)) {
            mMyVideoPending = false;
        }
        if (isMe(userId) && !bShowMine && mMyVideoStopRequested) {
            // My camera was closed before the engine reported it.
            VideoSession video = getVideoSession();
            if (video != null) {
                video.stopShare();
            }
            notifyUserListUpdated();
            return;
        }
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onVideoItemAdded(userId, pUser.getUserID());
        }
        if (isMe(userId)) {
            // The screen may have shown it already while handling onVideoItemAdded.
            if (bShowMine && !mShowingVideos.containsKey(userId)) {
                attachVideo(userId);
            }
        } else if (!mIsGroupChat && mVideoCallOpened) {
            // 点对点视频中，对方开启视频后直接显示
            videoShowVideoItem(userId);
        }
        notifyUserListUpdated();
    }

    public void onVideoInstanceRemoved(long instanceID, IGNetTangUser pUser) {
        String userId = getUserIdByTangUser(pUser);
        detachVideo(userId, false);
        mVideoInstances.remove(userId);
        UserListItemData item = getUserItemDataByUserId(userId);
        if (item != null) {
            item.setVideoShared(false);
        }
        // When I closed my camera through videoHideVideoItem the screen has already dropped my
        // video; only an unexpected stop of mine is reported.
        boolean bStoppedByMe = isMe(userId) && mMyVideoStopRequested;
        if (isMe(userId)) {
            mMyVideoStopRequested = false;
        }
        if (!bStoppedByMe && mDelegatePrivate != null) {
            mDelegatePrivate.onVideoItemDeleted(userId, pUser.getUserID());
        }
        checkPeerVideoClosed();
        notifyUserListUpdated();
    }
    //endregion

    //region internals
    private boolean isInCall() {
        return mCallState != CallState.CallState_Idle && mCallState != CallState.CallState_Ended;
    }

    private void resetCall() {
        mUserItemDataList.clear();
        mConference = null;
        mJoinKey = null;
        mRemovingConfUserId = 0;
        mCallingStartTime = 0;
        mMyPhoneNumber = null;
        mMyPhoneCallPending = false;
        mSwitchingToVoip = false;
        mPeerPhoneNumber = null;
        mVideoCallOpened = false;
        mVideoInstances.clear();
        mShowingVideos.clear();
        mMyVideoPending = false;
        mMyVideoStopRequested = false;
        mCurrentShowingVideoUserId = "";
        mNeedRestoreVideos.clear();
        mLastAttachVideoTime = 0;
    }

    private void joinConference() {
        if (mConference != null) {
            mConference.releaseConference();
        }
        mConference = new Conference();
        if (mConference.joinConferenceWithJoinKey(mJoinKey)) {
            // The join completes later on the main thread; by then myself carries my app user id.
            IGNetTangUser me = mConference.getMyself();
            if (me != null) {
                me.setPropertyValue("userName", new CGNetTangVariant(mMySelf.getUserId()));
            }
        }
    }

    private void endCall() {
        if (!isInCall()) {
            return;
        }
        stopRing();
        mHandler.removeCallbacks(mCallingTimeTask);
        mVideoCallOpened = false;
        mVideoInstances.clear();
        mShowingVideos.clear();
        mNeedRestoreVideos.clear();
        mMyVideoPending = false;
        mCurrentShowingVideoUserId = "";
        if (mConference != null) {
            mConference.releaseConference();
            mConference = null;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(false);
        am.setMode(AudioManager.MODE_NORMAL);

        setCallState(CallState.CallState_Ended);
        if (mDelegate != null) {
            mDelegate.onCallEnded();
        }
    }

    private void setCallState(CallState callState) {
        if (mCallState == callState) {
            return;
        }
        boolean bFirstConnected = callState == CallState.CallState_Calling && mCallingStartTime == 0;
        mCallState = callState;
        LogUtil.info("TangSDKInstance::setCallState " + callState.name());

        if (callState == CallState.CallState_Init || callState == CallState.CallState_Waiting) {
            startRing(mMySelf.getUserType() == UserType.Originator ? R.raw.tangsdkui_ring : R.raw.tangsdkui_ringin);
        } else {
            stopRing();
        }
        if (bFirstConnected) {
            mCallingStartTime = SystemClock.elapsedRealtime();
            mHandler.removeCallbacks(mCallingTimeTask);
            mHandler.post(mCallingTimeTask);
        }

        if (mDelegatePrivate != null) {
            mDelegatePrivate.onCallStateChanged(callState);
        }

        if (bFirstConnected && mCallType == CALL_TYPE_VIDEO && checkCameraIsOpen()) {
            openVideoCall();
            videoShowVideoItem(mMySelf.getUserId());
        }
    }

    private final Runnable mCallingTimeTask = new Runnable() {
        @Override
        public void run() {
            if (!isInCall()) {
                return;
            }
            if (mCallState == CallState.CallState_Calling && mDelegatePrivate != null) {
                mDelegatePrivate.onCallingTimeElpased((SystemClock.elapsedRealtime() - mCallingStartTime) / 1000);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private void startRing(int resId) {
        if (mRingPlayer != null && mRingResId == resId) {
            return;
        }
        stopRing();
        mRingPlayer = MediaPlayer.create(mContext, resId);
        if (mRingPlayer != null) {
            mRingResId = resId;
            mRingPlayer.setLooping(true);
            mRingPlayer.start();
        }
    }

    private void stopRing() {
        if (mRingPlayer != null) {
            mRingPlayer.stop();
            mRingPlayer.release();
            mRingPlayer = null;
            mRingResId = 0;
        }
    }

    private boolean hasRecordPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            return RecordUtil.getRecordPermission(mContext);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    private void notifyUserListUpdated() {
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onUserListUpdated();
        }
    }

    private boolean isMe(String userId) {
        return mMySelf != null && mMySelf.getUserId().equals(userId);
    }

    private String getMyUserId() {
        return mMySelf == null ? "" : mMySelf.getUserId();
    }

    private boolean isPeerJoined() {
        if (mPeer == null) {
            return false;
        }
        UserListItemData peerItem = getUserItemDataByUserId(mPeer.getUserId());
        return peerItem != null && peerItem.isJoined();
    }

    private UserListItemData getUserItemDataByConfUserId(long confUserId) {
        if (confUserId == 0) {
            return null;
        }
        for (UserListItemData item : mUserItemDataList) {
            if (item.getConfUserId() == confUserId) {
                return item;
            }
        }
        return null;
    }

    private IGNetTangUser findTangUser(String userId) {
        if (mConference == null || userId == null) {
            return null;
        }
        long count = mConference.getUserCount();
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = mConference.getUserByIndex(i);
            if (user != null && user.getUserID() != mRemovingConfUserId && userId.equals(getUserIdByTangUser(user))) {
                return user;
            }
        }
        return null;
    }

    /** Binds a conference user to its member row, adding a row (and asking its profile) when new. */
    private UserListItemData bindUser(IGNetTangUser user) {
        String userId = getUserIdByTangUser(user);
        UserListItemData item = getUserItemDataByUserId(userId);
        if (item == null) {
            item = new UserListItemData(new UserEntity(userId, userId));
            mUserItemDataList.add(item);
            if (mDelegate != null) {
                mDelegate.onStartGetUserProfile(userId);
            }
        }
        item.setConfUserId(user.getUserID());
        item.setHasLeft(false);
        updateAudioStatus(item, user);
        return item;
    }

    private void updateAudioStatus(UserListItemData item, IGNetTangUser user) {
        CGNetTangVariant value = new CGNetTangVariant();
        long status = user.getPropertyValue("audioStatus", value) == 0 ? value.getUintVal() : 0;
        VoiceType oldType = item.getVoiceType();
        VoiceType newType;
        if ((status & gnettangsdkConstants.AUDIOSTATUS_PSTN) != 0) {
            newType = VoiceType.TEL;
        } else if ((status & gnettangsdkConstants.AUDIOSTATUS_VOIP) != 0) {
            newType = VoiceType.VOIP;
        } else {
            newType = VoiceType.NONE;
        }
        item.setVoiceType(newType);
        item.setMute((status & (gnettangsdkConstants.AUDIOSTATUS_MUTE | gnettangsdkConstants.AUDIOSTATUS_MUTEBYHOST)) != 0);

        if (!isMe(item.getUserID())) {
            return;
        }
        if (newType == VoiceType.VOIP) {
            mSwitchingToVoip = false;
        }
        if (newType == VoiceType.TEL && oldType != VoiceType.TEL && mMyPhoneCallPending) {
            mMyPhoneCallPending = false;
            if (mDelegatePrivate != null) {
                mDelegatePrivate.onPhoneCallResult(true);
            }
        } else if (oldType == VoiceType.TEL && newType == VoiceType.NONE && !mSwitchingToVoip) {
            // 电话被挂断且没有网络语音
            mMyPhoneNumber = null;
            if (mDelegatePrivate != null) {
                mDelegatePrivate.onPhoneStateChanged(PhoneState.PhoneState_Disconnect);
            }
        }
    }

    /** Rows for users not listed yet; true when any was added. */
    private boolean addMembers(List<UserEntity> users) {
        boolean bAdded = false;
        if (users == null) {
            return false;
        }
        for (UserEntity user : users) {
            if (user != null && getUserItemDataByUserId(user.getUserId()) == null) {
                mUserItemDataList.add(new UserListItemData(user));
                bAdded = true;
            }
        }
        return bAdded;
    }

    private static boolean containsUser(List<UserEntity> users, String userId) {
        for (UserEntity user : users) {
            if (user.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static void copyProfile(UserEntity from, UserEntity to) {
        if (from == to) {
            return;
        }
        if (!TextUtils.isEmpty(from.getUserName())) {
            to.setUserName(from.getUserName());
        }
        if (from.getAvatar() != null) {
            to.setAvatar(from.getAvatar());
        }
        if (!TextUtils.isEmpty(from.getBindPhoneNumber())) {
            to.setBindPhoneNumber(from.getBindPhoneNumber());
        }
        to.setPhoneNumberType(from.getPhoneNumberType());
    }

    private AudioSession getAudioSession() {
        return mConference == null ? null : mConference.getAudioSession();
    }

    private VideoSession getVideoSession() {
        return mConference == null ? null : mConference.getVideoSession();
    }

    private DesktopShareSession getDesktopSession() {
        return mConference == null ? null : mConference.getDesktopSession();
    }

    /** Video instances that existed before I joined. */
    private void syncVideoInstances() {
        VideoSession video = getVideoSession();
        if (video == null || mConference == null) {
            return;
        }
        long count = video.getInstanceCount();
        for (int i = 0; i < count; i++) {
            long instanceID = video.getInstanceIDByIndex(i);
            IGNetTangUser user = mConference.getUserByID(video.getInstanceUserID(instanceID));
            if (user != null) {
                String userId = getUserIdByTangUser(user);
                if (!mVideoInstances.containsKey(userId)) {
                    mVideoInstances.put(userId, instanceID);
                    UserListItemData item = getUserItemDataByUserId(userId);
                    if (item != null) {
                        item.setVideoShared(true);
                    }
                    if (mDelegatePrivate != null) {
                        mDelegatePrivate.onVideoItemAdded(userId, user.getUserID());
                    }
                }
            }
        }
    }

    private void attachVideo(final String userId) {
        Long instanceID = mVideoInstances.get(userId);
        VideoSession video = getVideoSession();
        if (instanceID == null || video == null || mDelegatePrivate == null) {
            return;
        }
        UserListItemData item = getUserItemDataByUserId(userId);
        final long confUserId = item == null ? 0 : item.getConfUserId();
        Object surface = mDelegatePrivate.onVideoItemAttachSurface(userId, confUserId);
        if (surface == null) {
            return;
        }
        if (video.showVideo(instanceID, surface) != 0) {
            mDelegatePrivate.onVideoItemDetachSurface(userId, confUserId, surface);
            return;
        }
        mShowingVideos.put(userId, surface);
        mCurrentShowingVideoUserId = userId;

        // The engine gives no first-frame event: the video counts as shown once it is bound.
        final ICallDelegatePrivate delegatePrivate = mDelegatePrivate;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegatePrivate == mDelegatePrivate && mShowingVideos.containsKey(userId)) {
                    delegatePrivate.onVideoItemShowed(userId, confUserId);
                }
            }
        });
    }

    private void detachVideo(String userId, boolean bKeepCurrent) {
        Object surface = mShowingVideos.remove(userId);
        if (surface == null) {
            return;
        }
        Long instanceID = mVideoInstances.get(userId);
        VideoSession video = getVideoSession();
        if (instanceID != null && video != null) {
            video.stopVideo(instanceID);
        }
        if (!bKeepCurrent && userId.equals(mCurrentShowingVideoUserId)) {
            mCurrentShowingVideoUserId = "";
            for (String showing : mShowingVideos.keySet()) {
                mCurrentShowingVideoUserId = showing;
            }
        }
        UserListItemData item = getUserItemDataByUserId(userId);
        if (mDelegatePrivate != null) {
            mDelegatePrivate.onVideoItemDetachSurface(userId, item == null ? 0 : item.getConfUserId(), surface);
        }
    }

    private void stopMyVideo() {
        if (mMyVideoPending) {
            // The share is stopped once the engine reports my video instance.
            mMyVideoStopRequested = true;
        }
        mMyVideoPending = false;
        VideoSession video = getVideoSession();
        if (video != null && mVideoInstances.containsKey(getMyUserId())) {
            mMyVideoStopRequested = true;
            video.stopShare();
        }
    }

    /** A point-to-point video call with no video left on screen goes back to audio. */
    private void checkPeerVideoClosed() {
        if (!mIsGroupChat && mVideoCallOpened && mShowingVideos.isEmpty() && !mMyVideoPending) {
            closeVideoCall();
        }
    }
    //endregion
}
