/*
 * Presenter for a live conference: it receives the conference SDK's callbacks (join result, audio
 * and video sessions, user and audio property changes, video instances, desktop sharing,
 * customized data keys, leave and end reasons) and the phone call state, and turns them into calls
 * on the meeting view, the user-list presenter and the video view manager. Most handlers are gated
 * by the integer meetingStatus and by flags such as isConfDataReady, isUserDataReady,
 * isReconnected and minized. Video ids that arrive too early are parked in videoIds and replayed
 * later, and ids shown before a network drop are kept in videoUserIds and restored after
 * reconnection. saveMediaContent swaps in replacement view objects and records pending alerts and
 * messages while minimized, and restoreMediaContent replays them. setmUserListPresenter must run
 * before setViewManager, and both before any callback, since handlers use these collaborators
 * without null checks.
 */
package com.cydelix.tangmeeting.meeting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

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
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.MeetingBasePresenter;
import com.cydelix.http.biz.req.MeetingInfoReq;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.biz.resp.AttendeeSignResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.google.gson.Gson;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.components.QsAlert;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.RollCallDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.audio.AudioManager;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.list.UserListViewReplacement;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowManager;
import com.cydelix.tangmeeting.meeting.sync.SyncCallback;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.video.IViewManager;
import com.cydelix.tangmeeting.meeting.video.ViewManagerReplacement;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.MeetingStatusEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermissionManager;
import com.cydelix.tangmeeting.util.SessionError;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all per-meeting state in instance fields. Several handlers call one another directly, for
 * example onCbCustomizedDataReceived with synthesized CbCustomizedData objects, to reuse the same
 * logic when replaying state after a reconnect, a restore or the end of the join animation.
 */
public class MeetingPresenter extends MeetingBasePresenter implements MeetingContract.Presenter {

    private static final String TAG = "tangphone";
    private MeetingContract.View mMeetingView;

    /**
     * Static, so it is shared by every presenter instance. It is told RE_ONLINE, LEAVE, END,
     * HOST_END_MEETING or OFFLINE as the conference state changes; when it is null, no one is
     * notified and the handlers carry on as normal.
     */
    public static TangCallback<TangInterface.MeetingStatus> mMeetingStatusCallBack;
    /**
     * Chooses what happens when the audio session is created: 1 enters with VoIP through
     * audioManager, 2 dials callNumber through startPstn, and any other value just closes the
     * audio animation. A value of 3 also makes onAudioAnimClosed offer the dial-in dialog.
     */
    private int audioType;
    /**
     * Phone numbers that multiCall dials on every audio-session creation; when it stays null,
     * nothing is dialed.
     */
    private List<BeanCollection> mContacts = null;
    /**
     * onCbSessionCreated acts only when both this and isUserDataReady are true. Both flags are
     * cleared on a network disconnect, and isUserDataReady is also cleared on a successful
     * reconnect, so the restore path waits for fresh user data.
     */
    private boolean isConfDataReady = false;
    private boolean isUserDataReady = false;
    /**
     * Last non-null own user returned by the SDK; getMyself falls back to it when the SDK returns
     * null.
     */
    private CbTangUser mySelf;
    private UserListPresenter mUserListPresenter;
    private Gson gson = new Gson();
    private ScreenListener screenListener;
    /**
     * Meeting phase: -1 before anything is set, 0 while joining (audio errors then end the join),
     * 1 in the meeting, 2 once exitMeeting starts leaving, 3 after leaving or ending, 4 while the
     * network is disconnected. setMeetingStatus cannot move the value away from 4; only
     * onCbConfReconnected does that.
     */
    private int meetingStatus = -1;

    private IViewManager viewManager;
    /**
     * Once true, a main speaker's newly added video is no longer opened automatically. It is set
     * when a main speaker's video is stopped in stopViewVideo, or when the mobile-data dialog is
     * declined for a main speaker.
     */
    private boolean isHandled = false;
    /**
     * Ids requested while the mobile-data dialog is already up; on acceptance the first one still
     * sharing video is shown and the list is cleared.
     */
    private List<Long> tempVideoIds = new ArrayList<>();
    /**
     * Deferred video ids, collected before user data is ready or before meetingStatus reaches 1.
     * They are replayed through onCbVideoInstanceAdded when user data becomes ready or when the
     * join animation closes.
     */
    private List<Long> videoIds = new ArrayList<>();
    /**
     * Two slots holding the user ids that were on screen when the network dropped; -1 marks an
     * empty slot. Each slot is cleared as its video is reopened after reconnection.
     */
    private long[] videoUserIds = new long[]{-1, -1};
    /**
     * Ids stopped by saveMediaContent when minimizing and reopened by restoreMediaContent.
     * checkMeetingStatus also copies them into videoUserIds if the network dropped while
     * minimized.
     */
    private long[] restoreVideos = new long[]{-1, -1};
    /**
     * Four-slot list from getVideoListWithDesktop, saved while minimized and handed back to the
     * view manager on restore.
     */
    private long[] desktopVideoList = new long[]{-1, -1, -1, -1};
    private boolean isReconnected = false;
    private boolean needShowMeetingEndAlert = true;
    private boolean showHandupCancelAlert = false;
    private boolean hasShowCellularTip = false;
    private boolean degradedMySelf = false;
    /**
     * Set when someone else's desktop share starts while the local video is shared; after that
     * share stops, slot 1 of the restore loop restarts the local video.
     */
    private boolean shareMyVideo = false;
    /**
     * Used together with muteState: the next time own audio opens after a switch of call type, a
     * muteState of 1 mutes the user once, and the flag is then cleared.
     */
    private boolean audioTypeChanged = false;
    private int muteState = 0;
    /**
     * Set when the main speaker changes while a desktop is on screen, so that
     * onCbDesktopShareStopped pushes the new speaker's video once the desktop closes.
     */
    private boolean speakerChangedWithDesktop = false;
    /**
     * When minimized, showMobileAlert stores only the latest requested id here instead of asking;
     * restoreMediaContent opens it if it still shares video and then resets it to -1.
     */
    private long pushSpeakerId = -1;
    /**
     * True between saveMediaContent and restoreMediaContent. Many handlers then record what
     * happened (hand-up events, chat, doc and whiteboard shares, role loss) rather than updating
     * the UI, and the sync and monitor keys are skipped.
     */
    private boolean minized = false;
    /**
     * Last hand-up event raised while minimized; it is reposted once on restore and then cleared.
     */
    private HandupEvent handupItemEvent;
    private boolean isSpeakerOn = false;
    private int preCamera = 1;
    /**
     * Pending role-loss dialog raised while minimized: 0 means none, 1 means the speaker variant
     * and 2 the host variant of the message.
     */
    private int showLoseRoleAlert = 0;
    private boolean hasDocSharing = false;
    private boolean hasWBSharing = false;
    private BottomMenuItem.STATE handupItemState;
    private boolean hasAllMessage;
    private boolean isCancelRollCall = false;
    /**
     * Senders of private chat messages received while minimized; each gets a sticky
     * NewMessageEvent on restore.
     */
    private List<Long> senderId = new ArrayList<>();
    private RollCallDialog currentRollCallDialog;
    /**
     * Ids of videos opened manually; automatic stops in stopOtherClientVideo, showSpeakerVideo and
     * role handling leave these running.
     */
    private List<Long> manualOpenVideos = new ArrayList<>();
    private int currentUserNumber;
    public  AudioManager audioManager = new AudioManager();
    private boolean firstShowDevicePermission = true;
    /**
     * Start time of the last roll call processed by rollCall. A repeat with the same start time is
     * ignored unless a roll-call dialog is showing.
     */
    private long rollCallStartTime;
    /**
     * Call mode set by setCallMode: on a failed PSTN call, 1 falls back to VoIP and 2 reopens the
     * audio chooser. A value of 3 is excluded from the hang-up exit in onPhoneStateChanged.
     */
    private int callMode;
    /**
     * Guards showMobileAlert so that only one mobile-data dialog is up at a time; later requests
     * are queued in tempVideoIds.
     */
    private boolean showingAsk = false;
    private boolean hasShowVideoTip = false;
    private boolean needPushMainSpeakerVideo = false;
    private boolean hasShowSelfMuteTip = false;
    private int preState = -1; //0 - idle, 1 - ringing, 2 - offhook
    /**
     * Last telephony state passed to onPhoneStateChanged; -1 until the first call. A microphone
     * permission alert is shown only when the value is -1 or idle.
     */
    private int currentPhoneState = -1;
    private boolean hasRinging = false;
    /**
     * Set when an off-hook phone call stopped VoIP, so that the next idle state restarts VoIP.
     */
    private boolean needStartVoip = false;
    /**
     * Set by setChangingVoip while switching to VoIP. It stops the PSTN hang-up exit and
     * call-failure prompts, and it is cleared on the next own audio or video-share property
     * change.
     */
    private boolean isStartingVoip = false;
    private String callNumber;

    /**
     * Registers itself with the view. The ScreenListener is later used to stop an own desktop
     * share when the screen turns off.
     */
    public MeetingPresenter(MeetingContract.View phoneMeetingView) {
        mMeetingView = phoneMeetingView;
        mMeetingView.setPresenter(this);
        screenListener = new ScreenListener(TangSdkApp.getAppContext());
    }

    @Override
    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    /**
     * Passes the current mUserListPresenter to the view manager at once, so setmUserListPresenter
     * must be called before this method.
     */
    public void setViewManager(IViewManager iViewManager) {
        this.viewManager = iViewManager;
        this.viewManager.setUserListPresenter(mUserListPresenter);
    }

    public void setMeetingView(MeetingContract.View phoneMeetingView) {
        this.mMeetingView = phoneMeetingView;
    }

    /**
     * Starts the enter-meeting statistics and asks the SDK to enter. A non-zero return closes both
     * enter and join statistics with code "15000", yet the method still goes on to fetch the
     * meeting info.
     */
    @Override
    public void start() {
        super.start();

        StatUtil.trackEnterMeetingEventBegin();

        int res = MainBusiness.getInstance().enterConf();
        if (res != 0) {
            StatUtil.trackEnterMeetingEventEnd("15000");
            StatUtil.trackJoinMeetingEventEnd("15000");
        }

        CmdlineBean cmdlineBean = TangSdkApp.getmCmdLine();
        if (cmdlineBean != null) {
            // The meeting info is fetched only when command-line data exists. A failure is
            // ignored, so callin later finds nothing cached and returns without dialing.
            MeetingInfoReq req = new MeetingInfoReq("6", cmdlineBean.getConfId(), cmdlineBean.getUserId(), "false");
            HttpMethods.getInstance().getMeetingInfo(req,new BaseSubscriber<MeetingInfoResp>() {

                @Override
                public void onSuccess(MeetingInfoResp resp) {
                    if (resp != null) {
                        // The cached response is what callin reads for the dial-in number and PIN.
                        SpfUtil.getInstance(TangSdkApp.getAppContext()).setMeetingInfoData(resp);
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {}
            });
        }
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    @Override
    public void setAudioTypeChanged(boolean audioTypeChanged, int muteState) {
        this.muteState = muteState;
        this.audioTypeChanged = audioTypeChanged;
    }

    public void setmContacts(List<BeanCollection> mContacts) {
        this.mContacts = mContacts;
    }

    public void setmUserListPresenter(UserListPresenter mUserListPresenter) {
        this.mUserListPresenter = mUserListPresenter;
    }

    @Override
    public void openUserList() {
        mMeetingView.showUserList();
    }

    /**
     * Both success statuses, and any failure status not listed below, leave errorMsg empty, so no
     * view call and no statistics follow. Each of the four listed failures reports its own code,
     * from 15001 to 15004, with localized text and a matching statistics reason.
     */
    @Override
    public void onCbConfJoined(TANG_JOINCONF_STATUS data) {
        String errorMsg = "";
        if ((data != TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED) // 进入会议成功
                && (data != TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED)) {// 重连会议成功

            if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED) { // 网络连接失败
                LogUtil.i(TAG, "Join conference failed, error: Network connect FAILED!");
                onJoinConfFailed(15001,
                        TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_network_connect_failed));
                errorMsg = StatUtil.RS_JOINCONF_FAIL_NETWORKCONNECTFAILED;
            } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKAUTHFAILED) { // 网络认证失败
                LogUtil.i(TAG, "Join conference failed, error: Network authority FAILED!");
                onJoinConfFailed(15002,
                        TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_network_authority_failed));
                errorMsg = StatUtil.RS_JOINCONF_FAIL_NETWORKAUTHFAILED;
            } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED) { // 获取会议信息失败
                LogUtil.i(TAG, "Join conference failed, error: Get conference info FAILED!");
                onJoinConfFailed(15003,
                        TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_conference_info_failed));
                errorMsg = StatUtil.RS_JOINCONF_FAIL_GETCONFINFOFAILED;
            } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED) { // 获取用户信息失败
                LogUtil.i(TAG, "Join conference failed, error: Get user info FAILED!");
                onJoinConfFailed(15004,
                        TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_get_user_info_failed));
                errorMsg = StatUtil.RS_JOINCONF_FAIL_GETUSERINFOFAILED;
            }
        }
        // Both the enter and join statistics end with the same reason, but only when a listed
        // failure set it.
        if (!TextUtils.isEmpty(errorMsg)) {
            StatUtil.trackEnterMeetingEventEnd(errorMsg);
            StatUtil.trackJoinMeetingEventEnd(errorMsg);
        }
    }

    private void onJoinConfFailed(int err, String errMsg) {
        mMeetingView.onJoinConfFailed(err, errMsg);
    }

    @Override
    public void onCbSessionCreated(CbSessionCreated param) {
        // A session created before both data-ready flags are true is dropped rather than queued,
        // so the VoIP or PSTN start below does not run for it.
        if (!isConfDataReady || !isUserDataReady) {
            return;
        }
        LogUtil.i(TAG, "onServiceStarted: " + param.getSessionType() + " statusCode: " + param.getStatusCode());
        if (param.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
            // audioType was set earlier by setAudioType; 1 and 2 pick the connection path, and
            // anything else just stops the audio animation.
            if (audioType == 1) {
                audioManager.enterMeetingWithVoip();
            } else if (audioType == 2) {
                startPstn();
            } else {
                //异常情况下的提示处理
                mMeetingView.closeAudioAnim();
            }
            // Runs after the own audio path has started; contacts are dialed on every
            // audio-session creation, and nothing is dialed when mContacts is null.
            multiCall(mContacts);
            mUserListPresenter.onGetConfMuteStatus(MainBusiness.getInstance().isConferMute());
            mMeetingView.initAudioMenu();

        } else if (param.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
            // The "no video" tip is shown only when the SDK reports zero video instances;
            // onCbVideoInstanceAdded hides it again on the first remote video.
            long videoInstanceCount = MainBusiness.getInstance().getVideoInstanceCount();
            LogUtil.i(TAG, "----> video count = " + videoInstanceCount);
            if (videoInstanceCount > 0) {
                mMeetingView.showVideoTip(false);
            } else {
                mMeetingView.showVideoTip(true);
            }
        }
    }

    @Override
    public void onCbSessionClosed(final CbSessionClosed param) {
        // Closing the audio session also stops VoIP; a closed video session is only logged.
        if (param.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
            MainBusiness.getInstance().stopVoip();
        } else if (param.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
        }
        LogUtil.i(TAG, "onSessionClosed:  sessionType: " + param.getSessionType());
    }

    @Override
    public void onCbTimeout(String param) {
        // param names the callback that timed out. A join timeout is reported as 15006 and the
        // sinks are detached. A left or end timeout detaches the sinks and closes the page without
        // waiting any longer.
        if(param.equals("onCbConfJoined")) {
            LogUtil.i(TAG, "onCbTimeout join time out, exitMeeting()");
            mMeetingView.onJoinConfFailed(15006, TangSdkApp.getAppContext().getString(R.string.gnet_join_meeting_time_out));
            StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_TIMEOUT);
            StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_TIMEOUT);
            removeAllSink();
        }else if(param.equals("onCbConfEnded") || param.equals("onCbConfLeft")) {
            LogUtil.i(TAG, "onCbTimeout left or end time out, releaseResource()");
            removeAllSink();
            mMeetingView.closePage();
        }
    }

    @Override
    public void onCbConfPropertyChanged(final CbConfProperty confProperty) {

        // Only four change types are handled; any other type is logged and ignored.
        LogUtil.i(TAG, "---> conference property Changed:" + gson.toJson(confProperty));

        CbConfProperty.ConfPropertyChangeType changeProp = confProperty.getPropChangeType();
        if (changeProp == CbConfProperty.ConfPropertyChangeType.chgConfDataReady) {
            // The flag follows the reported value, so it can also fall back to false.
            isConfDataReady = confProperty.isConfDataReady();

        } else if (changeProp == CbConfProperty.ConfPropertyChangeType.chgConfLocked) {            // 会议锁定状态改变

            // Values other than 0 and 1 leave the lock state unchanged.
            if (0 == confProperty.getConfLocked()) {
                mUserListPresenter.onConfLockChanged(false);
            } else if (1 == confProperty.getConfLocked()) {
                mUserListPresenter.onConfLockChanged(true);
            }

        } else if (changeProp == CbConfProperty.ConfPropertyChangeType.chgConfStatus) {            // 会议状态更改

        } else if (changeProp == CbConfProperty.ConfPropertyChangeType.chgUserDataReady) {         // 会议所有用户数据准备好
            // Runs only on the false-to-true change, so repeated ready reports do not rebuild the
            // user list. The list is initialized before mySelf is cached and the ready flag is
            // set.
            if (!isUserDataReady && confProperty.isUserDataReady()) {
                mUserListPresenter.initUserList();
                mUserListPresenter.checkUserListStatus();
                mUserListPresenter.updateMenu();
                mMeetingView.updateAudioBtnAndMenu(null);

                mySelf = MainBusiness.getInstance().getconfMyUser();
                isUserDataReady = true;

                // After a reconnect, the videos saved in the two slots are reopened. isReconnected
                // is cleared only after that, so the calls reach onCbVideoInstanceAdded's
                // reconnect branch, which opens each saved id and clears its slot.
                if (isReconnected) {
                    if (videoUserIds[0] != -1) {
                        showVideoAfterReconnect(videoUserIds[0]);
                    }
                    if (videoUserIds[1] != -1) {
                        showVideoAfterReconnect(videoUserIds[1]);
                    }
                    isReconnected = false;
                    // A roll call the user cancelled stays hidden until a new key-30 event resets
                    // isCancelRollCall.
                    if (!isCancelRollCall) {
                        checkRollcallStatus(false);
                    }
                    //防止重连后状态异常的情况
                    checkSyncAndMonitorStatus();

                    // Runs after checkSyncAndMonitorStatus, so it sees the refreshed sync state.
                    sendSpeakerSyncMessage();
                } else {
                    // The ids are copied and the queue is cleared before the replay, because
                    // onCbVideoInstanceAdded can add the same ids back to videoIds. Adding to a
                    // list while iterating over it would throw ConcurrentModificationException.
                    if (videoIds.size() > 0) {
                        List<Long> videoIdList = new ArrayList<>();
                        for (long id : videoIds) {
                            videoIdList.add(id);
                        }
                        videoIds.clear();
                        for (long id : videoIdList) {
                            this.onCbVideoInstanceAdded(id);
                        }
                    }
                    //获取sync设置前同步sync状态
                    SyncService.get().init();
                }
            }
        }
    }

    //防止网络重连状态异常
    private void checkSyncAndMonitorStatus() {
        // Takes a snapshot of the sync and monitor flags, refreshes SyncService, then synthesizes
        // customized-data events for any difference. If sync turned off, key 72 "0" is sent; if it
        // is still on, key 71 is replayed with the current data. If monitoring ended, key 31 "" is
        // sent; if it started, key 31 "start". If it is still on, the local video is shared unless
        // it is already shared or manually monitored.
        boolean tempSyncOn = SyncService.get().isSyncOn();
        boolean tempMonitor = SyncService.get().isMonitorOn();
        SyncService.get().init();
        if (tempSyncOn && !SyncService.get().isSyncOn()) {
            onCbCustomizedDataReceived(new CbCustomizedData(72, "0"));
        } else if (SyncService.get().isSyncOn()) {
            // When sync is still on, only key 71 is replayed and not key 72, so no start alert is
            // shown again.
            onCbCustomizedDataReceived(new CbCustomizedData(71,
                    MainBusiness.getInstance().getCustomizedData(71L)));
        }
        if (tempMonitor && !SyncService.get().isMonitorOn()) {
            onCbCustomizedDataReceived(new CbCustomizedData(31, ""));
        } else if (!tempMonitor && SyncService.get().isMonitorOn()) {
            // The "start" text is what the key-31 case treats as monitor on; any other text means
            // off.
            onCbCustomizedDataReceived(new CbCustomizedData(31, "start"));
        } else if (SyncService.get().isMonitorOn() && !getMyself().isManualMonitor() && !getMyself().isVideoShare()) {
            // Passing false to shareMyVideo is forwarded to viewManager.shareMyVideo.
            shareMyVideo(false);
        }
    }

    //同步主讲人视频信息
    private void sendSpeakerSyncMessage() {
        // Only a main speaker acts while sync is on. If the local video is not shared, another
        // client on the same account is pushed first, and then the view manager sends its sync
        // message.
        if (SyncService.get().isSyncOn() && getMyself() != null && getMyself().isRoleMainSpeaker()) {
            if (!getMyself().isVideoShare()) {
                pushSpeakerVideo(getMyself().getUserId(), getMyself().getUmsUserId());
            }
            viewManager.sendSyncMessage();
        }
    }

    /**
     * The own id and any user who no longer shares video are skipped, because those saved slots
     * have nothing to reopen.
     */
    private void showVideoAfterReconnect(long userId) {
        CbTangUser user = MainBusiness.getInstance().getUserByID(userId);
        if (user != null && userId != getMyself().getUserId() && user.isVideoShare()) {
            onCbVideoInstanceAdded(userId);
        }
    }

    @Override
    public void onCbCustomizedDataReceived(CbCustomizedData param) {
        LogUtil.i(TAG, "onCbCustomizedDataReceived : " + gson.toJson(param));
        if (param == null) {
            return;
        }
        int key = param.getKey();
        switch (key) {
            // The raw status text is forwarded on the EventBus without parsing.
            case 66:
                String status = param.getData();
                LogUtil.i("MeetingPresenter","STATUS==>"+status);
                EventBus.getDefault().post(new MeetingStatusEvent(status));
                break;
            // A new roll call resets the cancel flag so its dialog can show; -1 tells rollCall to
            // use the roll call's own start time as the current time.
            case 30:
                isCancelRollCall = false;
                rollCall(param.getData(), -1);
                break;
            // Applies only to users with the common role. "1" turns hand-up on and any other value
            // turns it off. Inside MeetingActivity the view shows a timer alert; elsewhere a
            // QsAlert is shown through AlertManager for 5000 ms.
            case 40:
                if (getMyself() != null && getMyself().isRoleCommon()) {
                    if (TextUtils.equals("1", param.getData())) {
                        if (ActivityManager.getInstance().getCurrentActivity() instanceof MeetingActivity) {
                            mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_open), R.drawable.gnet_ic_handup);
                        } else {
                            QsAlert qsAlert = new QsAlert.Builder(ActivityManager.getInstance().getCurrentActivity()).setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_open)).setIcon(R.drawable.gnet_ic_handup).create();
                            AlertManager.getInstance().showDialog(qsAlert, 5000L);
                        }
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.ON));
                        // When own audio is closed, a DISABLE event follows ON so the hand-up
                        // control cannot be used yet.
                        if (!getMyself().isAudioOpen()) {
                            EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.DISABLE));
                        }
                    } else {
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.OFF));
                    }
                }
                break;
            case 70:
                ConferenceContext.getInstance().setGroupState(param.getData());
                LogUtil.i("MeetingPresenter","GROUP==>"+param.getData());
                break;
            // SyncService parses the data and reports the listed user ids. At most two users who
            // still share video are kept, in list order, and only one when a desktop is showing.
            // Example: list [A, B, C] with B not sharing gives [A, C], and with a desktop showing
            // only [A].
            case 71:
                SyncService.get().onSyncChanged(param.getData(), new SyncCallback() {
                    @Override
                    public void callBack(boolean needShow, List<Long> videoList) {
                        if (needShow) {
                            List<Long> showList = new ArrayList<>();
                            mUserListPresenter.clearSyncStatus();
                            mUserListPresenter.updateSyncStatus(videoList);
                            for (int i = 0; i < videoList.size(); i++) {
                                CbTangUser user = MainBusiness.getInstance().getUserByID(videoList.get(i));
                                if (user != null && user.isVideoShare()) {
                                    showList.add(videoList.get(i));
                                    if (showList.size() == 2) {
                                        break;
                                    }
                                }
                            }
                            if (viewManager.isDesktopShowing() && showList.size() == 2) {
                                showList.remove(1);
                            }

                            viewManager.showSyncVideos(showList);
                            // The cellular tip appears only if the user was never asked about
                            // mobile data, is on a mobile network and at least one video is now
                            // shown.
                            if (!hasAsked() && canShowNetworkTip() && viewManager.getVideoCount() > 0) {
                                showCelluarTip();
                            }
                        }
                    }
                });
                break;
            // Ignored while minimized; the return also skips the user-list update at the end.
            // restoreMediaContent later reconciles through checkSyncAndMonitorStatus.
            case 72:
                if (minized) {
                    LogUtil.i(TAG, "--> minized, sync changed");
                    return;
                }
                if (TextUtils.equals("1", param.getData())) {
                    SyncService.get().onSyncStart();
                    // getMyself is dereferenced without a null check, so this branch assumes own
                    // user data is available.
                    if (getMyself().isRoleMainSpeaker()) {
                        mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_sync_start_speaker));
                    } else {
                        mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_sync_start));
                    }
                } else {
                    SyncService.get().onSyncEnd();
                    mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_sync_stop));
                    mUserListPresenter.onSyncEnd();
                    // When sync ends while the local video is shared: with a desktop showing, the
                    // local video is shown only if the main speaker's video is not; otherwise it
                    // is stopped. Without a desktop, the local video is shown again.
                    if (getMyself().isVideoShare()) {
                        if (viewManager.isDesktopShowing()) {
                            if (!mUserListPresenter.getMainSpeaker().isShowVideo()) {
                                LogUtil.i(TAG, "--> sync end, speaker not showing, show my video");
                                startShareMyViedo();
                            } else {
                                LogUtil.i(TAG, "--> sync end, speaker is showing, stop share my video");
                                stopShareMyVideo();
                            }
                        } else {
                            LogUtil.i(TAG, "--> sync end, show my video");
                            startShareMyViedo();
                        }
                    }
                }
                // The user list is told the final sync and monitor state on both the start and the
                // stop path.
                mUserListPresenter.onSyncChanged(SyncService.get().isSyncOn(), SyncService.get().isMonitorOn());
                break;
            // "start" turns monitoring on; any other text turns it off. Like key 72, this key is
            // skipped while minimized.
            case 31:
                if (minized) {
                    LogUtil.i(TAG, "--> minized, monitor changed");
                    return;
                }
                if (TextUtils.equals("start", param.getData())) {
                    LogUtil.i(TAG, "--> monitor on");
                    SyncService.get().onMonitorStart();
                    viewManager.onMonitorStart();
                    // A user without manual monitoring is sent into the preview flow, or just
                    // alerted if already sharing; a manually monitored user only gets the alert.
                    if (getMyself() != null && !getMyself().isManualMonitor()) {
                        onMonitorOn();
                    } else {
                        mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_monitor_start));
                    }
                } else {
                    LogUtil.i(TAG, "--> monitor end");
                    SyncService.get().onMonitorEnd();
                    // When monitoring ends, the local video is stopped only if it was force-opened
                    // and the user is not on the white list. The force-open flag is cleared in
                    // every off case.
                    if (getMyself() != null && getMyself().isVideoShare() && SyncService.get().isVideoForceOpen() && !SyncService.get().isInWhiteList(getMyself().getUserId())) {
                        mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_monitor_end_stopshare));
                        stopShareMyVideo();
                    } else {
                        mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_monitor_end));
                    }
                    SyncService.get().setVideoForceOpen(false);
                }
                mUserListPresenter.onSyncChanged(SyncService.get().isSyncOn(), SyncService.get().isMonitorOn());
                break;
            default:
                break;
        }
    }

    /**
     * data is "startTime|open|status"; anything without exactly three parts is ignored. Parsing
     * errors are caught and logged. Example: "100|1|1" with no dialog showing and a last start
     * time of 100 is dropped as a repeat, while "101|1|1" records 101 and opens a new dialog.
     */
    private void rollCall(String data, long currentTime) {
        LogUtil.i(TAG, "--> rollcall : " + data);
        boolean isNotNull = !TextUtils.isEmpty(data);
        try {
            if (isNotNull) {
                String[] splits = data.split("\\|");
                if (splits.length == 3) {
                    int status = Integer.parseInt(splits[2]);
                    long startTime = Long.parseLong(splits[0]);
                    int open = Integer.parseInt(splits[1]);
                    Log.i("TAGLLL", "rollCallStartTime-->" + rollCallStartTime);
                    Log.i("TAGLLL", "startTime-->" + startTime);
                    // The repeat check applies only when no dialog is on screen. A showing dialog
                    // always receives updates, even for the same start time.
                    if (currentRollCallDialog == null || !currentRollCallDialog.isShowing()) {
                        if (startTime == rollCallStartTime) {
                            return;
                        }
                    }
                    // The start time is recorded before the status is checked, so even a status
                    // other than 1 or 2 marks this roll call as seen.
                    rollCallStartTime = startTime;
                    synchronized (this) {
                        if (status == 1) {
                            // A second status-1 event updates the dialog already showing instead
                            // of opening another.
                            if (currentRollCallDialog != null
                                    && currentRollCallDialog.isShowing()) {
                                currentRollCallDialog.updateRollCallInfo(startTime, open);
                                return;
                            }
                            currentRollCallDialog = new RollCallDialog(ActivityManager.getInstance().getCurrentActivity());
                            currentRollCallDialog.setRollCallInfo(startTime, open,
                                    currentTime > 0 ? currentTime : startTime);
                            currentRollCallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Clearing the reference on dismiss lets the next status-1
                                    // event build a new dialog.
                                    currentRollCallDialog = null;
                                }
                            });
                            currentRollCallDialog.setRollCallDialogListener(new RollCallDialog.IRollCallDialogListener() {
                                @Override
                                public void cancelDialog() {
                                    // Cancelling sets isCancelRollCall, which stops the checks
                                    // after reconnect, restore and the join animation from
                                    // reopening this roll call.
                                    isCancelRollCall = true;
                                    currentRollCallDialog = null;
                                }
                            });
                            // The dialog is passed -1L instead of a duration such as the 5000 ms
                            // used for the key-40 alert.
                            AlertManager.getInstance().showDialog(currentRollCallDialog, -1L);
                        } else if (status == 2) {
                            // Status 2 closes any open dialog; with no dialog open, nothing
                            // happens.
                            if (currentRollCallDialog != null) {
                                currentRollCallDialog.hide();
                                currentRollCallDialog = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "roll call exception:" + e.getMessage());
        }
    }

    @Override
    public void onCbCustomizedMessageReceived(final String param) {
        LogUtil.i(TAG, "onCbCustomizedMessageReceived: " + param);
        // param must contain a comma after its first character, and the text before the first
        // comma must be exactly "openVideoForMonitor".
        if (!TextUtils.isEmpty(param) && param.indexOf(",") > 0 && TextUtils.equals("openVideoForMonitor", param.split(",")[0])) {
            mMeetingView.previewVideoBeforeShare(TangSdkApp.getAppContext().getString(R.string.gnet_monitor_start_preview_seegle), false, true);
        }
    }

    /**
     * Already sharing only gets an alert; otherwise the view opens a preview before sharing.
     */
    private void onMonitorOn() {
        if (getMyself() != null && getMyself().isVideoShare()) {
            mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_monitor_start));
        } else {
            mMeetingView.previewVideoBeforeShare(TangSdkApp.getAppContext().getString(R.string.gnet_monitor_start_preview), false, true);
        }
    }

    /**
     * For a user in sync, a non-cancelable dialog asks first, and its positive button stops the
     * local video through stopShareMyVideo. For any other user, that user's video share is stopped
     * at once.
     */
    @Override
    public void onSyncVideoBtnClick(final CbTangUser user) {
        if (user != null) {
            if (user.isSync()) {
                DialogConfig dialogConfig = new DialogConfig();
                dialogConfig.setTitle("");
                dialogConfig.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopshare_ask));
                dialogConfig.setPositiveText(TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopshare_ask_pos));
                dialogConfig.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopShareMyVideo();
                    }
                });
                dialogConfig.setNegtiveText(TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopshare_ask_neg));
                dialogConfig.setOnNegtiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogConfig.setCancelable(false);
                mMeetingView.showQsAlertDialog(dialogConfig);
            } else {
                MainBusiness.getInstance().stopVideoShare(user.getUserId());
            }
        }
    }


    @Override
    public void onCbConfReconnected(TANG_JOINCONF_STATUS param) {
        // Acts only on a reconnect success while disconnected (status 4). It moves the status to
        // 1, tells the view state 5, and clears isUserDataReady so that the next user-data-ready
        // event runs the reconnect restore path.
        LogUtil.i(TAG, "Meeting ReConnect：" + param.swigValue());
        if (meetingStatus == 4 && param == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
            if (mMeetingStatusCallBack != null) {
                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.RE_ONLINE);
                mMeetingStatusCallBack.onCallback(temp);
            }
            mMeetingView.onMeetingStateChanged(5);
            meetingStatus = 1;
            isReconnected = true;
            isUserDataReady = false;
        }
    }

    @Override
    public void onCbUserPropertyChanged(CbTangUser user) {
        // Reads the old state of each user from mUserListPresenter and compares it with the
        // incoming user. The list is updated only at the very end of this method, so every
        // comparison before that sees the previous values.
        LogUtil.i(TAG, "---> user property changed: " + user.getPropertyChangeType() + ", data: " + gson.toJson(user));

        if (user.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
            if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgAudioStatus) {
                boolean isConfMute = MainBusiness.getInstance().isConferMute();
                // userById is the old entry; a null or closed-audio entry followed by an incoming
                // open-audio user marks the moment own audio joined.
                CbTangUser userById = mUserListPresenter.getUserById(user.getUserId());
                //本地观众加入语音成功
                if ((userById == null || !userById.isAudioOpen()) && user.isAudioOpen()) {
                    mMeetingView.closeAudioAnim();
                    mMeetingView.updateAudioBtnAndMenu(CbTangUser.PropertyChangeType.chgAudioStatus);
                    CbTangUser conf = getMyself();
                    // A main speaker who joins audio while the conference is muted and who is
                    // muted is unmuted at once.
                    if (conf != null && conf.isRoleMainSpeaker() && isConfMute && conf.isAudioMute()) {
                        LogUtil.i(TAG, "---> I'm speaker when conf is mute, unmute myself");
                        MainBusiness.getInstance().unMuteUser(conf.getUserId());
                    }
                }
                // On a PSTN connection, the switching indicator is hidden and callNumber is
                // remembered. The statistics event fires only on the transition to open audio.
                if (user.isAudioPstn()) {
                    mMeetingView.hidePstnChanging();
                    savePhoneNumber();
                    if (userById == null || !userById.isAudioOpen()) {
                        StatUtil.trackPSTNCallEvent("00000");
                    }
                }
                //pstn挂断或者切换,再手动close回到最小化时,退会
                if ((userById == null && minized)
                        || (userById != null && userById.isAudioPstn() && !user.isAudioOpen() && !isStartingVoip)) {
                    // The meeting is left when own user is missing from the list while minimized,
                    // or when audio that was on PSTN closes and no VoIP switch is running. The
                    // return skips every later step, including the user-list update.
                    LogUtil.i(TAG, "---> pstn call off, exit meeting");
                    exitMeeting();
                    return;
                }
                //切换通话方式后，根据设置情况关闭声音
                if (audioTypeChanged && user.isAudioOpen()) {
                    // The mute preference saved by setAudioTypeChanged is applied once when audio
                    // reopens, and only if the user is not already muted.
                    if (muteState == 1 && !user.isAudioMute()) {
                        MainBusiness.getInstance().muteUser(user.getUserId());
                        LogUtil.i(TAG, "---> audio is mute, mute myself");
                    }
                    audioTypeChanged = false;
                    LogUtil.i(TAG, "---> toggle audioTypeChanged: false");
                }
            }
        }
        //监听人共享视频
        if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgVideoShareStatus) {
            // Tips about another user starting video depend on canShowTip, which limits common
            // users to lists of 15 or fewer.
            if (user.getUserId() != MainBusiness.getInstance().getconfMyUserId()) {
                if (user.isVideoShare() && canShowTip(user)) {
                    String tip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_who_open), getShortName(user.getUserName()));
                    mMeetingView.showTip(3, tip);
                }
            }
        }
        // Any own audio or video-share change ends a pending VoIP switch and refreshes the audio
        // button and menu.
        if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgAudioStatus || user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgVideoShareStatus) {
            if (user.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                if (isStartingVoip) {
                    isStartingVoip = false;
                }

                mMeetingView.updateAudioBtnAndMenu(user.getPropertyChangeType());

                if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgVideoShareStatus) {
                    if (user.isVideoShare()) {
                        // If own id was saved in a reconnect slot, the local video view is
                        // reopened and that slot is cleared.
                        if (videoUserIds[0] == user.getUserId()) {
                            startShareMyViedo();
                            videoUserIds[0] = -1;
                        } else if (videoUserIds[1] == user.getUserId()) {
                            startShareMyViedo();
                            videoUserIds[1] = -1;
                        }
                        // A main speaker who shares video without sync or monitoring stops the
                        // automatically opened video of their other clients on the same account.
                        if (user.isRoleMainSpeaker() && !SyncService.get().isSyncOn() && !SyncService.get().isMonitorOn()) {
                            stopOtherClientVideo(user);
                        }
                    }
                }
            }
            if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgVideoShareStatus
                    && !user.isVideoShare()) {
                // When anyone stops sharing video, sync mode replays key 71 so the synced layout
                // is rebuilt. Without sync, a main speaker's view is removed and another client on
                // the same account is shown instead.
                if (SyncService.get().isSyncOn()) {
                    onCbCustomizedDataReceived(new CbCustomizedData(71,
                            MainBusiness.getInstance().getCustomizedData(71L)));
                } else if (user.isRoleMainSpeaker()) {
                    viewManager.removeVideoView(user.getUserId());
                    pushSpeakerVideo(user.getUserId(), user.getUmsUserId());
                }
            }
        }
        //角色变化
        if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgUserRoles) {
            // Role comparisons use listUser, the old entry, against the incoming user; nothing
            // happens when the user is not yet in the list.
            CbTangUser listUser = mUserListPresenter.getUserById(user.getUserId());
            if (listUser != null) {
                boolean oldMainSpeaker = listUser.isRoleMainSpeaker();
                boolean newMainSpeaker = user.isRoleMainSpeaker();
                // getMyself is dereferenced here without a null check.
                boolean isMySelf = listUser.getUserId() == getMyself().getUserId();
                // Without sync, a main speaker who loses the role loses any automatically opened
                // video and other client video, and their own desktop share stops. A new main
                // speaker's shared video is opened, or else another client's video is pushed.
                if (!SyncService.get().isSyncOn()) {
                    if (oldMainSpeaker && !newMainSpeaker) {
                        if (!isMySelf && listUser.isShowVideo()) {
                            if (!manualOpenVideos.contains(listUser.getUserId())) {
                                LogUtil.i(TAG, "user lose mainSpeaker, stopViewVideo:" + listUser.getUserId());
                                viewManager.removeVideoView(listUser.getUserId());
                            }
                        }
                        stopOtherClientVideo(listUser);
                        //如果是自己，且桌面共享时，发生角色改变时，停止桌面共享
                        if (isMySelf) {
                            stopShareDesktop();
                        }
                    } else if (!oldMainSpeaker && newMainSpeaker && !listUser.isShowVideo()) {
                        LogUtil.i(TAG, "user get mainSpeaker, startViewVideo:" + listUser.getUserId());
                        //主讲人共享视频优先
                        if (listUser.isVideoShare()) {
                            if (isMySelf) {
                                startShareMyViedo();
                            } else {
                                startViewVideo(listUser.getUserId());
                            }
                        } else {
                            pushSpeakerVideo(listUser.getUserId(), listUser.getUmsUserId());
                        }
                    }
                } else {
                    if (getMyself() != null && !listUser.isRoleMainSpeaker()
                            && getMyself().isRoleMainSpeaker()) {
                        if (MainBusiness.getInstance().isMyDesktopSharing()) {
                            stopShareDesktop();
                        }
                        viewManager.sendSyncMessage();
                    } else if (getMyself() != null && listUser.isRoleMainSpeaker()
                            && !getMyself().isRoleMainSpeaker()) {
                        stopShareDesktop();
                    }
                }
            }
            if (listUser != null && !listUser.isRoleMainSpeaker() && user.isRoleMainSpeaker()) {
                mMeetingView.showTip(0,
                        String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_become_main_speaker), user.getUserName()));
                if (user.getUserId() == getMyself().getUserId()) {
                    if (MainBusiness.getInstance().isHandupEnabled() && getMyself().hasHandupRole()) {
                        MainBusiness.getInstance().removeUserCustomizedRole(getMyself().getUserId(), "20");
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.CANCEL, false));
                    }
                    if (getMyself().isAudioMute()) {
                        LogUtil.i(TAG, "---> become speaker, unmute myself");
                        MainBusiness.getInstance().unMuteUser(getMyself().getUserId());
                    }
                }
                if (viewManager.isDesktopShowing()) {
                    speakerChangedWithDesktop = true;
                }
            }

            if (user.getUserId() == getMyself().getUserId()) {
                // Applies only in my own conference and only when a PC client on my account is
                // present. Roles 6 dropping to 1 always shows the speaker-variant dialog. Roles 4
                // dropping to 1 shows the host-variant dialog unless setDegradedMySelf marked this
                // drop, in which case the flag is consumed without a dialog.
                if (listUser != null && TangSdkApp.getmCmdLine().isMyConf() && mUserListPresenter.getPCUserByUmsId(getMyself().getUmsUserId()) != null) {
                    if (listUser.getRoles() == 6L && user.getRoles() == 1L) {
                        showRolesLostDialog(true);
                        onLoseHostOrSpeakerRole();
                    } else if (listUser.getRoles() == 4L && user.getRoles() == 1L) {
                        if (degradedMySelf) {
                            degradedMySelf = false;
                            LogUtil.i(TAG, "--> degrade, don't show dialog");
                        } else {
                            showRolesLostDialog(false);
                            onLoseHostOrSpeakerRole();
                        }
                    }
                }
            }
             // Runs for every role change, after the dialogs above.
             mMeetingView.updateAudioBtnAndMenu(CbTangUser.PropertyChangeType.chgUserRoles);
        } else if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgUserCustomizedRoles && user.getUserId() == getMyself().getUserId()) {
            // This branch runs only for my own customized-role changes.
            CbTangUser listUser = mUserListPresenter.getUserById(user.getUserId());
            if (listUser == null) { // listuser 为创建完成之前，hasspeakRole等信息无法判断
                return;
            }
            if (MainBusiness.getInstance().isHandupEnabled() && getMyself().isRoleCommon()) {
                boolean hasSpeakRole = user.hasSpeakRole();
                boolean hasHandupRole = user.hasHandupRole();
                boolean oldHasSpeakRole = listUser.hasSpeakRole();
                boolean oldHasHandupRole = listUser.hasHandupRole();
                if (hasHandupRole != oldHasHandupRole || hasSpeakRole != oldHasSpeakRole) {
                    if (hasSpeakRole && !hasHandupRole) {
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.SPEAK));
                        if (minized) {
                            handupItemEvent = new HandupEvent(HandupEvent.TYPE.SPEAK);
                        }
                    } else if (hasHandupRole && !hasSpeakRole) {
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.HANDING));
                        if (minized) {
                            handupItemEvent = new HandupEvent(HandupEvent.TYPE.HANDING);
                        }
                    } else if (!hasSpeakRole && !hasHandupRole) {
                        HandupEvent handupEvent = new HandupEvent(HandupEvent.TYPE.CANCEL, showHandupCancelAlert);
                        // The CANCEL message depends on which role was held before: a lowered hand
                        // gets the cancel text, and a removed speak role gets a forced alert with
                        // the closed-by-host text.
                        if (listUser.hasHandupRole()) {
                            handupEvent.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_cancle));
                        } else if (listUser.hasSpeakRole()) {
                            handupEvent.setShowAlert(true);
                            handupEvent.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_close_by_host));
                        }
                        EventBus.getDefault().post(handupEvent);
                        if (minized) {
                            handupItemEvent = handupEvent;
                        }
                    }
                }
            }

            // The name reads as the negation of isMyConf, and the branch runs only when isMyConf
            // is false.
            boolean isMyMeeting = !TangSdkApp.getmCmdLine().isMyConf();
            Log.i("LEOXU", "isMyMeeting -->" + isMyMeeting);
            if (isMyMeeting) {
                boolean oldHasShareVideoRole = listUser.hasShareVideoRole();
                boolean newHasShareVideoRole = user.hasShareVideoRole();
                // Gaining the share-video role toasts only in the meeting and not for the master.
                // Losing it toasts in the meeting, and the local video is then always stopped.
                if ((!oldHasShareVideoRole) && newHasShareVideoRole) {
                    if (1 == meetingStatus && !user.isRoleMaster()) {
                        AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_share_video_allow));
                    }
                    mMeetingView.updateAudioBtnAndMenu(null);
                } else if (oldHasShareVideoRole && !newHasShareVideoRole) {
                    if (1 == meetingStatus) {
                        AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_share_video_forbidden));
                    }
                    mMeetingView.updateAudioBtnAndMenu(null);
                    mMeetingView.stopShareMyVideo();
                }

                //chat Role
                boolean oldHasChatRole = listUser.hasChatRole();
                // A chat-role change is announced on the EventBus as a UserRoleEvent with the new
                // state.
                boolean newHasChatRole = user.hasChatRole();
                if ((!oldHasChatRole) && newHasChatRole) {
                    EventBus.getDefault().post(new UserRoleEvent(true));
                } else if (oldHasChatRole && !newHasChatRole) {
                    EventBus.getDefault().post(new UserRoleEvent(false));
                }
            }
        }
        // Updating the list last keeps the old-versus-new comparisons above valid.
        mUserListPresenter.onUserPorpertyChanged(user);
    }

    /**
     * Walks the other clients reported for the account in order and acts on the first one that
     * shares video but is not yet shown. With sync on, it is opened only if that client is synced,
     * but the loop stops at that client either way.
     */
    private void pushSpeakerVideo(long userId, long umsId) {
        CbTangUser[] users = mUserListPresenter.getOtherClient(userId, umsId);
        for (CbTangUser user : users) {
            if (user != null && user.isVideoShare()) {
                if (!user.isShowVideo()) {
                    LogUtil.i(TAG, "--> Speaker is not sharing video, view other client's video:" + user.getUserId());
                    if (!SyncService.get().isSyncOn() || user.isSync()) {
                        startViewVideo(user.getUserId());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stops the first shown client that was not opened manually; any further shown clients keep
     * running.
     */
    private void stopOtherClientVideo(CbTangUser listUser) {
        CbTangUser[] users = mUserListPresenter.getOtherClient(listUser.getUserId(), listUser.getUmsUserId());
        for (CbTangUser user : users) {
            if (user != null && user.isShowVideo()) {
                if (!manualOpenVideos.contains(user.getUserId())) {
                    stopViewVideo(user.getUserId());
                    break;
                }
            }
        }
    }

    /**
     * The ids currently on screen are registered as showing before the list is rebuilt, so their
     * show state survives initUserList.
     */
    private void onLoseHostOrSpeakerRole() {
        long[] videos = viewManager.getShowingVideoIds();
        if (videos[0] != -1) {
            mUserListPresenter.addShowingVideoUserId(videos[0]);
        }
        if (videos[1] != -1) {
            mUserListPresenter.addShowingVideoUserId(videos[1]);
        }
        mUserListPresenter.initUserList();
    }

    @Override
    public void setShowHandupCancelAlert(boolean show) {
        showHandupCancelAlert = show;
    }

    @Override
    public void onCbUserAdded(CbTangUser user) {
        // Users added before user data is ready are only ignored here.
        if (isUserDataReady) {
            LogUtil.i(TAG, "---> user add:" + gson.toJson(user));
            mUserListPresenter.addUser(user);
            if (canShowTip(user)) {
                String tip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_who_join_meeting), getShortName(user.getUserName()));
                mMeetingView.showTip(0, tip);
            }
        }
    }

    @Override
    public void onCbUserRemoved(CbTangUser user) {
        LogUtil.i(TAG, "---> user remove:" + gson.toJson(user));
        // Own removal is skipped, as is any removal while the own id is still 0, which is the case
        // before it is known.
        long id = MainBusiness.getInstance().getconfMyUserId();
        Log.i("LEOXU", "id-->" + id);
        if (user.getUserId() != id && id != 0) {
            mUserListPresenter.removeUser(user);
            mMeetingView.onUserRemoved(user.getUserId());
            if (canShowTip(user)) {
                String tip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_who_leave_meeting), getShortName(user.getUserName()));
                mMeetingView.showTip(1, tip);
            }
            // When the master leaves, any open roll-call dialog is closed.
            if (user.isRoleMaster()) {
                onConfHostLeft();
            }
        }
    }

    private void onConfHostLeft() {
        LogUtil.i(TAG, "--> conf host left");
        if (currentRollCallDialog != null) {
            LogUtil.i(TAG, "--> conf host left, rollcall close");
            currentRollCallDialog.hide();
            currentRollCallDialog = null;
        }
    }

    /**
     * The status is set to 2 before leaving, so a network-disconnect callback during the leave is
     * ignored and session errors are no longer handled.
     */
    @Override
    public void exitMeeting() {
        LogUtil.i(TAG, "MeetingPresenter, exitMeeting()");
        meetingStatus = 2;
        mMeetingView.onMeetingStateChanged(meetingStatus);
        leaveConf();
    }

    @Override
    public void startShareMyViedo() {
        // Only without sync or monitoring is the user asked about mobile data. Accepting shares
        // the local video. Declining stops an existing share and preview. The other paths share at
        // once and may show the cellular tip.
        if (!SyncService.get().isSyncOn() && !SyncService.get().isMonitorOn()) {
            if (!hasAsked() && canShowNetworkTip()) {
                showMobileAlert(getMyself().getUserId(), new CallBack() {
                    @Override
                    public void positive() {
                        shareMyVideo(true);
                    }

                    @Override
                    public void negative() {
                        CbTangUser user = getMyself();
                        if (user != null && user.isVideoShare()) {
                            MainBusiness.getInstance().stopVideoShare(user.getUserId());
                            MainBusiness.getInstance().stopVideoPreview();
                        }
                    }
                });
            } else {
                shareMyVideo(true);
                showCelluarTip();
            }
        } else {
            shareMyVideo(true);
            showCelluarTip();
        }
    }

    /**
     * The view manager shares first. If own user is already in the list, it is marked as shown
     * unless sync is on. Otherwise own id is queued in videoIds.
     */
    private void shareMyVideo(boolean show) {
        viewManager.shareMyVideo(show);
        shareMyVideo = false;
        CbTangUser user = mUserListPresenter.getUserById(getMyself().getUserId());
        if (user != null) {
            if (!SyncService.get().isSyncOn()) {
                user.setShowVideo(true);
                mUserListPresenter.notifyDataChanged(user.getUserId());
            }
        } else {
            LogUtil.i(TAG, "--> start share my video, user init not ready, add into videoIds");
            videoIds.add(getMyself().getUserId());
        }
    }

    @Override
    public void stopShareMyVideo() {
        viewManager.stopMyVideo();
        shareMyVideo = false;
    }


    /**
     * Each number is trimmed and has its spaces removed; for example " 12 34 " becomes "1234". All
     * numbers go to the SDK in one call, and a null list dials nothing.
     */
    @Override
    public void multiCall(List<BeanCollection> phones) {
        if (phones != null) {
            List<String> callList = new ArrayList<>();
            for (BeanCollection bean : phones) {
                String phone = bean.getPhone().trim().replaceAll(" ", "");
                callList.add(phone);
                LogUtil.i(TAG, "pstn call : " + phone);
                LogUtil.i("TAG", "Name: " + bean.getName());
            }
            MainBusiness.getInstance().pstnCall(callList);
        }
    }

    @Override
    public void startVoip() {
        LogUtil.i(TAG, "--> startVoip");
        // VoIP is started only when own audio is not already VoIP; getMyself must not be null
        // here.
        if (!getMyself().isAudioVoip()) {
            MainBusiness.getInstance().startVoip();
        }
    }

    @Override
    public void startPstn() {
        LogUtil.i(TAG, "--> startPstn");
        // Dials callNumber, set by setCallNumber, for own user id.
        MainBusiness.getInstance().pstnCall(getMyself().getUserId(), callNumber);
    }

    @Override
    public void onCbAudioPropertyChanged(CbAudioProperty param) {
        if (param.getChangeType() == CbAudioProperty.AudioPropertyChangeType.conferMuteStatus) {
            LogUtil.i(TAG, "confer mute status change:" + param.getConferMuteStatus());
            // The view gets true only when the reported conference mute status is exactly 0.
            mMeetingView.onConfMuteStatusChanged(param.getConferMuteStatus() != 0L ? false : true);
            mUserListPresenter.updateMenu();
        } else if (param.getChangeType() == CbAudioProperty.AudioPropertyChangeType.devicePermission) {
            boolean isSuccess = param.getDevicePermission();
            LogUtil.i(TAG, "device permission : " + isSuccess);
            if (!isSuccess) {
                // A denied microphone while joining (status 0) ends the join with error type 1.
                // Later in the meeting, VoIP is stopped, and the alert is shown only if no phone
                // call state, or the idle state, has been reported.
                if (meetingStatus == 0) {
                    mMeetingView.exitMeetingWithCallError(1,
                            TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_micro_error));
                } else {
                    MainBusiness.getInstance().stopVoip();
                    if (currentPhoneState == -1
                            || currentPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                        mMeetingView.showPermissionAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_micro_error_info));
                    }
                }
            }
        } else if (param.getChangeType() == CbAudioProperty.AudioPropertyChangeType.loudSpeakerStatus) {
            LogUtil.i(TAG, "--> loudspeaker on : " + param.isLoudSpeakerStatus());
            // Kept so restoreMediaContent can reapply it to the user list.
            isSpeakerOn = param.isLoudSpeakerStatus();
            mUserListPresenter.updateLoudspeakerStatus(isSpeakerOn);
        }
    }

    @Override
    public void onCbSpeakingNamesChanged(String param) {
        mMeetingView.showTip(2, param);
    }

    @Override
    public void onCbVideoInstanceAdded(final Long userId) {
        LogUtil.i(TAG, "--> video add: " + userId);

        // Own video only marks the video tip as handled. The first remote video hides the "no
        // video" tip once.
        if (userId == MainBusiness.getInstance().getconfMyUserId()) {
            hasShowVideoTip = true;
        } else {
            if (!hasShowVideoTip) {
                mMeetingView.showVideoTip(false);
                hasShowVideoTip = true;
            }

            // Before user data is ready, ids are queued in videoIds and replayed later.
            if (!isUserDataReady) {
                videoIds.add(userId);
            } else {
                CbTangUser user = MainBusiness.getInstance().getUserByID(userId);
                //判断是否是重连
                if (isReconnected) {
                    // While any reconnect slot is filled, only the saved ids are reopened, each
                    // clearing its slot, and every other id returns unhandled. Once both slots are
                    // empty, the flag is cleared and the normal path below runs.
                    if (videoUserIds[0] != -1 || videoUserIds[1] != -1) {
                        if (userId == videoUserIds[0]) {
                            startViewVideo(userId);
                            videoUserIds[0] = -1;
                        } else if (userId == videoUserIds[1]) {
                            startViewVideo(userId);
                            videoUserIds[1] = -1;
                        }
                        return;
                    } else {
                        isReconnected = false;
                    }
                }

                // With sync on, nothing is opened here; the key-71 handling decides which videos
                // show.
                if (SyncService.get().isSyncOn()) {
                    LogUtil.i(TAG, "--> sync on, return");
                } else {
                    // For a main speaker: stop if the user already handled it; mark as not shown
                    // and defer while someone else's desktop is on screen; queue until the meeting
                    // status is 1; otherwise ask about mobile data or show at once.
                    if (user.isRoleMainSpeaker()) {
                        if (isHandled) {
                            LogUtil.i(TAG, "--> isHandled, return");
                        } else if (viewManager.isDesktopShowing()
                                && !MainBusiness.getInstance().isMyDesktopSharing()) {
                            LogUtil.i(TAG, "--> desktop is showing, needPushMainSpeakerVideo");
                            mUserListPresenter.getUserById(userId).setShowVideo(false);
                            mUserListPresenter.notifyDataChanged(userId);
                            needPushMainSpeakerVideo = true;
                        } else {
                            //判断会议状态是否是已进会，如不是，加入队列中
                            if (meetingStatus != 1) {
                                LogUtil.i(TAG, "--> anim is showing, add into videoIds");
                                videoIds.add(userId);
                            } else {
                                if (!hasAsked() && canShowNetworkTip()) {
                                    showMobileAlert(userId, new CallBack() {
                                        @Override
                                        public void positive() {
                                            showSpeakerVideo(userId);
                                        }

                                        @Override
                                        public void negative() {

                                        }
                                    });
                                } else {
                                    showSpeakerVideo(userId);
                                    showCelluarTip();
                                }
                            }
                        }
                    } else if (user.getUmsUserId() > 0) {
                        // Another client of the main speaker's account is considered only when the
                        // speaker is not sharing video.
                        CbTangUser speaker = mUserListPresenter.getMainSpeaker();
                        if (speaker != null) {
                            if (speaker.getUmsUserId() == user.getUmsUserId()
                                    && !speaker.isVideoShare()) {
                                CbTangUser[] users = mUserListPresenter.getOtherClient(
                                        speaker.getUserId(), speaker.getUmsUserId());
                                // getOtherClient's array is read at indexes 0 to 2. If the new
                                // user is not in it, nothing happens.
                                int myIndex = -1;
                                for (int i = 0; i < 3; i++) {
                                    if (users[i] != null && user.getUserId() == users[i].getUserId()) {
                                        myIndex = i;
                                        break;
                                    }
                                }
                                if (myIndex == -1) {
                                    return;
                                }
                                // From this client's index upward, the first shown client that is
                                // not me is stopped.
                                int i = myIndex;
                                for (; i < 3; i++) {
                                    CbTangUser tempUser = users[i];
                                    if (tempUser != null && tempUser.isShowVideo() && tempUser.getUserId() != getMyself().getUserId()) {
                                        stopViewVideo(tempUser.getUserId());
                                        break;
                                    }
                                }
                                // Scans downward from this client's index for a shown client.
                                // Reaching -1 means none is shown, so this client may show.
                                // Example: [X, Y, null] with Y new gives index 1; if X is shown
                                // the scan stops at 0 and Y stays hidden, otherwise it runs to -1
                                // and Y is shown.
                                for (i = myIndex; i >= 0; i--) {
                                    CbTangUser tempUser = users[i];
                                    if (tempUser != null && tempUser.isShowVideo()) {
                                        break;
                                    }
                                }
                                if (i == -1) {
                                    LogUtil.i(TAG, "--> box user's other client is speaker, show video:"
                                            + user.getUserId());
                                    //判断会议状态是否是已进会，如不是，加入队列中
                                    if (meetingStatus != 1) {
                                        LogUtil.i(TAG, "--> anim is showing, add into videoIds");
                                        videoIds.add(userId);
                                    } else {
                                        if (viewManager.isDesktopShowing() && !MainBusiness.getInstance().isMyDesktopSharing()) {
                                            LogUtil.i(TAG, "--> desktop is showing, needPushMainSpeakerVideo");
                                            mUserListPresenter.getUserById(userId).setShowVideo(false);
                                            mUserListPresenter.notifyDataChanged(userId);
                                            needPushMainSpeakerVideo = true;
                                        } else {
                                            startViewVideo(user.getUserId());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCbVideoInstanceRemoved(Long userId) {
        LogUtil.i(TAG, "--> video remove: " + userId);

        // The manual record is dropped first. Own video is not removed while own user no longer
        // shares, and that path also returns before the sync replay.
        CbTangUser user = mUserListPresenter.getUserById(userId);
        removeManualVideo(userId);
        if (user != null) {
            if (userId == MainBusiness.getInstance().getconfMyUserId() && !user.isVideoShare()) {
                return;
            }
            viewManager.removeVideoView(userId);
        }

        // With sync on, key 71 is replayed so a freed place can be filled.
        if (SyncService.get().isSyncOn()) {
            onCbCustomizedDataReceived(new CbCustomizedData(71,
                    MainBusiness.getInstance().getCustomizedData(71L)));
        }
    }

    /**
     * Shows the main speaker, then stops the first automatically opened client on the same account
     * other than me. If the speaker is not yet in the list, the id is only registered as showing.
     */
    private void showSpeakerVideo(long userId) {
        CbTangUser videUser = mUserListPresenter.getUserById(userId);
        if (videUser != null) {
            viewManager.showVideoView(userId);
            mUserListPresenter.getUserById(userId).setShowVideo(true);
            mUserListPresenter.notifyDataChanged(userId);
            CbTangUser[] users = mUserListPresenter.getOtherClient(
                    videUser.getUserId(), videUser.getUmsUserId());
            for (CbTangUser user : users) {
                if (user != null && user.isShowVideo() && !manualOpenVideos.contains(user.getUserId())) {
                    if (user.getUserId() != getMyself().getUserId()) {
                        stopViewVideo(user.getUserId());
                        break;
                    }
                }
            }
        } else {
            mUserListPresenter.addShowingVideoUserId(userId);
        }
    }

    @Override
    public void stopViewVideo(long userId) {
        viewManager.removeVideoView(userId);
        CbTangUser user = mUserListPresenter.getUserById(userId);
        if (user != null && user.isRoleMainSpeaker()) {
            isHandled = true;
        }
    }

    @Override
    public void startViewVideo(final long userId) {
        // The mobile-data question is asked only without sync or monitoring. The positive path
        // checks again that the user still shares video, since the answer can come later.
        if (!SyncService.get().isSyncOn() && !SyncService.get().isMonitorOn()) {
            if (!hasAsked() && canShowNetworkTip()) {
                showMobileAlert(userId, new CallBack() {
                    @Override
                    public void positive() {
                        CbTangUser user = mUserListPresenter.getUserById(userId);
                        if (user != null && user.isVideoShare()) {
                            viewManager.showVideoView(userId);
                            mUserListPresenter.getUserById(userId).setShowVideo(true);
                            mUserListPresenter.notifyDataChanged(userId);
                        }
                    }

                    @Override
                    public void negative() {

                    }
                });
            } else {
                viewManager.showVideoView(userId);
                mUserListPresenter.getUserById(userId).setShowVideo(true);
                mUserListPresenter.notifyDataChanged(userId);
            }
        } else {
            viewManager.showVideoView(userId);
            mUserListPresenter.getUserById(userId).setShowVideo(true);
            mUserListPresenter.notifyDataChanged(userId);
        }
    }

    private void showMobileAlert(final long userId, final CallBack callBack) {
        // While minimized, only the latest id is remembered and neither callback runs. If a dialog
        // is already up, the id is queued and its callback is never called. When the user was
        // already asked or is not on a mobile network, nothing happens, so callers check first.
        if (minized) {
            pushSpeakerId = userId;
        } else {
            synchronized (this) {
                if (showingAsk) {
                    tempVideoIds.add(userId);
                } else {
                    if (!hasAsked() && canShowNetworkTip()) {
                        showingAsk = true;
                        DialogConfig dialogConfig = new DialogConfig();
                        dialogConfig.setTitle("");
                        dialogConfig.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_flow_message));
                        dialogConfig.setPositiveText(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_flow_yes));
                        dialogConfig.setNegtiveText(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_flow_no));
                        dialogConfig.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Accepting is stored permanently in the "netAsked" preference.
                                // The first queued id that still shares video is shown before the
                                // caller's positive callback.
                                setAsked();
                                showingAsk = false;
                                int size = tempVideoIds.size();
                                for (int i = 0; i < size; i++) {
                                    CbTangUser user = mUserListPresenter.getUserById(tempVideoIds.get(i));
                                    if (user != null && user.isVideoShare()) {
                                        viewManager.showVideoView(tempVideoIds.get(i));
                                        break;
                                    }
                                }
                                tempVideoIds.clear();
                                callBack.positive();
                            }
                        });
                        dialogConfig.setOnNegtiveClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining drops the queue, and a main speaker's video is marked
                                // handled so it is not offered again automatically.
                                showingAsk = false;
                                tempVideoIds.clear();
                                CbTangUser user = mUserListPresenter.getUserById(userId);
                                if (user != null && user.isRoleMainSpeaker()) {
                                    isHandled = true;
                                }

                                callBack.negative();
                            }
                        });
                        dialogConfig.setCancelable(false);
                        // The dialog is not cancelable and is shown outside the dialog queue.
                        dialogConfig.setShowInQueue(false);
                        mMeetingView.showQsAlertDialog(dialogConfig);
                    }
                }
            }
        }
    }

    private void showCelluarTip() {
        synchronized (this) {
            // canShowCellularTip hides the tip only after it has been shown and the user was
            // asked. Example: on mobile data and never asked, every call shows it again; after
            // accepting, it appears once per presenter.
            if (canShowNetworkTip() && canShowCellularTip()) {
                mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_use_cellular_tip_msg));
                setHasShowCellularTip(true);
            }
        }
    }

    /**
     * hasSpeakerRole 被降级成普通用户，原为发言人
     * @param hasSpeakerRole
     */
    private void showRolesLostDialog(boolean hasSpeakerRole) {
        // While minimized, the dialog kind is recorded for restore, yet the method still tries to
        // show the dialog on the current activity. No dialog is shown when that activity is null.
        LogUtil.i(TAG, "---> showRolesLostDialog, speaker:" + hasSpeakerRole);
        if (minized) {
            showLoseRoleAlert = hasSpeakerRole ? 1 : 2;
        }

        QsAlertDialog.Builder builder = null;

        final Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity == null) {
            LogUtil.i(TAG, "---> activity is null than no dialog");
        } else {
            // A finishing activity cannot host the dialog, so no dialog is shown.
            if (activity.isFinishing()) {
                LogUtil.i(TAG, "---> activity is isFinishing than no dialog");
                return;
            } else {
                builder = new QsAlertDialog.Builder(activity);
            }
            LogUtil.i(TAG, "---> show roles Lost Dialog");

            String message = TangSdkApp.getAppContext().getString(R.string.gnet_meeting_lost_host_msg);
            // The speaker-variant message replaces the host message when the caller passes true.
            if (hasSpeakerRole) {
                message = TangSdkApp.getAppContext().getString(R.string.gnet_meeting_lost_host_speaker_msg);
            }
            QsAlertDialog qsAlertDialog = builder
                    .setTitle("")
                    .setMessage(message)
                    .setNegativeButton(TangSdkApp.getAppContext().getString(R.string.gnet_alert_dialog_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming from outside MeetingActivity calls clearAfter with
                            // MeetingActivity on the ActivityManager.
                            if (!(activity instanceof MeetingActivity)) {
                                ActivityManager.getInstance().clearAfter(MeetingActivity.class);
                            }
                        }
                    })
                    .create();
            qsAlertDialog.setCancelable(false);
            qsAlertDialog.setCanceledOnTouchOutside(false);
            // Non-cancelable and outside-touch proof, shown through AlertManager with -1L.
            AlertManager.getInstance().showDialog(qsAlertDialog, -1L);
        }
    }

    @Override
    public void onCbVideoServiceReadyChanged(Boolean param) {
        LogUtil.i(TAG, "--> video onCbVideoServiceReadyChanged: " + param);
    }

    @Override
    public void onCbVideoInstancePropertyChanged(CbVideoPropertyChanged param) {
        LogUtil.i(TAG, "--> video onCbVideoInstancePropertyChanged: " + gson.toJson(param));
        // Property names are matched with contains, not equals. A value of 1 for "showdataready"
        // starts rendering that user's video.
        String propName = param.getPropName();
        if (propName.contains("showdataready")) {
            final long videoUserId = param.getUserId();
            if (param.getNewValue() == 1) {
                viewManager.showVideo(videoUserId);
            }
        } else if (propName.contains("channelAuthError")) {
            // An auth error with value 1 asks the user: reconnect removes and re-adds the view,
            // and "later" just removes it. The dialog is queued and not cancelable.
            if (param.getNewValue() == 1) {
                final long userId = param.getUserId();
                DialogConfig dialogConfig = new DialogConfig();
                dialogConfig.setTitle("");
                dialogConfig.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_video_channel_auth_error));
                dialogConfig.setPositiveText(TangSdkApp.getAppContext().getString(R.string.gnet_video_channel_auth_error_reconnect));
                dialogConfig.setNegtiveText(TangSdkApp.getAppContext().getString(R.string.gnet_video_channel_auth_error_later));
                dialogConfig.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        viewManager.removeVideoView(userId);
                        viewManager.showVideoView(userId);
                    }
                });
                dialogConfig.setOnNegtiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewManager.removeVideoView(userId);
                        dialog.dismiss();
                    }
                });
                dialogConfig.setCancelable(false);
                dialogConfig.setShowInQueue(true);
                mMeetingView.showQsAlertDialog(dialogConfig);
            }
        }
    }

    @Override
    public void leaveConf() {
        // Any own desktop share is stopped before leaving, and the presenter is detached from the
        // audio, media and user sinks afterwards. endConf follows the same order.
        stopShareDesktop();
        MainBusiness.getInstance().leaveConf();
        removeAllSink();
    }

    @Override
    public void endConf() {
        stopShareDesktop();
        MainBusiness.getInstance().endConf();
        removeAllSink();
    }

    @Override
    public void stopShareDesktop() {
        LogUtil.i(TAG, "--> phone desktop stop share");
        // Nothing happens while disconnected (status 4), even if the SDK still reports an own
        // desktop share.
        if (MainBusiness.getInstance().isMyDesktopSharing()
                && meetingStatus != 4) {
            MainBusiness.getInstance().stopShareDesktop();
            mMeetingView.onDesktopShareStopped();
        }
    }

    private void removeAllSink() {
        // Detaches this presenter from all three SDK sinks; it is called on leave, end and
        // timeouts.
        MainBusiness.getInstance().removeSinkAudio(this);
        MainBusiness.getInstance().removeSinkMedia(this);
        MainBusiness.getInstance().removeSinkUser(this);
    }

    //Leave Conference
    @Override
    public void onCbConfLeft(TANG_LEFTCONF_REASON param) {
        // Self-left reports LEAVE, sets status 3 and closes the page. Host-ended reports
        // HOST_END_MEETING and closes silently or through onConferEnd, depending on
        // needShowMeetingEndAlert. Kick-out always goes through onConferEnd without a callback. A
        // network drop is handled below.
        LogUtil.i(TAG, "Leave the meeting：" + param);
        if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT) { // 正常退会
            if (mMeetingStatusCallBack != null) {
                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.LEAVE);
                mMeetingStatusCallBack.onCallback(temp);
            }

            meetingStatus = 3;
            mMeetingView.closePage();

            //if float window is show,dimiss it.

            if(SDKConfig.SHOW_MINIMZE) {
                // Floating window 1 is dismissed only when the minimize feature is on.
                FloatWindowManager.getInstance().dismissWindow(1);
            }
        } else if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTENDMEETING) { // 会议主持人已经结束会议
            if (mMeetingStatusCallBack != null) {
                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.HOST_END_MEETING);
                mMeetingStatusCallBack.onCallback(temp);
            }

            if(SDKConfig.SHOW_MINIMZE) {
                FloatWindowManager.getInstance().dismissWindow(1);
            }

            meetingStatus = 3;
            if (!needShowMeetingEndAlert) {
                mMeetingView.closePage();
            } else {
                onConferEnd(param);
            }
        } else if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTKICKOUT) { // 被主持人请出会议
            meetingStatus = 3;
            onConferEnd(param);
        } else if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) { // 网络断开
            // A drop is ignored when already disconnected or while leaving. Otherwise OFFLINE is
            // reported, the view enters state 4, the shown videos are saved in videoUserIds, any
            // roll-call dialog closes, and both ready flags are cleared so the reconnect waits for
            // fresh data.
            if (meetingStatus == 4) {
                LogUtil.i(TAG, "--> net is disconnect, return");
            } else if (meetingStatus == 2) {
                LogUtil.i(TAG, "--> is leaving meeting, return");
            } else {
                if (mMeetingStatusCallBack != null) {
                    BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                    temp.setReturn(true, 0, "", TangInterface.MeetingStatus.OFFLINE);
                    mMeetingStatusCallBack.onCallback(temp);
                }
                LogUtil.i(TAG, "onConfLeft reason: network disconnect.");
                mMeetingView.showTip(4, "");
                mMeetingView.onMeetingStateChanged(4);
                meetingStatus = 4;
                // While minimized the videos were already stopped into restoreVideos by
                // saveMediaContent, so checkMeetingStatus copies those into the slots instead.
                if (!minized) {
                    if (!SyncService.get().isSyncOn() && !SyncService.get().isMonitorOn()) {
                        videoUserIds = viewManager.stopAllVideo();
                    } else {
                        videoUserIds = viewManager.stopVideoSync();
                    }
                }
                if (currentRollCallDialog != null) {
                    currentRollCallDialog.hide();
                    currentRollCallDialog = null;
                }

                isUserDataReady = false;
                isConfDataReady = false;
            }
        }
    }

    // 会议结束
    @Override
    public void onCbConfEnded(TANG_LEFTCONF_REASON param) {
        // Mirrors onCbConfLeft, except that self-left reports END and a network drop only reports
        // OFFLINE and shows the tip, without changing meetingStatus.
        LogUtil.i(TAG, "break up：" + param);
        if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT) {
            if (mMeetingStatusCallBack != null) {
                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.END);
                mMeetingStatusCallBack.onCallback(temp);
            }

            meetingStatus = 3;
            mMeetingView.closePage();
        } else if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTENDMEETING) {
            if (mMeetingStatusCallBack != null) {
                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.HOST_END_MEETING);
                mMeetingStatusCallBack.onCallback(temp);
            }
            meetingStatus = 3;
            if (!needShowMeetingEndAlert) {
                mMeetingView.closePage();
            } else {
                onConferEnd(param);
            }
        } else if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTKICKOUT) {
            meetingStatus = 3;
            onConferEnd(param);
        } else if (param == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
            if (mMeetingStatusCallBack != null) {
                BaseResp<TangInterface.MeetingStatus> temp = new BaseResp<>();
                temp.setReturn(true, 0, "", TangInterface.MeetingStatus.OFFLINE);
                mMeetingStatusCallBack.onCallback(temp);
            }
            LogUtil.i(TAG, "onConfEnd reason: network disconnect.");
            mMeetingView.showTip(4, "");
        }
    }

    //会议结束
    private void onConferEnd(TANG_LEFTCONF_REASON param) {
        // Posts the end reason text for host-ended and kick-out. Only when the view is a
        // MeetingViewReplacement, that is after saveMediaContent, does it also dismiss floating
        // window 1, stop the presenter and unregister both presenters from MainBusiness.
        if(param == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTENDMEETING) {
            EventBus.getDefault().post(new EndMeetingEvent(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_already_end)));
        } else if(param == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTKICKOUT) {
            EventBus.getDefault().post(new EndMeetingEvent(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_exit_by_host)));
        }

        if (mMeetingView instanceof MeetingViewReplacement) {
            FloatWindowManager.getInstance().dismissWindow(1);
            stop();
            MainBusiness.getInstance().setMeetingPresenter(null);
            MainBusiness.getInstance().setUserListPresenter(null);
        }
    }

    @Override
    public void onNetworkDisconnect() {
        // An externally detected drop takes the same path as an SDK network-disconnect leave.
        onCbConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT);
    }

    @Override
    public void setNeedShowMeetingEndAlert(boolean showAlert) {
        needShowMeetingEndAlert = showAlert;
    }

    @Override
    public void onCbDesktopViewStarted(CbDesktopViewStarted param) {
        // The user list closes and the desktop view starts. The cellular tip is shown only once in
        // the meeting; otherwise onAudioAnimClosed shows it later.
        LogUtil.i(TAG, "---> desktop view start : " + gson.toJson(param));
        mMeetingView.closeUserList(true);
        viewManager.startViewDesktop();
        if (meetingStatus == 1) {
            showCelluarTip();
        }
    }

    @Override
    public void onCbDesktopShareStarted(Long param) {
        LogUtil.i(TAG, "---> desktop share start : " + param);

        if (getMyself() != null && getMyself().isRoleMainSpeaker()) {
            mMeetingView.updateAudioBtnAndMenu(null);

            screenListener.begin(new ScreenListener.ScreenStateListener() {
                @Override
                public void onScreenOn() {
                    LogUtil.i(TAG, "---> desktop share onScreenOn");
                }

                @Override
                public void onScreenOff() {
                    LogUtil.i(TAG, "---> desktop share onScreenOff");
                    stopShareDesktop();
                }

                @Override
                public void onUserPresent() {
                    LogUtil.i(TAG, "---> desktop share onUserPresent");
                }
            });
        }

        // If the share is mine and sync shows two videos, the main speaker's video is kept and the
        // other is stopped. Example: [A, B] with B speaker gives tempId [B, A] and stops A. With
        // no speaker among them, videos[1] is stopped.
        if (getMyself() != null && param == getMyself().getUserId()) {
            if (SyncService.get().isSyncOn() && viewManager.getVideoCount() == 2) {
                long[] videos = viewManager.getShowingVideoIds();
                LogUtil.i(TAG, "---> my desktop start share, video:" + videos.toString());
                //如果desktop控制者不是speaker
                long[] tempId = new long[]{-1, -1};
                for (long id : videos) {
                    CbTangUser user = MainBusiness.getInstance().getUserByID(id);
                    if (user.isRoleMainSpeaker()) {
                        tempId[0] = id;
                    }
                }

                if (tempId[0] == -1) {
                    tempId = videos;
                } else if (tempId[0] == videos[0]) {
                    tempId[1] = videos[1];
                } else {
                    tempId[1] = videos[0];
                }

                stopViewVideo(tempId[1]);
                LogUtil.i(TAG, "---> stop view video:" + tempId[1]);
                viewManager.sendSyncMessage();
            }
            LogUtil.i(TAG, "---> desktop share from myself, return");
        } else {
            //记录桌面共享开始时自己是否在共享视频
            if (getMyself() != null && getMyself().isVideoShare()) {
                // Recorded so that onCbDesktopShareStopped can restart the local video later.
                LogUtil.i(TAG, "--> my video is sharing when desktop share start");
                shareMyVideo = true;
            }
            viewManager.onDesktopShared(true);
            // The orientation is freed only in the meeting; before that, onAudioAnimClosed does it
            // when the animation closes.
            if (meetingStatus == 1) {
                mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if (SyncService.get().isSyncOn()) {
                onCbCustomizedDataReceived(new CbCustomizedData(71, MainBusiness.getInstance().getCustomizedData(71L)));
            }

        }

    }

    @Override
    public void onCbSessionErrorHandle(CGNetTangSessionErrorInfo param) {
        // Errors are ignored while leaving. For audio in the meeting, a failed own PSTN call is
        // one whose description equals my mobile or the view's calling number, with audio not open
        // and no VoIP switch running. Any other audio error goes to the user list.
        if (meetingStatus != 2) {
            StringBuffer sb = new StringBuffer();
            sb.append("---> session error : messageId:").append(param.getMessageID())
                    .append(", sessionType:").append(param.getSessionType())
                    .append(", statusCode:").append(param.getStatusCode())
                    .append(", description:").append(param.getDescription());
            LogUtil.i(TAG, sb.toString());
            if (param.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
                CbTangUser mySelf = getMyself();
                if (meetingStatus == 1) {
                    if (!mySelf.isAudioOpen() && (param.getDescription().equals(mySelf.getMobile())
                            || param.getDescription().equals(mMeetingView.getCallingNumber()))
                            && !isStartingVoip) {
                        LogUtil.i("LEOXU", "meeting pErrorInfo.getDescription() ==>" + param.getStatusCode());
                        String statusCode = param.getStatusCode();
                        // SessionError maps the status code to a reason. A missing reason falls
                        // back to the generic failure text; a found one is wrapped in the
                        // number-error text.
                        String statusTip = SessionError.PHONE_CALL_FAIL_MSG.get(param.getStatusCode());
                        if (TextUtils.isEmpty(statusTip)) {
                            statusTip = TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_call_failed);
                        } else {
                            statusTip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_num_error), statusTip);
                        }
                        mMeetingView.hidePstnChanging();
                        // Call mode 1 shows a tip and falls back to VoIP; mode 2 reopens the audio
                        // chooser. A full conference passes the raw status code to the view in
                        // both modes.
                        if (callMode == 1) {
                            if (SessionError.isConfFull(statusCode)) {
                                mMeetingView.showTip(5, statusCode);
                            } else {
                                mMeetingView.showTip(5, String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_retry), statusTip));
                            }
                            startVoip();
                        } else if (callMode == 2) {
                            if (SessionError.isConfFull(statusCode)) {
                                mMeetingView.showAudioChoose(true, statusCode);
                            } else {
                                mMeetingView.showAudioChoose(true, String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_rechoose), statusTip));
                            }
                        }
                        StatUtil.trackPSTNCallEvent(param.getStatusCode());
                    } else {
                        mUserListPresenter.onSessionErrorHandle(param.getStatusCode(), param.getDescription());
                    }
                } else if (meetingStatus == 0) {
                    // While joining (status 0), only an error for callNumber ends the join, with
                    // error type 2 and the statistics closed with that status code.
                    if (param.getDescription().equals(callNumber)) {
                        String statusTip = SessionError.PHONE_CALL_FAIL_MSG.get(param.getStatusCode());
                        if (TextUtils.isEmpty(statusTip)) {
                            statusTip = TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_call_failed);
                        } else {
                            statusTip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_num_error), statusTip);
                        }
                        StatUtil.trackEnterMeetingEventEnd(param.getStatusCode());
                        StatUtil.trackJoinMeetingEventEnd(param.getStatusCode());
                        LogUtil.i("LEOXU", "joining pErrorInfo.getDescription() ==>" + param.getStatusCode());
                        String statusCode = param.getStatusCode();
                        if (SessionError.isConfFull(statusCode)) {
                            mMeetingView.exitMeetingWithCallError(2, statusCode);
                        } else {
                            mMeetingView.exitMeetingWithCallError(2,
                                    String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_retry), statusTip));
                        }
                        StatUtil.trackPSTNCallEvent(param.getStatusCode());
                    }
                }
            } else if (param.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP) {
                if (TextUtils.equals("channelAuthError", param.getStatusCode())) {
                    LogUtil.i(TAG, "--> desktop share channelAuthError");
                }
            }
        }
    }

    @Override
    public void onCbDesktopShareStopped(final Long param) {
        LogUtil.i(TAG, "---> desktop share stop : " + param);
        // The && binds tighter than ||, so a param of -1 alone also counts as an own share
        // stopping. That path closes floating windows 3 and 2, the pointer, keep-screen-on and the
        // screen listener.
        if (getMyself() != null && param == getMyself().getUserId() || param == -1) {
            mMeetingView.updateAudioBtnAndMenu(null);
            FloatWindowManager.getInstance().dismissWindow(3);
            FloatWindowManager.getInstance().dismissWindow(2);

            mMeetingView.hideSharePointer();
            mMeetingView.onDesktopShareStopped();
            TangSdkApp.enableKeepScreenOn(false);
            screenListener.unregisterListener();
        } else {
            // The four-slot video list from before the desktop share is read before the view
            // manager is told the share ended.
            long[] videos = viewManager.getVideoListWithDesktop();
            LogUtil.i(TAG, "--> videos:" + videos.toString());
            viewManager.onDesktopShared(false);
            if (SyncService.get().isSyncOn()) {
                onCbCustomizedDataReceived(new CbCustomizedData(71, MainBusiness.getInstance().getCustomizedData(71L)));
                if (viewManager.getVideoCount() <= 0 && !viewManager.isDesktopShowing()) {
                    mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } else {

                // A deferred main-speaker push puts into slot 0 either the main speaker, if
                // sharing but not shown, or the speaker's box user, if that user shares but is not
                // shown.
                if (needPushMainSpeakerVideo || speakerChangedWithDesktop) {
                    if (isMainSpeakerSharingVideo()) {
                        CbTangUser speaker = mUserListPresenter.getMainSpeaker();
                        if (speaker != null && !speaker.isShowVideo()) {
                            LogUtil.i(TAG, "---> add mainSpeaker's id");
                            videos[0] = speaker.getUserId();
                        }
                    } else {
                        CbTangUser boxUser = getMainSpeakerBoxUser();
                        if (boxUser != null && boxUser.isVideoShare() && !boxUser.isShowVideo()) {
                            LogUtil.i(TAG, "---> add mainSpeaker's box user's id");
                            videos[0] = boxUser.getUserId();
                        }
                    }
                    needPushMainSpeakerVideo = false;
                }

                // Refills the screen in slot order until two videos show. Slot 1 restarts the
                // local video when shareMyVideo is set; the other slots open users who still share
                // but are not shown.
                for (int i = 0; i < 4; i++) {
                    if (viewManager.getVideoCount() >= 2) {
                        break;
                    }
                    if (i == 1 && shareMyVideo) {
                        LogUtil.i(TAG, "--> start share my video after desktop share stop");
                        startShareMyViedo();
                    } else {
                        if (videos[i] > 0) {
                            CbTangUser user = mUserListPresenter.getUserById(videos[i]);
                            if (user != null && user.isVideoShare() && !user.isShowVideo()) {
                                LogUtil.i(TAG, "---> start view video: " + videos[i] + ", index :" + i);
                                startViewVideo(videos[i]);
                            }
                        }
                    }
                }
                // Any video on screen frees the orientation; with none, the screen goes back to
                // portrait.
                if (viewManager.getVideoCount() > 0) {
                    mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        }
    }


    private void showBoxUserVideo() {
        // Opens the box user of the main speaker's account if that user shares but is not shown;
        // the box user is dereferenced without a null check.
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        if (mainSpeaker != null) {
            CbTangUser boxUser = mUserListPresenter.getBoxUserByUmsId(mainSpeaker.getUmsUserId());
            if (boxUser.isVideoShare() && !boxUser.isShowVideo()) {
                startViewVideo(boxUser.getUserId());
            }
        }
    }

    private CbTangUser getMainSpeakerBoxUser() {
        // Returns null when there is no main speaker; otherwise returns whatever getBoxUserByUmsId
        // yields for the speaker's account.
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        if (mainSpeaker != null) {
            return mUserListPresenter.getBoxUserByUmsId(mainSpeaker.getUmsUserId());
        }
        return null;
    }

    private boolean isMainSpeakerVideoNotShowing() {
        // True only when a main speaker exists, shares video and is not yet shown.
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        return mainSpeaker != null && mainSpeaker.isVideoShare() && !mainSpeaker.isShowVideo();
    }

    private boolean isMainSpeakerSharingVideo() {
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        return mainSpeaker != null && mainSpeaker.isVideoShare();
    }

    private boolean isSameAccountWithMainSpeaker(long userId) {
        // False when either user is missing; otherwise compares the account ids.
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        CbTangUser user = mUserListPresenter.getUserById(userId);
        return mainSpeaker != null && user != null && mainSpeaker.getUmsUserId() == user.getUmsUserId();
    }

    // 文档开始共享
    @Override
    public void onCbDocShareStarted(Integer param) {
        // While minimized the share is also recorded. On restore the alert is repeated only if the
        // SDK still reports doc sharing.
        LogUtil.i(TAG, "---> doc share start : " + param);
        mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_share_word_message));
        if (minized) {
            hasDocSharing = true;
        }
    }

    // 文档结束共享
    @Override
    public void onCbDocShareStopped(Integer param) {
        LogUtil.i(TAG, "---> doc share stop : " + param);
    }

    // 共享白板开始
    @Override
    public void onCbWhiteboardStarted(Integer param) {
        // While minimized the whiteboard start is recorded. On restore its alert is repeated
        // without checking whether the whiteboard is still shared.
        Log.d(TAG, "---> whiteboard share start : " + param);
        LogUtil.i(TAG, "---> whiteboard share start : " + param);
        mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_share_whiteboard_message));
        if (minized) {
            hasWBSharing = true;
        }
    }

    @Override
    public void closeUserList() {
        mMeetingView.closeUserList(false);
    }

    //mute全部
    public void muteAll() {
        // Besides muting everyone, customized data key 75 is set to "1".
        LogUtil.d("", "mute all");
        MainBusiness.getInstance().muteAll();
        MainBusiness.getInstance().setCustomizeData(75L, "1");
    }

    // unmute全部
    public void unMuteAll() {
        // Unlike muteAll, no customized data is written.
        LogUtil.d("", "unmute all");
        MainBusiness.getInstance().unMuteAll();
    }

    public CbTangUser getMyself() {
        // Falls back to the cached mySelf when the SDK returns null, so it can still return null
        // before any own user is known.
        CbTangUser user = MainBusiness.getInstance().getconfMyUser();
        if (user != null) {
            mySelf = user;
        }
        return mySelf;
    }

    @Override
    public void onAudioAnimClosed() {
        // Runs when the join animation ends: closes the statistics with success, lets AlertManager
        // check its alerts, checks the roll call (entry tips follow that check, possibly after an
        // HTTP reply), replays deferred videos, and frees the orientation for a desktop already
        // showing.
        StatUtil.trackEnterMeetingEventEnd("00000");
        StatUtil.trackJoinMeetingEventEnd("00000");
        AlertManager.getInstance().check();

        if (!isCancelRollCall) {
            checkRollcallStatus(true);
        }

        // The ids are copied before the queue is cleared, because a replayed id that still fails
        // the checks is queued again inside onCbVideoInstanceAdded.
        if (videoIds.size() > 0) {
            List<Long> videoIdList = new ArrayList<>();
            for (long id : videoIds) {
                videoIdList.add(id);
            }
            videoIds.clear();
            for (long id : videoIdList) {
                this.onCbVideoInstanceAdded(id);
            }
        }
        // 桌面分享的start如果晚于加入会议的start, 关闭动画后切换屏幕方向
        if (viewManager.isDesktopShowing()) {
            mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            showCelluarTip();
        }

        // Sync settings are read now. Monitoring is replayed as key 31 "start". Sync is replayed
        // as key 72 "1" for the alert and then key 71 for the layout.
        SyncService.get().init();

        if (SyncService.get().isMonitorOn()) {
            onCbCustomizedDataReceived(new CbCustomizedData(31, "start"));
        }
        if (SyncService.get().isSyncOn()) {
            onCbCustomizedDataReceived(new CbCustomizedData(72, "1"));
            onCbCustomizedDataReceived(new CbCustomizedData(71,
                    MainBusiness.getInstance().getCustomizedData(71L)));
        }

        // A trial user who is master sees the trial alert once per install, tracked by the
        // "isTrailUserAsked" preference.
        if (getMyself() != null &&
                LoginContext.getInstance().isTrailUser() &&
                getMyself().isRoleMaster() && !(Boolean) SharedUtils.get(TangSdkApp.getAppContext(), "isTrailUserAsked", false)) {
            mMeetingView.showTrailUserAlert();
            SharedUtils.put(TangSdkApp.getAppContext(), "isTrailUserAsked", true);
        }
        // audioType 3 offers to dial in; only the positive button calls callin.
        if(audioType == 3) {
            DialogConfig dialogConfig = new DialogConfig();
            dialogConfig.setTitle("");
            dialogConfig.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_callin_msg));
            dialogConfig.setPositiveText(TangSdkApp.getAppContext().getString(R.string.gnet_callin_positive));
            dialogConfig.setNegtiveText(TangSdkApp.getAppContext().getString(R.string.gnet_cancel));
            dialogConfig.setOnNegtiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogConfig.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callin();
                }
            });
            dialogConfig.setCancelable(false);
            mMeetingView.showQsAlertDialog(dialogConfig);
        }
    }

    @Override
    public void callin() {
        // Builds the dial URI from the cached meeting info: the first access number, a comma, a
        // second comma on MIUI, then pcode1 in my own conference or pcode2 otherwise. Example:
        // "123" and PIN "456" give "tel:123,456", or "tel:123,,456" on MIUI.
        String number = "";
        MeetingInfoResp resp = SpfUtil.getInstance(TangSdkApp.getAppContext()).getMeetingInfoData();
        if (resp != null) {
            String callinNumber = "";
            if (resp.getAccessNumList().size() > 0) {
                callinNumber = resp.getAccessNumList().get(0).getNumber();
            }
            String pin = "";
            if (TangSdkApp.getmCmdLine().isMyConf()) {
                pin = resp.getPcode1();
            } else {
                pin = resp.getPcode2();
            }
            TangSdkApp.getmCmdLine().getPinCode();
            // Without cached info, an access number or a PIN, nothing is dialed.
            if(TextUtils.isEmpty(callinNumber) || TextUtils.isEmpty(pin)) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            sb.append("tel:");
            sb.append(callinNumber);
            sb.append(",");
            if (SystemUtils.checkIsMiuiRom()) {
                sb.append(",");
            }
            sb.append(pin);
            number = sb.toString();
            final String finalNumber = number;
            LogUtil.i(TAG, "--> callin ," + number);
            PermissionManager.checkCallPermission(ActivityManager.getInstance().getCurrentActivity(), new TangCallback<Boolean>() {
                @Override
                public void onCallback(BaseResp<Boolean> resp) {
                    // With call permission granted, VoIP is stopped before the call intent starts.
                    // A SecurityException from startActivity, or a denied permission, shows the
                    // call-permission alert instead.
                    if (resp.getData()) {
                        try {
                            LogUtil.i(TAG, "--> do callin stopVoip");
                            MainBusiness.getInstance().stopVoip();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(finalNumber));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TangSdkApp.getAppContext().startActivity(intent);
                        } catch (SecurityException se) {
                            mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_call_permission_error));
                        }
                    } else {
                        mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_call_permission_error));
                    }
                }
            });
        }
    }

    private void showConfEnterTips() {
        // With the conference muted, hand-up mode shows its alert (plus DISABLE if own audio is
        // closed), or else a mute-all alert shows. Unmuted, and only in the meeting, ten or more
        // users bring the self-mute alert, and exactly 15 or 50 bring the master the mute-all
        // prompt.
        if (MainBusiness.getInstance().isConferMute()) {
            if (MainBusiness.getInstance().isHandupEnabled()) {
                mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_open), R.drawable.gnet_ic_handup);
                EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.ON));
                if (!getMyself().isAudioOpen()) {
                    EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.DISABLE));
                }
            } else {
                mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_mute_all));
            }
        } else {
            if (meetingStatus == 1) {
                if (currentUserNumber >= 10) {
                    LogUtil.i(TAG, "onAudioAnimClosed, showSelfMuteAlert()");
                    showSelfMuteAlert();
                }
                if ((currentUserNumber == 15 || currentUserNumber == 50) && getMyself().isRoleMaster()) {
                    showConfMuteAlert(currentUserNumber);
                }
            }
        }
    }

    private void onRollcallChecked(boolean showOtherTip) {
        // Entry tips are shown only for the join-animation path; the reconnect and restore paths
        // pass false.
        if (showOtherTip) {
            showConfEnterTips();
        }
    }

    private void checkRollcallStatus(final boolean showOtherTip) {
        // Reads roll-call data from key 30. Empty data, not exactly three parts or unparsable
        // numbers all go straight to onRollcallChecked. The middle part is parsed only to validate
        // it.
        String rollcalInfo = MainBusiness.getInstance().getCustomizedData(30L);

        if (!TextUtils.isEmpty(rollcalInfo)) {
            String[] splits = rollcalInfo.split("\\|");
            if (splits.length != 3) {
                onRollcallChecked(showOtherTip);
            } else {
                final String status = splits[2];
                final long startTime;
                try {
                    startTime = Long.parseLong(splits[0]);
                    Integer.parseInt(splits[1]);
                } catch (NumberFormatException e) {
                    onRollcallChecked(showOtherTip);
                    return;
                }

                if (TextUtils.equals("1", status)) {
                    RollCallReq rollCallReq = new RollCallReq();
                    rollCallReq.setOpenRollcallTime(String.valueOf(startTime));
                    rollCallReq.setTempConferenceId(TangSdkApp.getmCmdLine().getConfId());
                    rollCallReq.setAttendeeSign(TangSdkApp.getmCmdLine().getUserId(), LoginContext.getInstance().getEmail(), LoginContext.getInstance().getMobile());
                    rollCallReq.setUserId(TangSdkApp.getmCmdLine().getHuid());
                    rollCallReq.setConferenceId(TangSdkApp.getmCmdLine().getCid());
                    HttpMethods.getInstance().getAttendeeSign(rollCallReq,new BaseSubscriber<AttendeeSignResp>(){
                        @Override
                        public void onSuccess(AttendeeSignResp resp) {
                            LogUtil.i(TAG, "---> s:" + gson.toJson(resp));
                            if (TextUtils.equals("1", resp.getStatus()) && resp.getIsSign() == 0) {
                                rollCall(rollcalInfo, resp.getCurrentTime());
                            }
                            onRollcallChecked(showOtherTip);
                        }

                        @Override
                        public void onFailed(int code, String errorMsg) {
                            LogUtil.i(TAG, "---> getAttendeeSign fail, code=" + code + ", errMsg:" + errorMsg);
                            onRollcallChecked(showOtherTip);
                        }
                    });
                } else {
                    onRollcallChecked(showOtherTip);
                }
            }
        } else {
            onRollcallChecked(showOtherTip);
        }
    }

    @Override
    public void onUserNumberChanged(int number) {

        // The count is stored in every status so that showConfEnterTips and restoreMediaContent
        // can use it later. Alerts fire only in the meeting.
        currentUserNumber = number;
        LogUtil.i(TAG, "onUserNumberChanged, number=" + number + ", meetingStatus=" + meetingStatus);
        if (meetingStatus == 1) {
            boolean isConfMute = MainBusiness.getInstance().isConferMute();
            // 未全体静音时，10人以上全体可见弹窗
            if (!isConfMute && number >= 10) {
                LogUtil.i(TAG, "onUserNumberChanged, showSelfMuteAlert()");
                showSelfMuteAlert();
            }

            // 满15人或50人时，主持人见弹窗
            if ((number == 15 || number == 50) && !isConfMute && getMyself().isRoleMaster()) {
                // The master's prompt fires every time the count equals exactly 15 or 50. Example:
                // 14 to 15 prompts, 15 to 16 does not, and 16 back to 15 prompts again.
                showConfMuteAlert(number);
            }
        }
    }

    /**
     * Queued and not cancelable; the positive button runs muteAll, which also writes key 75.
     */
    private void showConfMuteAlert(int number) {

        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setTitle("");
        dialogConfig.setMessage(String.format(TangSdkApp.getAppContext().getString(R.string.gnet_confer_mute_ask), number));
        dialogConfig.setPositiveText(TangSdkApp.getAppContext().getString(R.string.gnet_confer_mute_ask_pos));
        dialogConfig.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                muteAll();
            }
        });
        dialogConfig.setNegtiveText(TangSdkApp.getAppContext().getString(R.string.gnet_confer_mute_ask_neg));
        dialogConfig.setOnNegtiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogConfig.setCancelable(false);
        dialogConfig.setShowInQueue(true);

        mMeetingView.showQsAlertDialog(dialogConfig);
    }

    private void showSelfMuteAlert() {
        //10人以上全体可见弹窗
        synchronized (this) {
            // Shown at most once per presenter, and only to a common user whose audio is open and
            // not muted.
            if (!hasShowSelfMuteTip && getMyself().isRoleCommon() && getMyself().isAudioOpen() && !getMyself().isAudioMute()) {
                mMeetingView.showSelfMuteAlert();
                hasShowSelfMuteTip = true;
            }
        }
    }

    @Override
    public void onPhoneStateChanged(int state, String phoneNum) {
        // Tracks ringing, off-hook and idle in preState and hasRinging. Example: ringing, then
        // off-hook, then idle with no VoIP restart pending leaves the meeting unless callMode is
        // 3. A call placed from the phone (off-hook without ringing) does not.
        currentPhoneState = state;
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtil.i(TAG, "---> phone state idle : " + phoneNum);
                //电话挂断，而且选择语音通话，重新拉起voip
                if (audioType == 1 && needStartVoip) {
                    // An idle state after VoIP was paused for a call only restarts VoIP and skips
                    // the hang-up exit check.
                    LogUtil.i(TAG, "---> start voip");
                    MainBusiness.getInstance().startVoip();
                    needStartVoip = false;
                } else {
                    //来电挂断 ringing -> offhook -> idle 选择拨入型
                    if (preState == TelephonyManager.CALL_STATE_OFFHOOK && hasRinging && callMode != 3) {
                        LogUtil.i(TAG, "--> hang up phone, exit meeting");
                        exitMeeting();
                    }
                }
                preState = TelephonyManager.CALL_STATE_IDLE;
                hasRinging = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                LogUtil.i(TAG, "---> phone state ringing : " + phoneNum);
                preState = TelephonyManager.CALL_STATE_RINGING;
                hasRinging = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtil.i(TAG, "---> phone state offhook : " + phoneNum);
                // Going off-hook ends the audio animation. While disconnected and not on Wi-Fi,
                // state 4 is sent again.
                mMeetingView.closeAudioAnim();
                if (meetingStatus == 4
                        && !NetworkUtil.isWifi(TangSdkApp.getAppContext())) {
                    mMeetingView.onMeetingStateChanged(4);
                }
                CbTangUser user = getMyself();
                // VoIP is paused during the call and flagged for restart on idle.
                if (audioType == 1 && user != null && user.isAudioVoip()) {
                    LogUtil.i(TAG, "---> stop voip");
                    MainBusiness.getInstance().stopVoip();
                    needStartVoip = true;
                }
                // The popup appears only when a ringing call is answered in a connected meeting
                // and VoIP was not paused.
                if (!needStartVoip && meetingStatus != 4
                        && preState == TelephonyManager.CALL_STATE_RINGING) {
                    mMeetingView.showPopupWindow();
                }
                preState = TelephonyManager.CALL_STATE_OFFHOOK;
                break;
            default:
                break;
        }
    }

    /**
     * 聊天窗口关闭后又收到别人的消息
     * 记录收到消息的发送者
     * */
    @Override
    public void onCbChatMessageReceived(CbChatMessage data) {
        // Only counted when chat is shown. Messages to "All" set a flag while minimized, or post a
        // sticky NewAllMessageEvent; private messages from others record the sender id or post a
        // sticky NewMessageEvent.
        super.onCbChatMessageReceived(data);
        //发给所有人
        if(TextUtils.equals("All",data.getReceiverName()) && TangSdkApp.getmCmdLine().isShowChat()) {
            if(minized) {
                hasAllMessage = true;
            }  else {
                EventBus.getDefault().postSticky(new NewAllMessageEvent(true));
            }
        } else if(data.getSenderId() != MainBusiness.getInstance().getconfMyUserId() && TangSdkApp.getmCmdLine().isShowChat()) {
            if(minized) {
                senderId.add(data.getSenderId());
            } else {
                EventBus.getDefault().postSticky(new NewMessageEvent(data.getSenderId(), true));
            }
        }
    }

    private void savePhoneNumber() {
        LogUtil.i(TAG, "--> try save phone number");
        LogUtil.i(TAG, "--> save phone number : " + callNumber);
        // Keeps two remembered numbers in ConferenceContext. A number already stored is skipped;
        // otherwise it fills the first empty slot, and with both full it overwrites the second.
        // Example: "A" and "B" stored, "C" replaces "B".
        final String tempPhone = ConferenceContext.getInstance().getTempPhone();
        final String tempSecondPhone = ConferenceContext.getInstance().getTempSecondPhone();
        if(TextUtils.equals(callNumber, tempPhone) || TextUtils.equals(callNumber, tempSecondPhone)) {
            return;
        }

        if (TextUtils.isEmpty(tempPhone)) {
            ConferenceContext.getInstance().setTempPhone(callNumber);
        } else if(TextUtils.isEmpty(tempSecondPhone)){
            ConferenceContext.getInstance().setTempSecondPhone(callNumber);
        } else {
            ConferenceContext.getInstance().setTempSecondPhone(callNumber);
        }

    }

    @Override
    public void setChangingVoip() {
        // Cleared again by the next own audio or video-share property change in
        // onCbUserPropertyChanged.
        this.isStartingVoip = true;
    }

    @Override
    public void setMeetingStatus(int meetingStatus) {
        // Status 4 cannot be left through this setter, so a late call cannot hide a disconnect;
        // onCbConfReconnected moves it back to 1.
        if(this.meetingStatus != 4) {
            this.meetingStatus = meetingStatus;
        }
    }

    @Override
    public void setCallNumber(String number) {
        this.callNumber = number;
    }

    @Override
    public void setCallMode(int mode) {
        callMode = mode;
    }

    public int getCallMode() {
        return callMode;
    }

    private boolean canShowTip(CbTangUser user) {
        // Tips are shown for anyone while the list holds 15 or fewer users, and only for
        // non-common roles above that. Example: with 20 users, a common user's join is not
        // announced.
        return user != null
                && (mUserListPresenter.getUserSize() <= 15 || !user.isRoleCommon());
    }

    private boolean canShowNetworkTip() {
        // Network tips require both the app setting and a mobile connection.
        return TangSdkApp.isShowNetworkTip() && NetworkUtil.isMobile(TangSdkApp.getAppContext());
    }

    private boolean hasAsked() {
        // The answer is stored in a persistent preference, so it outlasts this presenter.
        boolean hasAsked = (boolean) SharedUtils.get(TangSdkApp.getAppContext(), "netAsked", false);
        return hasAsked;
    }

    private void setAsked() {
        SharedUtils.put(TangSdkApp.getAppContext(), "netAsked", true);
    }

    @Override
    public int getMeetingStatus() {
        return meetingStatus;
    }

    @Override
    public void saveMediaContent() {
        // The order matters: the camera, desktop list and stopped video ids are read from the real
        // view manager before the replacement is built from its count, ids and desktop flag. The
        // desktop view is released on the real manager before the swap.
        minized = true;
        // Pending alerts are dropped rather than carried into the minimized state.
        AlertManager.getInstance().clear();
        preCamera = viewManager.getCurrentCamera();
        desktopVideoList = viewManager.getVideoListWithDesktop();
        restoreVideos = viewManager.stopAllVideoWithoutSettingId(false);
        IViewManager replacement = new ViewManagerReplacement(viewManager.getVideoCount(), restoreVideos, viewManager.isDesktopShowing());
        //for 释放视图
        if(viewManager.isDesktopShowing()) {
            viewManager.onDesktopShared(false);
        }
        // The user list and the hand-up state are read from the real views before they are
        // replaced.
        List<CbTangUser> userList = mUserListPresenter.getUserList();
        handupItemState = mMeetingView.getHandupItemState();
        viewManager = replacement;
        mMeetingView = new MeetingViewReplacement();
        mUserListPresenter.setView(new UserListViewReplacement(userList));

        // The new manager needs the user-list presenter and the saved desktop list, just as
        // setViewManager would provide.
        viewManager.setUserListPresenter(mUserListPresenter);
        viewManager.setVideoListWithDesktop(desktopVideoList);
    }

    public void restoreMediaContent() {
        // Uses whatever view and view manager are set at this point; setMeetingView and
        // setViewManager replace the objects installed by saveMediaContent. Only in the meeting
        // (status 1) are the pending items replayed; the audio button is refreshed either way.
        minized = false;
        if(1 == meetingStatus) {
            mUserListPresenter.updateLoudspeakerStatus(isSpeakerOn);
            //for start share desktop first
            if (MainBusiness.getInstance().isDesktopSharing() && !MainBusiness.getInstance().isMyDesktopSharing()) {
                // An existing desktop share by someone else is restored first, so the video refill
                // below sees the desktop showing.
                viewManager.onDesktopShared(true);
                mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            viewManager.setVideoListWithDesktop(desktopVideoList);
            for(long id : restoreVideos) {
                if(id != -1) {
                    CbTangUser user = MainBusiness.getInstance().getUserByID(id);
                    if (id == MainBusiness.getInstance().getconfMyUserId() && user.hasShareVideoRole()) {
                        viewManager.setCurrentCamera( preCamera);
                        viewManager.shareMyVideo(false);
                    } else {
                        if(user != null && user.isVideoShare()) {
                            startViewVideo(id);
                        }
                    }
                }
            }
            restoreVideos = new long[]{-1,-1};

            // The id deferred by showMobileAlert while minimized is opened if the user still
            // shares video.
            if(pushSpeakerId > -1){
                CbTangUser userById = mUserListPresenter.getUserById(pushSpeakerId);
                if(userById != null && userById.isVideoShare()) {
                    startViewVideo(pushSpeakerId);
                }
                pushSpeakerId = -1;
            }
            // Key 72 and 31 changes were skipped while minimized; this call reconciles them.
            checkSyncAndMonitorStatus();
            sendSpeakerSyncMessage();

            //check whether need show RollcallDialog/DurationTimeDialog by speaker or commonUser
            if(!isCancelRollCall) {
                checkRollcallStatus(false);
            }
            // The hand-up item state and the last hand-up event are restored only if hand-up is
            // enabled.
            if (MainBusiness.getInstance().isHandupEnabled()) {
                mMeetingView.setHandupItemState(handupItemState);
                if(handupItemEvent != null) {
                    EventBus.getDefault().post(handupItemEvent);
                    handupItemEvent = null;
                }
            }

            if(currentUserNumber >= 10) {
                LogUtil.i(TAG, "onAudioAnimClosed, showSelfMuteAlert()");
                showSelfMuteAlert();
            }

            if(!MainBusiness.getInstance().isConferMute()
                    && (currentUserNumber == 15 || currentUserNumber == 50) && getMyself().isRoleMaster()) {
                showConfMuteAlert(currentUserNumber);
            }

            if(showLoseRoleAlert != 0) {
                CbTangUser user = getMyself();
                if(user != null && !user.isRoleMaster()) {
                    if(showLoseRoleAlert == 1 && !user.isRoleMainSpeaker()) showRolesLostDialog(true);
                    else showRolesLostDialog(false);
                }
                showLoseRoleAlert = 0;
            }

            if(hasDocSharing && MainBusiness.getInstance().hasDocSharing()) {
                mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_share_word_message));
            }

            if(hasWBSharing) {
                mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_share_whiteboard_message));
            }

            hasDocSharing = false;
            hasWBSharing = false;

            // Chat notices held while minimized are posted as sticky events and then cleared.
            if(hasAllMessage) {
                hasAllMessage = false;
                EventBus.getDefault().postSticky(new NewAllMessageEvent(true));
            }

            if(senderId.size() > 0) {
                for (long sender : senderId) {
                    EventBus.getDefault().postSticky(new NewMessageEvent(sender, true));
                }
                senderId.clear();
            }
        }

        mMeetingView.updateAudioBtnAndMenu(null);
    }

    public void checkMeetingStatus() {
        // After a drop during minimization, the offline UI is shown again and the reconnect slots
        // are seeded from restoreVideos.
        if (meetingStatus == 4) {
            mMeetingView.showTip(4, "");
            mMeetingView.onMeetingStateChanged(4);
            videoUserIds[0] = restoreVideos[0];
            videoUserIds[1] = restoreVideos[1];
        }
    }

    private String getShortName(String name) {
        // Names longer than seven characters are cut to seven plus "..."; for example "abcdefghij"
        // becomes "abcdefg...". Null and empty names are returned unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 7) {
            name = name.substring(0,7) + "...";
        }
        return name;
    }

    private void setHasShowCellularTip(boolean hasShowCellularTip) {
        this.hasShowCellularTip = hasShowCellularTip;
    }

    private boolean canShowCellularTip() {
        // False once the tip has been shown and the user has been asked. Until both hold, the tip
        // may repeat while on a mobile network.
        return canShowNetworkTip() && !(hasShowCellularTip && hasAsked());
    }

    @Override
    public void setDegradedMySelf(boolean degraded) {
        // Suppresses the role-lost dialog for the next own roles drop from 4 to 1, and is consumed
        // by it.
        this.degradedMySelf = degraded;
    }

    @Override
    public void setShowingVideo(long[] videos) {
        // Overwrites the ids that restoreMediaContent will reopen.
        restoreVideos = videos;
    }

    public IViewManager getViewManager() {
        return viewManager;
    }

    public void setDesktopVideoList(long[] desktopVideoList) {
        this.desktopVideoList = desktopVideoList;
    }

    @Override
    public void addManualVideo(long userId) {
        // Skips duplicates so each id is recorded once.
        if (!manualOpenVideos.contains(userId)) {
            manualOpenVideos.add(userId);
        }
    }

    @Override
    public void removeManualVideo(long userId) {
        // The long argument is boxed and removed by value, not treated as an index, because long
        // cannot narrow to int.
        manualOpenVideos.remove(userId);
    }

    /**
     * Answers from the mobile-data dialog in showMobileAlert; neither method runs when the request
     * is queued or deferred while minimized.
     */
    public interface CallBack {
        void positive();
        void negative();
    }
}
