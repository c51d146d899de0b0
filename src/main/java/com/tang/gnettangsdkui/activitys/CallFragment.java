/*
 * Draws the call screen for an audio or video call that runs in the TangSDKInstance singleton, and
 * turns the user's taps into calls on that singleton. The public methods pass call setup and
 * profile updates to the singleton. newInstance registers the fragment as the singleton's private
 * delegate, so call state, user list, video item, phone and desktop-share events come back into
 * the callback methods here. The ViewMode field picks one of five layouts in setViewMode, which
 * also refreshes the camera-switch and receive-video or desktop buttons. A two-party video call
 * shows a big view and a corner view; a group video call shows a LazyViewPager of TangVideoView
 * pages with a row of dots. One Timer feeds two once-a-second countdowns through mHandler: one
 * hides the top and bottom bars, the other handles an unanswered call; initData needs the views
 * bound in onCreateView.
 */
package com.tang.gnettangsdkui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.adapter.AudioUserListAdapter;
import com.tang.gnettangsdkui.adapter.GroupVideoPagerAdapter;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.GroupEntity;
import com.tang.gnettangsdkui.entity.MessageType;
import com.tang.gnettangsdkui.entity.PhoneNumberType;
import com.tang.gnettangsdkui.entity.PhoneState;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.UserType;
import com.tang.gnettangsdkui.entity.VoiceType;
import com.tang.gnettangsdkui.interfaces.ICallDelegate;
import com.tang.gnettangsdkui.interfaces.ICallDelegatePrivate;
import com.tang.gnettangsdkui.interfaces.OnMenuClickListener;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;
import com.tang.gnettangsdkui.utils.LogUtil;
import com.tang.gnettangsdkui.utils.NetworkUtil;
import com.tang.gnettangsdkui.utils.PromptUtil;
import com.tang.gnettangsdkui.widget.LazyViewPager;
import com.tang.gnettangsdkui.widget.TangVideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One object takes every callback the screen needs: button clicks, SDK delegate events, pager page
 * changes and annotation mode changes from the video views all arrive on this instance and run on
 * the fragment's fields.
 */
public class CallFragment extends Fragment implements View.OnClickListener, ICallDelegatePrivate, LazyViewPager.OnPageChangeListener, TangVideoView.VideoAnnotationStateListener {
    private static final String TAG = "CallFragment";

    /**
     * A single listener is shared by every video view this class creates, both the two-party big
     * and corner views and each group pager page, so a tap has the same meaning everywhere.
     */
    TangVideoView.VideoViewClickListener mVideoViewClickListener = new TangVideoView.VideoViewClickListener() {
        @Override
        public void onVideoViewClick(View v, boolean isSmall) {
            // isSmall is reported by the tapped TangVideoView. Passing the current
            // p2pVideoOriginalState makes changeP2pViewLayout flip it, so repeated taps on the
            // corner view swap the two views back and forth; a tap on a full-size view shows the
            // bars when they are hidden and hides them otherwise.
            if (isSmall) {
                //切换大小视图
                changeP2pViewLayout(p2pVideoOriginalState);
            } else {
                if (isFullScreenMode) {
                    startShowAnimation();
                } else {
                    startHiddenAnimation();
                }
            }
        }
    };

    /**
     * setViewMode stores one of these and runs the matching switchTo method; the field stays null
     * until initData or a callback sets it.
     */
    private enum ViewMode {AUDIO_P2P, AUDIO_GROUP, VIDEO_P2P, VIDEO_GROUP, RECEIVE_CALL}

    /**
     * The participant list adapter exists only in group calls; it is built in initData or
     * onUserListUpdated, and every use checks it for null because two-party calls never create it.
     */
    private AudioUserListAdapter adapter;

    private RelativeLayout topControllerLay;
    private RelativeLayout topLay;
    private ImageView minimizeWindowBtn;
    private TextView chatStatusTV;
    private Button inviteBtn;
    private ImageView videoMode_CameraSwitch;
    private ImageView videoGroupMode_viewAllBtn;
    private RelativeLayout hangUpCallLay;
    private RelativeLayout pickUpCallLay;
    private ImageView hangupCallBtn;
    private ImageView pickupCallBtn;
    private LinearLayout buttomLayout;
    private LinearLayout coverLay;

    private LinearLayout enterVideoAndDeskshareLay;
    private RelativeLayout receiveVideoLay;
    private TextView videoEnterTV;
    private RelativeLayout viewdeskshareLay;
    private RelativeLayout desktopViewRoot;

    private LinearLayout controlLayout;
    private ImageView muteButton;
    private ImageView speakerButton;
    private ImageView videoButton;
    private Button audioSwitchBtn;
    private RelativeLayout audioSwitchBtnLay;
    private TextView muteDescTV;
    private TextView speakerDescTV;
    private TextView videoDescTV;
    private TextView audioDescTV;

    private LinearLayout replyMsgLay;
    private ImageView replyMsgBtn;

    private TextView userNameTV;
    private RelativeLayout noAnswerNoticeLay;
    private TextView noAnserPromtTv;
    private RelativeLayout poorNetworkNoticeLay;

    private LinearLayout speakingLay;
    private TextView speakingNameTV;

    /**
     * Spinner shown while the call is connecting or ringing; startWaitingAnim and stopWaitingAnim
     * start and stop it on waittingImg.
     */
    private Animation rotateAnimation;
    private ImageView waittingImg;

    private FrameLayout videoP2pLay;
    private FrameLayout videoGroupLay;

    private TangVideoView videoP2pBigView;
    private TangVideoView videoP2pSmallView;
    /**
     * True while videoP2pBigView fills the screen and videoP2pSmallView is the corner view. After
     * a swap it is false: the two views have traded places but keep their field names, so code
     * that needs "the corner view" must check this flag first, as adjustP2PSmallVideoLayout does.
     */
    private boolean p2pVideoOriginalState = true;

    /**
     * Created in initGroupVideoView and reused while not null; onVideoCallClosed detaches it and
     * sets it to null so the next group video layout starts with a fresh pager.
     */
    private LazyViewPager groupVideoViewPager = null;
    /**
     * This list is handed to GroupVideoPagerAdapter when the pager is built, and code later reads
     * pages from it by pager position, so its order is the page order.
     */
    private List<TangVideoView> groupVideoViews = new ArrayList<TangVideoView>(0);
    /**
     * The same views indexed by user id, so SDK callbacks that carry only a user id can find the
     * page; its size is also used as a count of pages.
     */
    private Map<String, TangVideoView> groupVideoViewMap = new HashMap<String, TangVideoView>();
    private LinearLayout dotContainer;
    /**
     * One dot per pager page, each tagged with the page's user id. addDot and the pages are
     * appended in the same order, which lets onPageSelected highlight a dot by page index.
     */
    private List<ImageView> dotImgs = new ArrayList<ImageView>();
    private GroupVideoPagerAdapter pagerAdapter = null;

    private ViewGroup videoUserNameContainer;
    private TextView videoUserNameTV;

    //全屏切换Animation
    private Animation hiddenAnimation;
    private Animation showAnimation;
    /**
     * Static, so it outlives one fragment instance. initPeerCall and initGroupCall set it;
     * checkVideoBtnPressed clears it after switching the loudspeaker on the first time a video
     * layout is entered.
     */
    private static boolean mAuoEnalbeLoudSpeaker = false;
    /**
     * True while the top and bottom bars are hidden. startShowAnimation and startHiddenAnimation
     * act only from the opposite state, and onClick runs no button action while it is true.
     */
    private boolean isFullScreenMode = false;
    /**
     * Set when the group "view all" button moves from the video pager to the audio list while
     * video keeps running. While it is true, the receive-video button only switches back to
     * VIDEO_GROUP, switchToVideoGroupView keeps the existing pager, and attachMySelfVideo skips
     * its camera check.
     */
    private boolean isVideoSwitchAudio = false;

    private ImageView avatar;
    private RelativeLayout audioContentLay;
    private LinearLayout audioSingleLayout;
    private ListView audioUserListView;
    private ImageView audioStateImg;

    /**
     * One timer runs both countdown tasks. initData creates it and clearData cancels it and sets
     * it to null; a cancelled Timer cannot take new tasks, and startFullScreenCountDown does
     * nothing while it is null.
     */
    private Timer mTimer;

    private TimerTask mFullScreenTimerTask;
    /**
     * Ticks left before the bars hide, 5000 / 1000 = 5. The first tick runs at once and counts
     * down 5 to 0 over the next four seconds, so the bars hide on the sixth tick, about five
     * seconds after the start. stopFullScreenCountDown puts it back to 5.
     */
    private int fullScreenSecondsLeft = 5000 / 1000;

    private TimerTask mWaitAnswerTimerTask;
    /**
     * Ticks left before the no-answer handling runs: 10 by default, set to 20 in
     * startWaitAnswerCountDown when the peer has no bound phone number.
     */
    private int waitAnswerSecondsLeft = 10000 / 1000;

    /**
     * Static flag set by initPeerCall and initGroupCall. When it is set, the first change to the
     * Calling state enables the buttons after one second instead of at once, and that change
     * clears it.
     */
    private static boolean mDelayUpdateButton = false;

    private ViewMode viewMode;

    private PowerManager.WakeLock mWakelock;

    private OrientationEventListener sensorEvent = null;

    /**
     * onCreateView overwrites this with portrait. setScreenOrientation and the sensor listener
     * compare against it to decide whether a rotation is a change.
     */
    private int nCurrentOrientaion = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

    private DesktopViewer desktopViewer;
    /**
     * 1 hides and disables the invite button. configCallUI reads it from the JSON key
     * FuntionAddMember.Hide; any other value keeps the button.
     */
    private int hideAddBtn = 0;

    private TextView callTelephoneTV;

    private Dialog mVideoGuideDlg = null;
    public static long lastClickTime;
    float yPos = 0;
    float yMovedPos = 0;

    private SurfaceView m_surfaceLocal = null;
    /**
     * Reconnect state: the flag is set on the ReConnecting state, and the counter counts reconnect
     * attempts in the Disconnected handling, which gives up when it reaches 6.
     */
    private boolean m_bReconnecting = false;
    private int m_nRetries = 0;
    private int m_nVideoPageBeforeDrag = -1;
    /**
     * True only for an instance made by newInstance, so clearData clears the SDK's private
     * delegate only when this fragment set it.
     */
    private boolean m_bNeedResetDelegate = false;
    /**
     * Width-to-height ratio 9/16; dividing a width by it gives the portrait 16:9 height, for
     * example 1080 px wide gives 1080 / 0.5625 = 1920 px tall.
     */
    private static float ratio = 9.0f / 16;

    /**
     * Sets up the SDK singleton with the application context and log path, then registers the new
     * fragment as its private delegate before any view exists, so callbacks can reach the fragment
     * from the start.
     */
    static public CallFragment newInstance(Context appContext, String strLogPath) {
        CallFragment callFragment = new CallFragment();

        TangSDKInstance.init(appContext, strLogPath);

        TangSDKInstance.getInstance().setDelegatePrivate(callFragment);
        callFragment.m_bNeedResetDelegate = true;

        return callFragment;
    }

    /**
     * Starts a two-party call through the SDK and does nothing when peerEntity is null. The header
     * refresh is posted 10 ms ahead, so it runs after the SDK call below has stored the peer and
     * reads the peer from the SDK rather than the argument; views not yet bound are skipped. The
     * two static flags make the first video layout switch the loudspeaker on and delay enabling
     * the buttons after connecting.
     */
    public void initPeerCall(int callType,
                             UserEntity mySelfEntity, final UserEntity peerEntity) {
        if (peerEntity != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserEntity peer = TangSDKInstance.getInstance().getPeer();
                    if (peer != null) {
                        String strPeerDisplayName = peer.getUserName();
                        if (strPeerDisplayName != null && strPeerDisplayName.length() > 0) {
                            if (userNameTV != null) {
                                userNameTV.setText(strPeerDisplayName);
                            }
                        }
                        if (peer.getAvatar() != null) {
                            if (avatar != null) {
                                avatar.setImageBitmap(peer.getAvatar());
                            }
                        }
                    }
                }
            }, 10);
            mAuoEnalbeLoudSpeaker = true;
            mDelayUpdateButton = true;
            TangSDKInstance.getInstance().initPeerCall(callType, mySelfEntity, peerEntity);
        }
    }

    /**
     * Group version of initPeerCall: does nothing for a null group, fills the header from the
     * SDK's stored group 10 ms later, and sets the same loudspeaker and button-delay flags before
     * asking the SDK to start the call.
     */
    public void initGroupCall(int callType, UserEntity mySelfEntity, final GroupEntity group) {
        if (group != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupEntity groupEntity = TangSDKInstance.getInstance().getGroup();
                    if (groupEntity != null) {
                        String strGroupDisplayName = groupEntity.getGroupName();
                        if (strGroupDisplayName != null && strGroupDisplayName.length() > 0) {
                            if (userNameTV != null) {
                                userNameTV.setText(strGroupDisplayName);
                            }
                        }
                        if (groupEntity.getGroupAvatar() != null) {
                            if (avatar != null) {
                                avatar.setImageBitmap(groupEntity.getGroupAvatar());
                            }
                        }
                    }
                }
            }, 10);
            mAuoEnalbeLoudSpeaker = true;
            mDelayUpdateButton = true;
            TangSDKInstance.getInstance().initGroupCall(callType, mySelfEntity, group);
        }
    }

    public void setDelegate(ICallDelegate callBack) {
        TangSDKInstance.getInstance().setDelegate(callBack);
    }

    public void startCallByJoinkey(String joinKey) {
        TangSDKInstance.getInstance().startCallByJoinkey(joinKey);
    }

    public void switchToGroup(GroupEntity group) {
        TangSDKInstance.getInstance().switchToGroup(group);
    }

    public void addParticipants(ArrayList<UserEntity> memberArray) {
        TangSDKInstance.getInstance().addParticipants(memberArray);
    }

    /**
     * Does nothing until the SDK knows the local user. In a group the change goes to the
     * participant list adapter; in a two-party call the header changes only when the updated
     * user's id matches the peer's.
     */
    public void refreshUserProfile(UserEntity userEntity) {
        if (this.getMySelf() == null) return;

        TangSDKInstance.getInstance().refreshUserProfile(userEntity);

        if (TangSDKInstance.getInstance().isGroupChat()) {
            //刷新语音列表
            if (adapter != null) {
                adapter.refreshUserProfile(userEntity);
            }
        } else {
            UserEntity peer = getPeer();
            if (peer != null && userEntity.getUserId().equals(peer.getUserId())) {
                userNameTV.setText(userEntity.getUserName());
                avatar.setImageBitmap(userEntity.getAvatar());
            }
        }
    }

    /**
     * Writes the header views directly, so the view must already be created when this is called.
     */
    public void refreshGroupProfile(GroupEntity group) {
        TangSDKInstance.getInstance().refreshGroupProfile(group);
        userNameTV.setText(group.getGroupName());
        avatar.setImageBitmap(group.getGroupAvatar());
    }

    public void HandleMessage(MessageType messageType, String userId, String strContent) {
        TangSDKInstance.getInstance().HandleMessage(messageType, userId, strContent);
    }

    public CallState getCallState() {
        return TangSDKInstance.getInstance().getCallState();
    }

    public UserEntity getMySelf() {
        return TangSDKInstance.getInstance().getMySelf();
    }

    public UserEntity getPeer() {
        return TangSDKInstance.getInstance().getPeer();
    }

    public GroupEntity getGroup() {
        return TangSDKInstance.getInstance().getGroup();
    }

    public ICallDelegate getDelegate() {
        return TangSDKInstance.getInstance().getDelegate();
    }

    public long getConfId() {
        return TangSDKInstance.getInstance().getConfId();
    }

    //region annotation callback
    @Override
    public void annotationCreated(String userId, long confUserId) {
        LogUtil.info(String.format("annotationOpened, userId:%s, confUserId:%d", userId, confUserId));
    }

    /**
     * While a video view is in annotation write mode, group paging and the top bar are disabled
     * and the bars are hidden, so a drawing stroke does not page the pager or hit a button.
     */
    @Override
    public void annotationEnterWriteMode(String userId, long confUserId, View bindView) {
        if (TangSDKInstance.getInstance().isGroupChat()) {
            groupVideoViewPager.setEnabled(false);
        }
        topControllerLay.setEnabled(false);

        startHiddenAnimation();
    }

    /**
     * Leaving write mode reverses annotationEnterWriteMode: paging and the top bar come back and
     * the bars are shown again.
     */
    @Override
    public void annotationEnterReadMode(String userId, long confUserId, View bindView) {
        if (TangSDKInstance.getInstance().isGroupChat()) {
            groupVideoViewPager.setEnabled(true);
        }
        topControllerLay.setEnabled(true);

        startShowAnimation();
    }

    @Override
    public void annotationClosed(String userId, long confUserId) {
        LogUtil.info(String.format("annotationClosed, userId:%s, confUserId:%d", userId, confUserId));
    }
    //endregion

    private void initView(View view) {
        topControllerLay = (RelativeLayout) view.findViewById(R.id.top_controller_lay);
        topLay = (RelativeLayout) view.findViewById(R.id.common_top_bar);
        minimizeWindowBtn = (ImageView) view.findViewById(R.id.minimize_window_btn);
        chatStatusTV = (TextView) view.findViewById(R.id.common_chat_status);
        inviteBtn = (Button) view.findViewById(R.id.invite_btn);
        videoMode_CameraSwitch = (ImageView) view.findViewById(R.id.video_mode_camera_switch_btn);
        videoGroupMode_viewAllBtn = (ImageView) view.findViewById(R.id.video_group_mode_viewall_btn);
        hangUpCallLay = (RelativeLayout) view.findViewById(R.id.hangup_call_area);
        pickUpCallLay = (RelativeLayout) view.findViewById(R.id.pickup_call_area);
        hangupCallBtn = (ImageView) view.findViewById(R.id.hangup_call_btn);
        pickupCallBtn = (ImageView) view.findViewById(R.id.pickup_call_btn);

        buttomLayout = (LinearLayout) view.findViewById(R.id.buttom_area);

        enterVideoAndDeskshareLay = (LinearLayout) view.findViewById(R.id.enter_video_and_deskshare_area);
        receiveVideoLay = (RelativeLayout) view.findViewById(R.id.video_enter_area);
        videoEnterTV = (TextView) view.findViewById(R.id.video_enter_tv);
        viewdeskshareLay = (RelativeLayout) view.findViewById(R.id.desk_share_enter_area);
        desktopViewRoot = (RelativeLayout) view.findViewById(R.id.desktopViewRoot);

        controlLayout = (LinearLayout) view.findViewById(R.id.control_lay);
        muteButton = (ImageView) view.findViewById(R.id.mute_button);
        speakerButton = (ImageView) view.findViewById(R.id.speaker_button);
        videoButton = (ImageView) view.findViewById(R.id.video_button);
        audioSwitchBtn = (Button) view.findViewById(R.id.audio_btn);
        audioSwitchBtnLay = (RelativeLayout) view.findViewById(R.id.audio_btn_lay);

        muteDescTV = (TextView) view.findViewById(R.id.mute_checkbox_desc);
        speakerDescTV = (TextView) view.findViewById(R.id.speaker_checkbox_desc);
        videoDescTV = (TextView) view.findViewById(R.id.video_checkbox_desc);
        audioDescTV = (TextView) view.findViewById(R.id.audio_btn_desc);

        userNameTV = (TextView) view.findViewById(R.id.user_name);
        noAnswerNoticeLay = (RelativeLayout) view.findViewById(R.id.no_answer_prompt_lay);
        noAnserPromtTv = (TextView) view.findViewById(R.id.noanswer_prompt_tv);
        poorNetworkNoticeLay = (RelativeLayout) view.findViewById(R.id.network_poor_prompt_lay);

        coverLay = (LinearLayout) view.findViewById(R.id.cover_lay);
        coverLay.setVisibility(View.GONE);

        // The spinner animation is loaded once here and started by startWaitingAnim with a linear
        // interpolator.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tangsdk_rotate_loading);
        initShowHiddenAnim();
        waittingImg = (ImageView) view.findViewById(R.id.img_waiting);

        videoP2pLay = (FrameLayout) view.findViewById(R.id.video_p2p_lay);
        videoGroupLay = (FrameLayout) view.findViewById(R.id.video_group_lay);
        dotContainer = (LinearLayout) view.findViewById(R.id.viewpager_dots_container);

        videoUserNameContainer = (ViewGroup) view.findViewById(R.id.viewpager_video_username_container);
        videoUserNameTV = (TextView) view.findViewById(R.id.video_user_name);

        avatar = (ImageView) view.findViewById(R.id.avatar);
        audioContentLay = (RelativeLayout) view.findViewById(R.id.audio_content_lay);
        audioUserListView = (ListView) view.findViewById(R.id.audio_user_listview);
        audioUserListView.setVisibility(View.GONE);
        audioSingleLayout = (LinearLayout) view.findViewById(R.id.audio_single_user_lay);
        audioStateImg = (ImageView) view.findViewById(R.id.img_audio_state);

        replyMsgLay = (LinearLayout) view.findViewById(R.id.reply_msg_area);
        replyMsgBtn = (ImageView) view.findViewById(R.id.reply_msg_btn);

        speakingLay = (LinearLayout) view.findViewById(R.id.video_group_speaking_lay);
        speakingNameTV = (TextView) view.findViewById(R.id.speaking_name_tv);

        callTelephoneTV = (TextView) view.findViewById(R.id.call_telephone);

        // hideAddBtn is already set at this point because onCreateView applies the stored JSON
        // config before calling initView.
        if ((hideAddBtn == 1)) {
            inviteBtn.setEnabled(false);
            inviteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the group video pager. The own page comes first when the video button is selected or
     * the SDK says the local user is showing; then each other user from the SDK's video list
     * follows in list order. nSelect becomes the index of the user the SDK reports as showing, so
     * the pager opens on that page. Example: own video on, list [self, A, B], showing B gives
     * pages [self, A, B] and nSelect 2.
     */
    private void initGroupVideoView() {
        final TangSDKInstance tangSDKInst = TangSDKInstance.getInstance();

        if (groupVideoViewPager == null) {
            groupVideoViewPager = new LazyViewPager(getActivity());
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The pager is sized full width and width / ratio tall, for example 1080 px by 1920 px,
        // and centered in its frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dm.widthPixels, (int) ((float) dm.widthPixels / ratio));
        params.gravity = Gravity.CENTER;

        videoGroupLay.addView(groupVideoViewPager, params);

        final List<UserListItemData> videoItemList = tangSDKInst.getVideoInstanceListData();
        if (videoItemList != null) {
            int nSelect = 0;
            int Count = 0;
            TangVideoView itemView;
            boolean bFirst = true;
            // getMySelf must not be null here; the local user's id is used to skip the own entry
            // in the SDK list so it is never added twice.
            String selfUserId = getMySelf().getUserId();

            if (this.videoButton.isSelected() || tangSDKInst.getCurrentShowingVideoMySelf()) {
                itemView = createTangVideoView(selfUserId, tangSDKInst.getMySelfConfUserId());
                groupVideoViews.add(itemView);
                groupVideoViewMap.put(selfUserId, itemView);
                addDot(selfUserId, true);

                bFirst = false;
                // When the SDK reports the local user showing but the button is off, the button is
                // checked so its state matches the own page just added.
                if (!this.videoButton.isSelected()) {
                    setVideoButtonChecked(true);
                }
                Count++;
                // Count is the number of pages so far, so Count - 1 is the index of the page just
                // added.
                if (tangSDKInst.getCurrentShowingVideoUserId().equals(selfUserId)) {
                    nSelect = Count - 1;
                }
            }

            int videoCount = videoItemList.size();
            for (int i = 0; i < videoCount; i++) {
                final UserListItemData videoItem = videoItemList.get(i);
                final String userid = videoItem.getUserID();
                if (userid.equals(selfUserId)) {
                    continue;
                }
                itemView = createTangVideoView(userid, videoItem.getConfUserId());
                groupVideoViews.add(itemView);
                groupVideoViewMap.put(userid, itemView);
                // Only the very first page gets the selected dot; bFirst is already false here
                // when the own page came first.
                addDot(videoItem.getUserEntity().getUserId(), bFirst);
                if (bFirst) {
                    bFirst = false;
                }

                Count++;
                if (tangSDKInst.getCurrentShowingVideoUserId().equals(userid)) {
                    nSelect = Count - 1;
                }
            }

            pagerAdapter = new GroupVideoPagerAdapter(groupVideoViews);
            pagerAdapter.notifyDataSetChanged();
            groupVideoViewPager.setAdapter(pagerAdapter);
            groupVideoViewPager.setOnPageChangeListener(this);
            // An empty list still installs the adapter, but a current item is set only when there
            // is at least one page.
            if (groupVideoViews.size() > 0) {
                groupVideoViewPager.setCurrentItem(nSelect);
            }

        }
    }

    /**
     * Makes a full-size (not small) pager page for one user and wires the shared tap listener, so
     * taps toggle the bars.
     */
    private TangVideoView createTangVideoView(String userid, long confUserId) {
        TangVideoView itemView;
        itemView = new TangVideoView(getActivity(), userid, confUserId, this, false);
        itemView.setVideoViewClickListener(mVideoViewClickListener);
        return itemView;
    }

    /**
     * Dots are keyed by the user id in their tag, so a second add for the same user is ignored and
     * repeated SDK events cannot grow the row. Each dot is 8 dp square; the first dot is selected
     * and has no left margin, every other dot starts unselected with a 9 dp left margin.
     */
    private void addDot(String userId, boolean isFirst) {
        if (dotImgs != null) {
            int dotCount = dotImgs.size();
            for (int i = 0; i < dotCount; i++) {
                ImageView dot = dotImgs.get(i);
                if (dot.getTag().equals(userId)) {
                    return;
                }
            }
        }

        ImageView dot = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) PromptUtil.convertDipToPx(getActivity(), 8),
                (int) PromptUtil.convertDipToPx(getActivity(), 8));
        if (isFirst) {
            dot.setImageResource(R.drawable.tangsdk_dot_selected);
        } else {
            dot.setImageResource(R.drawable.tangsdk_dot_unselect);
            params.leftMargin = (int) PromptUtil.convertDipToPx(getActivity(), 9);
        }
        dot.setTag(userId);
        dotImgs.add(dot);
        dotContainer.addView(dot, params);
    }

    /**
     * Removes the first dot whose tag equals userid and returns at once, so the loop never goes on
     * over the list it has just changed; an unknown id changes nothing.
     */
    private void deleteDot(String userid) {
        if (dotImgs != null) {
            for (ImageView dot : dotImgs) {
                if (userid.equals((String) dot.getTag())) {
                    dotContainer.removeView(dot);
                    dotImgs.remove(dot);
                    return;
                }
            }
        }
    }

    /**
     * Makes the full-size view for a two-party call, first dropping any existing big view. The new
     * view's surface is kept under the others, and an existing corner view's surface is marked as
     * a media overlay with a transparent format so the corner view draws above the big surface.
     */
    private TangVideoView createP2PBigView(String userId, long confUserId) {
        removeBigSurfaceView();

        Context context = getActivity();
        videoP2pBigView = new TangVideoView(context, userId, confUserId, this, false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        FrameLayout.LayoutParams bigViewparams = new FrameLayout.LayoutParams(dm.widthPixels, (int) ((float) dm.widthPixels / ratio));
        bigViewparams.gravity = Gravity.CENTER;
        videoP2pLay.addView(videoP2pBigView, bigViewparams);

        videoP2pBigView.getSurfaceView().setZOrderOnTop(false);
        if (null != videoP2pSmallView) {
            // The corner view's first child is read as its SurfaceView; this is the same surface
            // getSurfaceView returns elsewhere.
            SurfaceView smallSurface = (SurfaceView) videoP2pSmallView.getChildAt(0);
            if (null != smallSurface) {
                smallSurface.setZOrderMediaOverlay(true);
                smallSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
        }

        videoP2pBigView.setVideoViewClickListener(mVideoViewClickListener);

        return videoP2pBigView;
    }

    /**
     * Makes the corner view for a two-party call, first dropping any existing one. It is 90 dp
     * wide and 90 / ratio = 160 dp tall, 6 dp from the right edge, centered vertically while the
     * bottom bar shows and bottom-right when it is hidden.
     */
    private TangVideoView createP2PSmallView(String userid, long confUserId) {
        removeSmallSurfaceView();

        Context context = getActivity();
        videoP2pSmallView = new TangVideoView(context, userid, confUserId, this, true);

        FrameLayout.LayoutParams smallViewparams = new FrameLayout.LayoutParams((int) PromptUtil.convertDipToPx(context, 90), (int) PromptUtil.convertDipToPx(context, 90 / ratio));
        smallViewparams.gravity = buttomLayout.getVisibility() == View.VISIBLE ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) : (Gravity.BOTTOM | Gravity.RIGHT);
        smallViewparams.rightMargin = (int) PromptUtil.convertDipToPx(getActivity(), 6);

        smallViewparams.bottomMargin = smallViewparams.rightMargin;
        videoP2pLay.addView(videoP2pSmallView, smallViewparams);

        // Setting both surfaces keeps the big one under the corner one whichever of the two was
        // created first.
        if (videoP2pBigView != null) {
            videoP2pBigView.getSurfaceView().setZOrderOnTop(false);
        }

        videoP2pSmallView.getSurfaceView().setZOrderMediaOverlay(true);
        videoP2pSmallView.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);

        videoP2pSmallView.setVideoViewClickListener(mVideoViewClickListener);

        return videoP2pSmallView;
    }


    /**
     * The argument is the current layout state and shadows the field. With false, the views were
     * swapped: the big view goes back to full size and the small one back to the corner. With
     * true, they swap: the small view becomes full size and the big view becomes the corner. Each
     * branch removes all children and adds the full-size view first, so the corner view is drawn
     * above it; then it resets surface order, asks the SDK to render each user again on its
     * reattached surface, and stores the new state.
     */
    private void changeP2pViewLayout(boolean p2pVideoOriginalState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (!p2pVideoOriginalState) {
            FrameLayout.LayoutParams bigParams = (FrameLayout.LayoutParams) videoP2pBigView.getLayoutParams();
            bigParams.width = dm.widthPixels;
            bigParams.height = (int) ((float) dm.widthPixels / ratio);
            bigParams.rightMargin = 0;
            bigParams.bottomMargin = 0;
            bigParams.gravity = Gravity.CENTER;

            FrameLayout.LayoutParams smallParams = (FrameLayout.LayoutParams) videoP2pSmallView.getLayoutParams();
            smallParams.width = (int) PromptUtil.convertDipToPx(getActivity(), 90);
            // Corner size matches createP2PSmallView: 90 dp by 160 dp with a 6 dp margin.
            smallParams.height = (int) PromptUtil.convertDipToPx(getActivity(), 90 / ratio);
            smallParams.gravity = buttomLayout.getVisibility() == View.VISIBLE ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) : (Gravity.BOTTOM | Gravity.RIGHT);

            smallParams.rightMargin = (int) PromptUtil.convertDipToPx(getActivity(), 6);
            smallParams.bottomMargin = smallParams.rightMargin;

            videoP2pLay.removeAllViews();
            videoP2pLay.addView(videoP2pBigView, bigParams);
            videoP2pBigView.switchToBig();

            videoP2pLay.addView(videoP2pSmallView, smallParams);
            videoP2pSmallView.switchToSmall();

            videoP2pBigView.getSurfaceView().setZOrderOnTop(false);

            String userIdBig = videoP2pBigView.getBindUserID();
            // Removing and re-adding a view recreates its surface, so each user's rendering is
            // reset in the SDK onto the surface it now owns.
            TangSDKInstance.getInstance().videoItemResetRender(userIdBig, videoP2pBigView.getSurfaceView());

            videoP2pSmallView.getSurfaceView().setZOrderMediaOverlay(true);
            videoP2pSmallView.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);

            String userIdSmall = videoP2pSmallView.getBindUserID();
            TangSDKInstance.getInstance().videoItemResetRender(userIdSmall, videoP2pSmallView.getSurfaceView());

            this.p2pVideoOriginalState = true;
        } else {
            FrameLayout.LayoutParams smallParams = (FrameLayout.LayoutParams) videoP2pSmallView.getLayoutParams();
            smallParams.width = dm.widthPixels;
            smallParams.height = (int) ((float) dm.widthPixels / ratio);
            smallParams.rightMargin = 0;
            smallParams.bottomMargin = 0;
            smallParams.gravity = Gravity.CENTER;

            FrameLayout.LayoutParams bigParams = (FrameLayout.LayoutParams) videoP2pBigView.getLayoutParams();
            bigParams.width = (int) PromptUtil.convertDipToPx(getActivity(), 90);
            bigParams.height = (int) PromptUtil.convertDipToPx(getActivity(), 90 / ratio);
            bigParams.gravity = buttomLayout.getVisibility() == View.VISIBLE ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) : (Gravity.BOTTOM | Gravity.RIGHT);

            bigParams.rightMargin = (int) PromptUtil.convertDipToPx(getActivity(), 6);
            bigParams.bottomMargin = bigParams.rightMargin;

            videoP2pLay.removeAllViews();
            videoP2pLay.addView(videoP2pSmallView, smallParams);
            videoP2pSmallView.switchToBig();

            videoP2pLay.addView(videoP2pBigView, bigParams);
            videoP2pBigView.switchToSmall();

            videoP2pSmallView.getSurfaceView().setZOrderOnTop(false);

            String userIdSmall = videoP2pSmallView.getBindUserID();
            TangSDKInstance.getInstance().videoItemResetRender(userIdSmall, videoP2pSmallView.getSurfaceView());

            videoP2pBigView.getSurfaceView().setZOrderMediaOverlay(true);
            videoP2pBigView.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);

            String userIdBig = videoP2pBigView.getBindUserID();
            TangSDKInstance.getInstance().videoItemResetRender(userIdBig, videoP2pBigView.getSurfaceView());

            this.p2pVideoOriginalState = false;
        }

    }

    /**
     * Works only in two-party calls and does nothing in a group. It hides and detaches the big
     * view, removes its WhiteboardManager listener, and clears the field so a new big view can be
     * made.
     */
    private void removeBigSurfaceView() {
        if (!TangSDKInstance.getInstance().isGroupChat() && videoP2pBigView != null) {
            videoP2pBigView.setVisibility(View.INVISIBLE);
            if (videoP2pBigView.getParent() != null) {
                ((ViewGroup) videoP2pBigView.getParent()).removeView(videoP2pBigView);
            }

            WhiteboardManager.getInstance().removeListener(videoP2pBigView);
            videoP2pBigView = null;
        }
    }

    /**
     * Two-party counterpart for the corner view: it hides it, detaches it from its parent and
     * clears the field; in a group call it does nothing.
     */
    private void removeSmallSurfaceView() {
        if (!TangSDKInstance.getInstance().isGroupChat() && videoP2pSmallView != null) {
            videoP2pSmallView.setVisibility(View.INVISIBLE);
            if (videoP2pSmallView.getParent() != null) {
                ((ViewGroup) videoP2pSmallView.getParent()).removeView(videoP2pSmallView);
            }

            videoP2pSmallView = null;
        }
    }

    /**
     * Every button and entry area routes to onClick, which picks the action by view id.
     */
    private void initListener() {
        minimizeWindowBtn.setOnClickListener(this);
        videoMode_CameraSwitch.setOnClickListener(this);
        videoGroupMode_viewAllBtn.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        hangupCallBtn.setOnClickListener(this);
        pickupCallBtn.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        audioSwitchBtn.setOnClickListener(this);
        replyMsgBtn.setOnClickListener(this);

        viewdeskshareLay.setOnClickListener(this);
        receiveVideoLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click restarts nothing but always stops the bar-hiding countdown, so a tap on a
        // button cannot be followed by the bars hiding under it.
        stopFullScreenCountDown();
        //全屏消失之后点击任意位置显示topbar以及buttombar
        if (!isFullScreenMode) {
            int id = view.getId();
            if (id == R.id.minimize_window_btn) {
                //隐藏窗口
                TangSDKInstance.getInstance().saveShowingVideo();
                TangSDKInstance.getInstance().getDelegate().onHideView();
            } else if (id == R.id.invite_btn) {
                // The invite request goes to the host only when the config did not hide the button
                // and a delegate is set.
                if ((hideAddBtn == 0) && (getDelegate() != null)) {
                    getDelegate().onInviteMember();
                }
            } else if (id == R.id.hangup_call_btn) {
                onClickStopCall();
                // Whiteboard listeners are cleared right after asking the SDK to end the call,
                // before the Ended state arrives.
                WhiteboardManager.getInstance().clearAllListeners();
            } else if (id == R.id.pickup_call_btn) {
                onClickPickupBtn();
            } else if (id == R.id.mute_button) {
                // Mute sends the opposite of the button's selected state; the button itself is
                // redrawn only in refreshMyControlButton when the SDK reports the user list again.
                boolean bSelected = muteButton.isSelected();
                TangSDKInstance.getInstance().muteMySelf(!bSelected);
            } else if (id == R.id.speaker_button) {
                onClickLouderBtn();
            } else if (id == R.id.video_button) {
                // The button is disabled while the click is handled and enabled again right after,
                // which also redraws it from its selected state; when onClickVideoBtn opens a
                // dialog, the button is already enabled again before the user answers it.
                setVideoButtonEnabled(false);
                onClickVideoBtn();
                setVideoButtonEnabled(true);
            } else if (id == R.id.audio_btn) {
                Intent intentSwitchVoice = new Intent(getActivity(), SwitchVoiceActivity.class);
                startActivity(intentSwitchVoice);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
            } else if (id == R.id.video_mode_camera_switch_btn) {
                TangSDKInstance.getInstance().videoSwitchCamera();
            } else if (id == R.id.video_group_mode_viewall_btn) {
                // "View all" leaves the pager and its videos in place and shows the audio list;
                // the flag tells the receive-video button to come back to the pager.
                isVideoSwitchAudio = true;
                setViewMode(ViewMode.AUDIO_GROUP);
            } else if (id == R.id.reply_msg_btn) {
                showReplyMenu();
            } else if (id == R.id.desk_share_enter_area) {
                onClickReceiveDesktopShareBtn();
            } else if (id == R.id.video_enter_area) {
                onClickReceiveVideoBtn();
            }
        }
    }


    /**
     * Asks the SDK for the opposite speaker state; the button is redrawn when the SDK calls
     * onLoudSpeakerStatusChanged.
     */
    private void onClickLouderBtn() {
        boolean bSelected = speakerButton.isSelected();
        TangSDKInstance.getInstance().enableLoudSpeaker(!bSelected);
    }

    /**
     * Clicks within one second of the last accepted click are dropped through the static
     * isFastClick. With no network a toast is shown and nothing else happens. On Wi-Fi the own
     * video toggles at once. Off Wi-Fi, turning video off is immediate but turning it on first
     * asks for confirmation, and the cancel choice does nothing.
     */
    private void onClickVideoBtn() {
        if (isFastClick(1000)) {
            return;
        }
        if (!NetworkUtil.getCurrentNetState(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.tangsdk_network_invalid_prompt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtil.isWifiNetwork(getActivity())) {
            boolean bSelected = videoButton.isSelected();
            if (bSelected) {
                detachMySelfVideo();
            } else {
                attachMySelfVideo();
            }
        } else {
            boolean bSelected = videoButton.isSelected();
            if (bSelected) {
                detachMySelfVideo();
            } else {
                PromptUtil.showCustomAlertMessage(getString(R.string.tangsdk_prompt_text),
                        getString(R.string.tangsdk_not_wifi_prompt),
                        getString(R.string.tangsdk_continue_btn_text),
                        null,
                        getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                attachMySelfVideo();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        true);
            }

        }
    }

    /**
     * Opens the shared desktop viewer after the same network checks as the video button: no
     * network shows a toast, Wi-Fi loads at once, other networks ask first.
     */
    private void onClickReceiveDesktopShareBtn() {
        if (!NetworkUtil.getCurrentNetState(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.tangsdk_network_invalid_prompt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtil.isWifiNetwork(getActivity())) {
            loadDesktopViewer();
        } else {
            PromptUtil.showCustomAlertMessage(getString(R.string.tangsdk_prompt_text),
                    getString(R.string.tangsdk_not_wifi_prompt),
                    getString(R.string.tangsdk_continue_btn_text),
                    null,
                    getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadDesktopViewer();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    true);
        }
    }

    /**
     * Coming back from the "view all" layout only switches to the pager again, with no network
     * check, and clears the flag. Otherwise, after the network checks, the SDK opens video and the
     * group pager or the two-party views are shown.
     */
    private void onClickReceiveVideoBtn() {
        if (isVideoSwitchAudio) {
            this.setViewMode(ViewMode.VIDEO_GROUP);
            isVideoSwitchAudio = false;
            return;
        }

        if (!NetworkUtil.getCurrentNetState(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.tangsdk_network_invalid_prompt), Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtil.isWifiNetwork(getActivity())) {
            TangSDKInstance.getInstance().openVideoCall();

            if (TangSDKInstance.getInstance().isGroupChat()) {
                //群聊
                receiveGroupVideo();
            } else {
                //点对点
                receiveP2pVideo();
            }
        } else {
            PromptUtil.showCustomAlertMessage(getString(R.string.tangsdk_prompt_text),
                    getString(R.string.tangsdk_not_wifi_prompt),
                    getString(R.string.tangsdk_continue_btn_text),
                    null,
                    getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TangSDKInstance.getInstance().openVideoCall();

                            if (TangSDKInstance.getInstance().isGroupChat()) {
                                //群聊
                                receiveGroupVideo();
                            } else {
                                //点对点
                                receiveP2pVideo();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    true);
        }

    }

    /**
     * The cover layer is shown and the SDK is asked to finish the call; the screen itself closes
     * later, when the Ended state reaches handleCallStateChanded.
     */
    private void onClickStopCall() {
        coverLay.setVisibility(View.VISIBLE);
        TangSDKInstance.getInstance().finishCall();
    }

    /**
     * The layout is chosen after accepting, by whether the call is a group call.
     */
    private void onClickPickupBtn() {
        TangSDKInstance.getInstance().acceptCall();
        if (TangSDKInstance.getInstance().isGroupChat()) {
            this.setViewMode(ViewMode.AUDIO_GROUP);
        } else {
            this.setViewMode(ViewMode.AUDIO_P2P);
        }
    }

    /**
     * With no video shown, the video layout is entered first. With one item shown, the own video
     * is requested again first. The peer's video is requested last in every case, and
     * onVideoItemAttachSurface places each surface by how many items are already shown.
     */
    private void receiveP2pVideo() {
        int videoItemCount = TangSDKInstance.getInstance().getShowedVideoItemCount();
        if (videoItemCount == 0) {
            setViewMode(ViewMode.VIDEO_P2P);
        } else if (videoItemCount == 1) {
            //先显示自己
            TangSDKInstance.getInstance().videoShowVideoItem(getMySelf().getUserId());
        }

        //再显示对方
        TangSDKInstance.getInstance().videoShowVideoItem(getPeer().getUserId());
    }

    /**
     * Guarded because switching into VIDEO_GROUP runs initGroupVideoView, which would add the
     * pages to the pager a second time.
     */
    private void receiveGroupVideo() {
        if (this.getViewMode() != ViewMode.VIDEO_GROUP) {
            setViewMode(ViewMode.VIDEO_GROUP);
        }
    }

    /**
     * Turns on the local camera. The camera check is skipped when coming back from the "view all"
     * layout. In a group with a pager, the own page is added at the end, the current page's video
     * is hidden, and the pager moves to the new page; without a pager, switching to VIDEO_GROUP
     * builds one with the own page first. In a two-party call, the first other user's video is
     * shown before the own video when nothing is showing yet.
     */
    private void attachMySelfVideo() {
        TangSDKInstance tangSdkInst = TangSDKInstance.getInstance();

        LogUtil.info("attachMySelfVideo isGroupChat = " + TangSDKInstance.getInstance().isGroupChat());

        if (!isVideoSwitchAudio && !tangSdkInst.checkCameraIsOpen()) {
            Toast.makeText(getActivity(), getString(R.string.tangsdk_no_camera_permission_prompt), Toast.LENGTH_SHORT).show();
            return;
        }

        tangSdkInst.openVideoCall();

        String curUserId = getMySelf().getUserId();

        //开启自己的视频
        if (tangSdkInst.isGroupChat()) {
            // Checking the button before the layout change matters: initGroupVideoView adds the
            // own page only when the button is selected or the SDK reports the local user showing.
            this.setVideoButtonChecked(true);

            if (this.getViewMode() == ViewMode.VIDEO_GROUP && pagerAdapter != null) {
                if (groupVideoViewPager != null) {
                    int currentItem = groupVideoViewPager.getCurrentItem();
                    TangVideoView itemView = createTangVideoView(curUserId, tangSdkInst.getMySelfConfUserId());
                    groupVideoViewMap.put(curUserId, itemView);

                    if (groupVideoViews != null && groupVideoViews.get(currentItem) != null) {
                        TangVideoView view = groupVideoViews.get(currentItem);
                        TangSDKInstance.getInstance().videoHideVideoItem(view.getBindUserID(), false);
                    }

                    if (pagerAdapter != null) {
                        pagerAdapter.addItem(curUserId, itemView);
                        addDot(curUserId, false);

                        // The last index is taken as the map size minus one, which is the new
                        // page's position while every page has a map entry.
                        groupVideoViewPager.setCurrentItem(groupVideoViewMap.size() - 1);
                        videoMode_CameraSwitch.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                setViewMode(ViewMode.VIDEO_GROUP);
            }
        } else {
            if (this.getViewMode() != ViewMode.VIDEO_P2P) {
                setViewMode(ViewMode.VIDEO_P2P);
            }

            int showedVideoItemCount = tangSdkInst.getShowedVideoItemCount();
            // Showing the other user first gives them the big view, so the own video requested
            // next lands in the corner view in onVideoItemAttachSurface.
            if (showedVideoItemCount == 0) {
                //没有任何视频窗口显示，首先显示对方视频，
                String otherUserId = "";
                List<UserListItemData> videoList = tangSdkInst.getVideoInstanceListData();
                if (videoList != null) {
                    for (final UserListItemData item : videoList) {
                        if (item != null && !item.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
                            otherUserId = item.getUserEntity().getUserId();
                            break;
                        }
                    }
                }

                if (otherUserId.length() > 0) {
                    tangSdkInst.videoShowVideoItem(otherUserId);
                }
            }

            tangSdkInst.videoShowVideoItem(curUserId);
            setVideoButtonChecked(true);

            //显示摄像头切换按钮
            videoMode_CameraSwitch.setVisibility(View.VISIBLE);
        }

        // Runs after the layout change so the guide dialogs see the new mode and page count.
        checkAndShowVideoGuide();
    }


    /**
     * Turns the local camera off. A click within one second of the SDK's last attach time is
     * ignored; for example, attaching at t and clicking at t + 800 ms does nothing. In group video
     * the own page and dot are removed when present, and the SDK video call is closed once no
     * pages remain. In both video layouts the own item is hidden, and the button and camera-switch
     * button are reset.
     */
    private void detachMySelfVideo() {
        //关闭视频的处理方法
        long tempTime = TangSDKInstance.getInstance().getLastAttachVideoTime();
        long resultTime = System.currentTimeMillis() - tempTime;
        if (resultTime < 1000) {
            return;
        }

        String userId = this.getMySelf().getUserId();

        LogUtil.info("detachMySelfVideo isGroupChat = " + TangSDKInstance.getInstance().isGroupChat());

        //从队列中删除
        if (viewMode == ViewMode.VIDEO_GROUP) {
            if (pagerAdapter == null) return;

            TangVideoView view = groupVideoViewMap.get(userId);
            int nDeletePos = pagerAdapter.getItemPosition(view);
            if (nDeletePos >= 0) {
                deleteDot(userId);
                groupVideoViewMap.remove(userId);
                pagerAdapter.deleteItem(userId);
            }
            TangSDKInstance.getInstance().videoHideVideoItem(userId, true);
            if (groupVideoViewMap.size() == 0) {
                TangSDKInstance.getInstance().closeVideoCall();
                isVideoSwitchAudio = false;
            }
        } else if (viewMode == ViewMode.VIDEO_P2P) {
            TangSDKInstance.getInstance().videoHideVideoItem(userId, true);
        }

        setVideoButtonChecked(false);
        videoMode_CameraSwitch.setVisibility(View.GONE);
    }


    /**
     * The SDK asks for a surface to draw one user's video on; the returned SurfaceView, or null,
     * becomes that user's render target. In a group the user's existing page gets a new surface,
     * and null comes back when there is no page. In a two-party call the first video gets a big
     * view; later, the own video goes to the corner only while the layout is original and the peer
     * is already showing, and otherwise a new big view replaces the current one.
     */
    @Override
    public Object onVideoItemAttachSurface(final String userId, long confUserId) {
        final boolean isMe = userId.equals(getMySelf().getUserId());

        LogUtil.info("onVideoItemAttachSurface userId = " + userId + ", confUserId = " + confUserId);
        SurfaceView surfaceView = null;

        if (TangSDKInstance.getInstance().isGroupChat()) {
            if (groupVideoViewMap == null) return null;

            TangVideoView itemView = groupVideoViewMap.get(userId);
            if (itemView != null) {
                surfaceView = itemView.renewSurfaceView();
                if (surfaceView != null) {
                    itemView.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.VISIBLE);
                    if (userId.equals(getMySelf().getUserId())) {
                        // Only the own page hides its cover here; other users' pages keep it until
                        // onVideoItemShowed calls onLoadComplete.
                        itemView.getCoverView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            //先判断是否有存在的视频窗口存在，如果存在直接使用
            final int videoItemCount = TangSDKInstance.getInstance().getShowedVideoItemCount();
            if (videoItemCount == 0) {
                TangVideoView bigView = createP2PBigView(userId, confUserId);
                surfaceView = bigView.getSurfaceView();

                if (!userId.equals(getMySelf().getUserId())) {
                    //点对点，别人 显示loadding界面
                    bigView.onLoadStart();
                } else {
                    surfaceView.setVisibility(View.VISIBLE);
                    bigView.getCoverView().setVisibility(View.INVISIBLE);
                    bigView.setProgressBarVisible(View.GONE);
                }
            } else if (videoItemCount >= 1) {
                // Example: own video in a two-party call with the peer already showing and no
                // swap: the own video goes to the corner; with the peer not showing, the own video
                // takes the big view instead.
                if (isMe && p2pVideoOriginalState && TangSDKInstance.getInstance().isVideoItemShowing(getPeer().getUserId())) {
                    TangVideoView smallView = createP2PSmallView(userId, confUserId);
                    surfaceView = smallView.getSurfaceView();
                } else {
                    //创建大view
                    TangVideoView bigView = createP2PBigView(userId, confUserId);
                    surfaceView = bigView.getSurfaceView();

                    if (!userId.equals(getMySelf().getUserId())) {
                        //点对点，别人 显示loadding界面
                        bigView.onLoadStart();
                    } else {
                        surfaceView.setVisibility(View.VISIBLE);
                        bigView.getCoverView().setVisibility(View.INVISIBLE);
                        bigView.setProgressBarVisible(View.GONE);
                    }
                }

            }
        }

        return surfaceView;
    }

    /**
     * The SDK hands back a surface it no longer draws on; surfaces whose parent is not a
     * TangVideoView are ignored. In a group only the surface leaves its page, so the page stays in
     * the pager for renewSurfaceView. In a two-party call the whole view is removed.
     */
    @Override
    public void onVideoItemDetachSurface(final String userId, final long confUserId, Object videoSurface) {
        SurfaceView surfaceView = (SurfaceView) videoSurface;
        if (surfaceView != null && surfaceView.getParent() instanceof TangVideoView) {
            TangVideoView itemView = (TangVideoView) surfaceView.getParent();
            if (itemView != null) {
                LogUtil.info("onVideoItemDetachSurface userId = " + userId + ", confUserId = " + confUserId);

                itemView.onHideProgressBar();

                surfaceView.setVisibility(View.INVISIBLE);
                itemView.setVisibility(View.INVISIBLE);

                if (TangSDKInstance.getInstance().isGroupChat()) {
                    if (surfaceView.getParent() != null) {
                        ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                    }
                } else {
                    if (itemView.getParent() != null) {
                        ((ViewGroup) itemView.getParent()).removeView(itemView);

                        // When the own video stops while the views are swapped, the own view was
                        // the full-size one; the remaining view is moved back to full size, the
                        // state is reset to original and its rendering is reset in the SDK.
                        if (!p2pVideoOriginalState && userId.equals(getMySelf().getUserId()))
                        {
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                            FrameLayout.LayoutParams bigParams = (FrameLayout.LayoutParams) videoP2pBigView.getLayoutParams();
                            bigParams.width = dm.widthPixels;
                            bigParams.height = (int) ((float) dm.widthPixels / ratio);
                            bigParams.rightMargin = 0;
                            bigParams.gravity = Gravity.CENTER;

                            videoP2pLay.removeAllViews();
                            videoP2pLay.addView(videoP2pBigView, bigParams);
                            videoP2pBigView.getSurfaceView().setZOrderOnTop(false);

                            videoP2pBigView.changeViewZoom(false);
                            p2pVideoOriginalState = true;

                            String userIdBig = videoP2pBigView.getBindUserID();
                            TangSDKInstance.getInstance().videoItemResetRender(userIdBig, videoP2pBigView.getSurfaceView());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys adjust the voice-call stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored custom UI config is applied before initView, because initView reads
        // hideAddBtn. The screen is then locked to portrait; rotation by sensor is enabled only
        // while the desktop viewer is open.
        View rootView = inflater.inflate(R.layout.tangsdk_call_fragment, null);

        //处理自定义UI先于oncreateview函数执行
        if (!(TangSDKInstance.getInstance().getJsonConfigUI().equals(""))) {
            configCallUI(TangSDKInstance.getInstance().getJsonConfigUI());
        }

        initView(rootView);
        initListener();

        nCurrentOrientaion = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData needs both the activity and the bound views, so it runs here and not in
        // onCreate; the wake lock is then taken.
        initData();
        keepScreenWake();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Expects a JSON object with FuntionAddMember.Hide. Any parse error is printed and leaves both
     * hideAddBtn and the stored config as they were; the config is stored in the SDK only after it
     * parses, so later fragments can apply it again, and the Ended state clears it.
     */
    public void configCallUI(String jsonConfig) {
        try {
            JSONObject jsonObject = new JSONObject(jsonConfig);
            JSONObject jsonObject2 = jsonObject.getJSONObject("FuntionAddMember");
            hideAddBtn = jsonObject2.getInt("Hide");

            TangSDKInstance.getInstance().setJsonConfigUI(jsonConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears the window's full-screen and no-limits flags together, and writes the result
     * under "fullScreen" in the default shared preferences with a synchronous commit.
     */
    private void setActivityFullScreen(boolean bFullScreen) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();

        if (bFullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPreferences.edit().putBoolean("fullScreen", true).commit();
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPreferences.edit().putBoolean("fullScreen", false).commit();
        }
    }

    /**
     * Without the desktop viewer the screen is always forced back to portrait, and full screen is
     * left only when the orientation actually changes. With the viewer, a different orientation is
     * applied; the two portrait orientations leave full screen and the landscape ones enter it.
     */
    public void setScreenOrientation(int nOrientation) {

        if (!isShowingDesktopViewer()) {
            nCurrentOrientaion = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            if (getActivity().getRequestedOrientation() != nCurrentOrientaion) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                setActivityFullScreen(false);
            }
        } else {
            if (nOrientation != nCurrentOrientaion) {
                nCurrentOrientaion = nOrientation;
                getActivity().setRequestedOrientation(nCurrentOrientaion);

                if ((nCurrentOrientaion == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) || (nCurrentOrientaion == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
                    setActivityFullScreen(false);
                } else {
                    setActivityFullScreen(true);
                }
            }
        }
    }

    /**
     * The listener is made once and then only enabled or disabled. Making it also sets the
     * activity to NOSENSOR, so only this listener rotates the screen. From portrait, 60 to 120
     * degrees gives reverse landscape and 240 to 300 gives landscape; from either landscape, 320
     * and up or 0 to 40 gives portrait. Angles between the ranges change nothing, and the value -1
     * that the listener reports for a flat device matches none.
     */
    private void enableSensor(boolean enable) {
        if (sensorEvent == null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            sensorEvent = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (nCurrentOrientaion == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        if (orientation >= 60 && orientation <= 120) {
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (orientation >= 240 && orientation <= 300) {
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (nCurrentOrientaion == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        if ((orientation >= 320) || (orientation >= 0 && orientation <= 40)) {
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (orientation >= 240 && orientation <= 300) {
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else if (nCurrentOrientaion == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        if ((orientation >= 320) || (orientation >= 0 && orientation <= 40)) {
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (orientation >= 60 && orientation <= 120) {
                            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                }
            };
        }
        if (enable) {
            sensorEvent.enable();
        } else {
            sensorEvent.disable();
        }
    }

    /**
     * Acquires a screen-bright wake lock once; later calls do nothing while it is held. onResume
     * runs after onActivityCreated, so this guard prevents a second lock.
     */
    private void keepScreenWake() {
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (mWakelock != null) {
            return;
        }
        mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CallFragment");
        mWakelock.acquire();
    }

    /**
     * onPause and onDestroy release the lock and clear the field, so onResume can take a new one.
     */
    private void releaseWakeLock() {
        if (mWakelock != null) {
            mWakelock.release();
            mWakelock = null;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenWake();
    }

    @Override
    public void onDestroy() {
        clearData();
        releaseWakeLock();
        super.onDestroy();
    }

    /**
     * Tears down everything the screen started: desktop viewer, sensor, both countdown tasks and
     * the shared timer. The timer is nulled after cancel and purge because it cannot be reused.
     * The SDK delegate is cleared only when this instance set it, and the spinner stops. Both
     * onDestroy and the Ended state call it.
     */
    public void clearData() {
        unloadDesktopViewer();
        enableSensor(false);
        stopFullScreenCountDown();
        stopWaitAnswerCountDown();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mFullScreenTimerTask = null;
        mWaitAnswerTimerTask = null;

        if (m_bNeedResetDelegate) {
            TangSDKInstance.getInstance().setDelegatePrivate(null);
            m_bNeedResetDelegate = false;
        }
        stopWaitingAnim();
    }

    /**
     * The menu lists the host's quick replies with a cancel item appended last, so a tapped index
     * below the cancel item is also that message's index in the host's list. Choosing a message
     * sends its index to the host and ends the call. When the host returns null, no menu is shown.
     */
    private void showReplyMenu() {
        if (getDelegate() != null) {
            final ArrayList<String> menuList = new ArrayList<String>();
            final ArrayList<String> messages = getDelegate().getQuickReplayMessages();

            if (messages != null) {
                menuList.addAll(messages);
                menuList.add(getString(R.string.tangsdk_cancel_btn_title));

                if (menuList == null || menuList.isEmpty()) {
                    LogUtil.info("messages is null");
                    return;
                }

                PromptUtil.showMenu(null, menuList,
                        getActivity(), new OnMenuClickListener() {
                            @Override
                            public void onClick(final Dialog dialog, int which) {
                                if (which == menuList.size() - 1)//最后一个为取消。
                                {
                                    dialog.dismiss();
                                } else {
                                    if (getDelegate() != null) {
                                        getDelegate().onSendQuickReplayMessage(which);
                                        onClickStopCall();
                                        dialog.dismiss();
                                    }
                                }

                            }
                        });
            }
        }
    }

    private void startWaitingAnim() {
        waittingImg.setVisibility(View.VISIBLE);
        // A linear interpolator keeps the spin at a constant speed instead of easing at each turn.
        LinearInterpolator li = new LinearInterpolator();
        rotateAnimation.setInterpolator(li);
        waittingImg.startAnimation(rotateAnimation);
    }

    private void stopWaitingAnim() {
        waittingImg.setVisibility(View.INVISIBLE);
        waittingImg.clearAnimation();
    }

    //region initdata
    private void initData() {
        mTimer = new Timer();

        final UserEntity mySelf = TangSDKInstance.getInstance().getMySelf();
        if (mySelf != null) {
            refreshMyControlButton();

            if (mySelf.getUserType() == UserType.Originator) {
                setViewMode(TangSDKInstance.getInstance().isGroupChat() ? ViewMode.AUDIO_GROUP : ViewMode.AUDIO_P2P);
            } else if (mySelf.getUserType() == UserType.Recipient) {
                //等待处理状态
                if (TangSDKInstance.getInstance().getCallState() == CallState.CallState_Init) {
                    setViewMode(ViewMode.RECEIVE_CALL);
                } else {
                    if (TangSDKInstance.getInstance().isGroupChat()) {
                        setViewMode(ViewMode.AUDIO_GROUP);
                    } else {
                        setViewMode(ViewMode.AUDIO_P2P);
                    }
                }
            }

            if (TangSDKInstance.getInstance().isGroupChat()) {
                if (TangSDKInstance.getInstance().haveVideoNeedRestore()) {
                    this.setViewMode(ViewMode.VIDEO_GROUP);

                    // The delayed restore is posted on the pager's own queue, and only when a
                    // pager exists; two-party calls restore at once with the other flag value.
                    if (groupVideoViewPager != null)
                        groupVideoViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TangSDKInstance.getInstance().restoreNeedShowVideo(false);
                            }
                        }, 100);
                } else {
                    adapter = new AudioUserListAdapter(getActivity(), TangSDKInstance.getInstance().getUserItemDataList());
                    audioUserListView.setAdapter(adapter);
                }
            } else {
                if (TangSDKInstance.getInstance().haveVideoNeedRestore()) {
                    this.setViewMode(ViewMode.VIDEO_P2P);

                    TangSDKInstance.getInstance().restoreNeedShowVideo(true);
                }
            }

            // The profile request and the first user-list refresh go through the handler 10 ms
            // later, and only when a host delegate is set.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDelegate() != null) {
                        if (TangSDKInstance.getInstance().isGroupChat()) {
                            if (getGroup() != null) {
                                getDelegate().onStartGetGroupProfile(getGroup().getGroupId());
                            }
                        } else {
                            if (getPeer() != null) {
                                getDelegate().onStartGetUserProfile(getPeer().getUserId());
                            }
                        }

                        onUserListUpdated();
                    }
                }
            }, 10);

            new InitDBTask().execute();
        }
    }

    /**
     * Runs initDB on a background thread so the database copy does not block the screen; the
     * result is ignored.
     */
    class InitDBTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            initDB("tangsdkui.db", 1, R.raw.tangsdkui);
            return null;
        }
    }

    /**
     * The SDK calls this when participants change, and initData calls it once. In a group call the
     * participant list is created when missing, and a call that has become a group is moved out of
     * the two-party layouts: the audio one goes to the group audio layout, and the video one hides
     * both two-party views and their SDK items before entering group video. The control buttons
     * are then refreshed, and a two-party call updates the peer's voice icon.
     */
    @Override
    public void onUserListUpdated() {
        LogUtil.info("CallFragment::onUserListUpdated");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        boolean isGroupCall = TangSDKInstance.getInstance().isGroupChat();
        if (isGroupCall)//群组聊天
        {
            //更新语音列表
            if (adapter == null) {
                adapter = new AudioUserListAdapter(getActivity(), TangSDKInstance.getInstance().getUserItemDataList());
                audioUserListView.setAdapter(adapter);
            }

            if (viewMode == ViewMode.AUDIO_P2P) {
                setViewMode(ViewMode.AUDIO_GROUP);
            } else if (viewMode == ViewMode.VIDEO_P2P) {
                if (videoP2pSmallView != null) {
                    String bindUserId = videoP2pSmallView.getBindUserID();
                    TangSDKInstance.getInstance().videoHideVideoItem(bindUserId, false);
                    videoP2pSmallView.setVisibility(View.GONE);
                    if (videoP2pSmallView.getParent() != null) {
                        ((ViewGroup) videoP2pSmallView.getParent()).removeView(videoP2pSmallView);
                    }
                }
                if (videoP2pBigView != null) {
                    String bindUserId = videoP2pBigView.getBindUserID();
                    TangSDKInstance.getInstance().videoHideVideoItem(bindUserId, false);
                    videoP2pBigView.setVisibility(View.GONE);
                    if (videoP2pBigView.getParent() != null) {
                        ((ViewGroup) videoP2pBigView.getParent()).removeView(videoP2pBigView);
                    }
                }
                setViewMode(ViewMode.VIDEO_GROUP);
            }
        }

        refreshMyControlButton();

        if (!isGroupCall) {
            // getPeer must not be null in a two-party call here.
            UserListItemData peerData = TangSDKInstance.getInstance().getUserItemDataByUserId(getPeer().getUserId());
            if (peerData == null) {
                LogUtil.info("peer data is null");
            } else {
                refreshPeerVoiceIcon(peerData.getVoiceType(), peerData.isMute());
            }
        }
    }

    /**
     * Sets up the control buttons from the call state. In Calling, mute follows the SDK's own
     * entry, video is enabled only on VOIP with a VOIP item (this branch never disables it), mute
     * is disabled on TEL and enabled on VOIP, and speaker follows the SDK. Before connecting, the
     * control row is hidden; the invite button becomes INVISIBLE, keeping its space, when allowed,
     * and GONE when hidden by config. Any other state disables every button.
     */
    private void refreshMyControlButton() {
        CallState callState = TangSDKInstance.getInstance().getCallState();

        if (callState == CallState.CallState_Calling) {
            //刷新mute 按钮  语音按钮
            UserListItemData mySelfData = TangSDKInstance.getInstance().getUserItemDataByUserId(getMySelf().getUserId());
            // The local user must have an item in the SDK user data while Calling.
            setMuteButtonChecked(mySelfData.isMute());

            //根据当前语音类型进行视频按钮是否可用的判断
            if (mySelfData.getVoiceType() == VoiceType.VOIP && TangSDKInstance.getInstance().haveVOIPItem()) {
                //视频开关
                setVideoButtonEnabled(true);
            }

            if (mySelfData.getVoiceType() == VoiceType.TEL) {
                //mute开关
                setMuteButtonEnable(false);
            } else if (mySelfData.getVoiceType() == VoiceType.VOIP) {
                setMuteButtonEnable(true);
            }

            //语音开关
            setAudioSwitchButtonEnable(true);

            if ((hideAddBtn == 0)) {
                inviteBtn.setEnabled(true);
            } else {
                inviteBtn.setEnabled(false);
            }

            boolean isLoudSpeaker = TangSDKInstance.getInstance().isLoudSpeakerStatus();
            setSpeakerButtonChecked(isLoudSpeaker);

        } else if (callState == CallState.CallState_Idle
                || callState == CallState.CallState_Init
                || callState == CallState.CallState_StartCall
                || callState == CallState.CallState_Waiting) {
            controlLayout.setVisibility(View.GONE);

            if ((hideAddBtn == 0)) {
                inviteBtn.setVisibility(View.INVISIBLE);
            } else {
                inviteBtn.setVisibility(View.GONE);
            }

        } else {
            //设置所有按钮可用状态
            setAllBtnAvailable(false);
        }
    }


    @Override
    public void onLoudSpeakerStatusChanged(boolean bLoudSpeaker) {
        setSpeakerButtonChecked(bLoudSpeaker);
    }

    @Override
    public void onIsSpeakingChanged(String strSpeakingNames) {
        // The speaker banner belongs only to the group video layout; in any other layout it is
        // hidden and the names are ignored.
        if (viewMode != ViewMode.VIDEO_GROUP || !TangSDKInstance.getInstance().isGroupChat()) {
            speakingLay.setVisibility(View.GONE);
            return;
        }

        LogUtil.info("CallFragment::onIsSpeakingChanged");

        if (TextUtils.isEmpty(strSpeakingNames)) {
            speakingLay.setVisibility(View.GONE);
        } else {
            speakingLay.setVisibility(View.VISIBLE);
            speakingNameTV.setText(strSpeakingNames);
        }
    }

    @Override
    public void onCallingTimeElpased(long nSeconds) {
        // During a call the status line shows the elapsed time instead of a state message.
        updateDurationText(nSeconds);
    }

    /**
     * Mute wins over the voice type. TEL shows the phone icon and, for the caller only, the
     * phone-call text; VOIP shows the VOIP icon and hides that text; NONE hides both. Any other
     * voice type leaves the views unchanged.
     */
    private void refreshPeerVoiceIcon(VoiceType voiceType, boolean isMute) {
        if (isMute) {
            audioStateImg.setVisibility(View.VISIBLE);
            audioStateImg.setImageResource(R.drawable.tangsdk_mute_state_icon);
        } else {
            if (voiceType == VoiceType.TEL) {
                audioStateImg.setVisibility(View.VISIBLE);
                audioStateImg.setImageResource(R.drawable.tangsdk_tel_normal_icon);
                if (getMySelf().getUserType() == UserType.Originator) {
                    callTelephoneTV.setVisibility(View.VISIBLE);
                }
            } else if (voiceType == VoiceType.VOIP) {
                audioStateImg.setVisibility(View.VISIBLE);
                audioStateImg.setImageResource(R.drawable.tangsdk_voip_normal_icon);
                callTelephoneTV.setVisibility(View.GONE);
            } else if (voiceType == VoiceType.NONE) {
                audioStateImg.setVisibility(View.INVISIBLE);
                callTelephoneTV.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    private void setSpeakerButtonChecked(boolean checked) {
        if (speakerButton != null) {
            if (checked) {
                speakerButton.setImageResource(R.drawable.tangsdk_hand_free_pressed);
            } else {
                speakerButton.setImageResource(R.drawable.tangsdk_hand_free_normal);
            }
            speakerButton.setSelected(checked);
        }
    }

    private void setMuteButtonChecked(boolean checked) {
        if (checked) {
            muteButton.setImageResource(R.drawable.tangsdk_mute_button_pressed);
        } else {
            muteButton.setImageResource(R.drawable.tangsdk_mute_button_normal);
        }
        muteButton.setSelected(checked);
    }

    private void setVideoButtonChecked(boolean checked) {
        if (checked) {
            videoButton.setImageResource(R.drawable.tangsdk_btn_video_switch_pressed);
        } else {
            videoButton.setImageResource(R.drawable.tangsdk_btn_video_switch_normal);
        }
        videoButton.setSelected(checked);
    }

    /**
     * Enabling picks the pressed or normal image from the selected state, so the button keeps its
     * on or off look; disabling shows the disabled image without changing the selected state.
     */
    private void setVideoButtonEnabled(boolean enabled) {
        if (enabled) {
            if (videoButton.isSelected()) {
                videoButton.setImageResource(R.drawable.tangsdk_btn_video_switch_pressed);
            } else {
                videoButton.setImageResource(R.drawable.tangsdk_btn_video_switch_normal);
            }
        } else {
            videoButton.setImageResource(R.drawable.tangsdk_btn_video_switch_disabled);
        }
        videoButton.setEnabled(enabled);
    }

    private void setSpeakerButtonEnabled(boolean enabled) {
        if (enabled) {
            if (speakerButton.isSelected()) {
                speakerButton.setImageResource(R.drawable.tangsdk_hand_free_pressed);
            } else {
                speakerButton.setImageResource(R.drawable.tangsdk_hand_free_normal);
            }
        } else {
            speakerButton.setImageResource(R.drawable.tangsdk_hand_free_disabled);
        }
        speakerButton.setEnabled(enabled);
    }

    private void setMuteButtonEnable(boolean enabled) {
        if (enabled) {
            if (muteButton.isSelected()) {
                muteButton.setImageResource(R.drawable.tangsdk_mute_button_pressed);
            } else {
                muteButton.setImageResource(R.drawable.tangsdk_mute_button_normal);
            }
        } else {
            muteButton.setImageResource(R.drawable.tangsdk_mute_button_diabled);
        }
        muteButton.setEnabled(enabled);
    }

    private void setAudioSwitchButtonEnable(boolean enabled) {
        audioSwitchBtn.setEnabled(enabled);
    }

    private void setAudioSwitchButtonVisible() {
        //是否具有语音切换功能
        boolean visible = !TangSDKInstance.getInstance().isPureDataConf();
        audioSwitchBtnLay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The SDK reports that a user started sending video. A swipe guide is shown once when group
     * video already has a showing item. In a group, the own video appends a page and dot when a
     * pager exists, marks the first dot selected, shows the current page again and returns early;
     * without a pager it turns video on and enters VIDEO_GROUP, which builds the pager. Another
     * user's video appends a page only when a pager exists. In a two-party call only the own video
     * changes anything.
     */
    @Override
    public void onVideoItemAdded(String userId, long confUserId) {
        final TangSDKInstance tangSDKInst = TangSDKInstance.getInstance();

        LogUtil.info("onVideoItemAdded userId = " + userId + ", confUserId = " + confUserId + ", isGroupChat = " + tangSDKInst.isGroupChat());

        if (mVideoGuideDlg == null && tangSDKInst.getShowedVideoItemCount() >= 1 && this.viewMode == ViewMode.VIDEO_GROUP && !PromptUtil.isGuideShowed(getActivity())) {
            mVideoGuideDlg = PromptUtil.showVideoGuideDialog(getActivity());
            mVideoGuideDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mVideoGuideDlg = null;
                }
            });
        }

        if (TangSDKInstance.getInstance().isGroupChat()) {
            if (userId.equals(getMySelf().getUserId())) {
                if (pagerAdapter != null) {
                    TangVideoView itemView = createTangVideoView(userId, confUserId);
                    groupVideoViewMap.put(userId, itemView);
                    pagerAdapter.addItem(userId, itemView);
                    addDot(userId, false);

                    // The own page is appended with an unselected dot, and the first dot is marked
                    // selected again.
                    dotImgs.get(0).setImageResource(R.drawable.tangsdk_dot_selected);

                    int currentItem = groupVideoViewPager.getCurrentItem();
                    TangSDKInstance.getInstance().videoShowVideoItem(groupVideoViews.get(currentItem).getBindUserID());
                    return;
                } else {
                    TangSDKInstance.getInstance().openVideoCall();

                    this.setVideoButtonChecked(true);
                    videoMode_CameraSwitch.setVisibility(View.VISIBLE);

                    if (this.getViewMode() != ViewMode.VIDEO_GROUP) {
                        setViewMode(ViewMode.VIDEO_GROUP);
                    }
                    return;
                }
            } else {
                if (pagerAdapter != null) {
                    TangVideoView itemView = createTangVideoView(userId, confUserId);
                    groupVideoViewMap.put(userId, itemView);
                    pagerAdapter.addItem(userId, itemView);
                    addDot(userId, false);
                }
            }
        } else {
            if (userId.equals(getMySelf().getUserId())) {
                TangSDKInstance.getInstance().openVideoCall();
                this.setVideoButtonChecked(true);
                videoMode_CameraSwitch.setVisibility(View.VISIBLE);

                if (this.getViewMode() != ViewMode.VIDEO_P2P) {
                    setViewMode(ViewMode.VIDEO_P2P);
                }
            }
        }

        checkShowReceiveVideoAndDesktopButton();
    }

    /**
     * The receive-video entry shows only in the audio layouts while some user other than the local
     * one sends video; the desktop entry shows while the SDK reports a share. The container hides
     * when neither shows. The label reads "view video" when returning from the "view all" layout
     * and "receive video" otherwise.
     */
    private void checkShowReceiveVideoAndDesktopButton() {
        //1、语音模式或者语音切换到视频界面
        //2、具备视频设备
        boolean bShowReceiveVideoButton = false;
        boolean bHaveOtherVideo = false;
        List<UserListItemData> videoList = TangSDKInstance.getInstance().getVideoInstanceListData();
        if (videoList != null) {
            for (final UserListItemData item : videoList) {
                if (item != null && !item.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
                    bHaveOtherVideo = true;
                    break;
                }
            }
        }

        if ((viewMode == ViewMode.AUDIO_P2P || viewMode == ViewMode.AUDIO_GROUP)
                && bHaveOtherVideo) {
            bShowReceiveVideoButton = true;
        }

        //具备远程桌面设备
        boolean bHaveDesktopShare = TangSDKInstance.getInstance().haveDesktopShare();

        if (!bShowReceiveVideoButton && !bHaveDesktopShare) {
            enterVideoAndDeskshareLay.setVisibility(View.GONE);
        } else {
            enterVideoAndDeskshareLay.setVisibility(View.VISIBLE);
        }

        if (bShowReceiveVideoButton) {
            receiveVideoLay.setVisibility(View.VISIBLE);

            if (isVideoSwitchAudio) {
                videoEnterTV.setText(getString(R.string.tangsdk_view_video_text));
            } else {
                videoEnterTV.setText(getString(R.string.tangsdk_receive_video_text));
            }
        } else {
            receiveVideoLay.setVisibility(View.GONE);
        }

        if (bHaveDesktopShare) {
            viewdeskshareLay.setVisibility(View.VISIBLE);
        } else {
            viewdeskshareLay.setVisibility(View.GONE);
        }
    }

    /**
     * The SDK reports that a user stopped sending video. In a group the user's page loses its tap
     * listener and, when it is still in the adapter, its dot, map entry, page, whiteboard listener
     * and annotation are removed; the SDK video call is closed when no pages remain. In a
     * two-party call only the matching view's whiteboard and annotation are cleaned up here, while
     * onVideoItemDetachSurface removes the view.
     */
    @Override
    public void onVideoItemDeleted(String userId, long confUserId) {
        LogUtil.info("onVideoItemDeleted userId = " + userId + ", confUserId = " + confUserId + ", isGroupChat = " + TangSDKInstance.getInstance().isGroupChat());

        if (TangSDKInstance.getInstance().isGroupChat()) {
            if (pagerAdapter != null && groupVideoViewPager != null) {
                TangVideoView tvv = groupVideoViewMap.get(userId);
                if (tvv != null) {
                    tvv.setVideoViewClickListener(null);
                }
                // The position is looked up only for a found view; a missing view counts as -1 and
                // skips the removal.
                int nDeletePos = tvv != null ? pagerAdapter.getItemPosition(tvv) : -1;
                LogUtil.info("onVideoItemDeleted, deletePos - " + nDeletePos);
                if (nDeletePos >= 0) {
                    deleteDot(userId);
                    groupVideoViewMap.remove(userId);
                    pagerAdapter.deleteItem(userId);

                    //删除涂鸦资源，清除监听图层
                    WhiteboardManager.getInstance().removeListener(tvv);
                    //删除回话，销毁内存
                    tvv.destroyAnnotation();
                }

                if (groupVideoViewMap.size() == 0) {
                    TangSDKInstance.getInstance().closeVideoCall();
                }
            }
        }
        else
        {
            if ( videoP2pBigView != null && TextUtils.equals(videoP2pBigView.getBindUserID(), userId)) {
                //删除监听图层
                WhiteboardManager.getInstance().removeListener(videoP2pBigView);
                videoP2pBigView.setVideoViewClickListener(null);
                //销毁内存
                videoP2pBigView.destroyAnnotation();


            } else if (videoP2pSmallView != null && TextUtils.equals(videoP2pSmallView.getBindUserID(), userId)) {
                //删除监听图层
                WhiteboardManager.getInstance().removeListener(videoP2pSmallView);
                videoP2pSmallView.setVideoViewClickListener(null);
                //销毁内存
                videoP2pSmallView.destroyAnnotation();
            }
        }


        checkShowReceiveVideoAndDesktopButton();
    }

    /**
     * Video has ended for everyone, so the screen goes back to the audio layout. In a group the
     * pager, adapter, page list and map are all cleared, so the next group video builds from
     * scratch; hidden bars are shown again.
     */
    @Override
    public void onVideoCallClosed() {
        stopFullScreenCountDown();
        if (TangSDKInstance.getInstance().isGroupChat()) {
            setViewMode(ViewMode.AUDIO_GROUP);

            if (groupVideoViewPager != null && groupVideoViewPager.getParent() != null) {
                groupVideoViewPager.setVisibility(View.GONE);
                ((ViewGroup) groupVideoViewPager.getParent()).removeView(groupVideoViewPager);
            }
            groupVideoViewPager = null;
            if (pagerAdapter != null) {
                pagerAdapter.clear();
                pagerAdapter = null;
            }
            if (groupVideoViews != null) {
                groupVideoViews.clear();
            }

            if (groupVideoViewMap != null) {
                groupVideoViewMap.clear();
            }
        } else {
            setViewMode(ViewMode.AUDIO_P2P);
        }

        if (isFullScreenMode) {
            startShowAnimation();
        }
    }

    @Override
    public void onDesktopShared() {
        checkShowReceiveVideoAndDesktopButton();
    }

    @Override
    public void onDesktopShareStopped() {
        unloadDesktopViewer();
        checkShowReceiveVideoAndDesktopButton();
    }

    @Override
    public void onDesktopViewerShowed() {
        if (desktopViewer != null) {
            desktopViewer.onDesktopViewerShowed();
        }

    }

    @Override
    public void onDesktopViewerStopped() {
        unloadDesktopViewer();
        checkShowReceiveVideoAndDesktopButton();
    }

    /**
     * Counts as showing only while a viewer exists and reports itself visible;
     * setScreenOrientation uses this to allow landscape.
     */
    private boolean isShowingDesktopViewer() {
        return desktopViewer != null && desktopViewer.isVisible();
    }

    /**
     * Reuses a loaded viewer and makes a new one otherwise, loads it into its root, starts in
     * portrait, and turns on the sensor so turning the device rotates the shared desktop.
     */
    private void loadDesktopViewer() {
        if (desktopViewRoot != null) {
            desktopViewRoot.setVisibility(View.VISIBLE);

            if (desktopViewer == null || !desktopViewer.isLoaded()) {
                desktopViewer = new DesktopViewer();
            }
            desktopViewer.loadView(this, desktopViewRoot, true);
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            enableSensor(true);
        }
    }

    /**
     * Does nothing when no viewer exists. The viewer is cleared before setScreenOrientation, so
     * that call forces portrait and leaves full screen; the sensor is disabled first so it cannot
     * rotate again.
     */
    private void unloadDesktopViewer() {
        if (desktopViewer != null) {
            desktopViewer.unloadView(false);
            desktopViewer = null;

            enableSensor(false);
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            desktopViewRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the SDK video call only when no video items are still showing, and stops the spinner
     * either way.
     */
    private void handleMyselfCloseVideo() {
        int videoItemCount = TangSDKInstance.getInstance().getShowedVideoItemCount();
        if (videoItemCount <= 0) {
            TangSDKInstance.getInstance().closeVideoCall();
        }

        stopWaitingAnim();
    }

    private void handlePeerCloseVideo() {
        int videoItemCount = TangSDKInstance.getInstance().getShowedVideoItemCount();
        if (videoItemCount <= 0) {
            TangSDKInstance.getInstance().closeVideoCall();
        }

        stopWaitingAnim();
    }

    /**
     * Shows at most one guide at a time, while mVideoGuideDlg is null. The notes guide comes first
     * when PromptUtil asks for it; when it is dismissed, group video with two or more pages gets
     * the swipe guide unless that was already seen. Otherwise the swipe guide shows directly under
     * the same conditions. The bars stay hidden while a guide is open and come back when the last
     * one closes.
     */
    private void checkAndShowVideoGuide() {
        final Activity ctx = getActivity();

        if (mVideoGuideDlg == null) {
            if (PromptUtil.shouldShowVideoNotesGuide(ctx)) {
                startHiddenAnimation();

                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (viewMode != ViewMode.VIDEO_GROUP || groupVideoViewMap.size() < 2) {
                            startShowAnimation();
                            mVideoGuideDlg = null;
                        } else {
                            if (!PromptUtil.isGuideShowed(ctx)) {
                                mVideoGuideDlg = PromptUtil.showVideoGuideDialog(ctx);
                                mVideoGuideDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mVideoGuideDlg = null;
                                        startShowAnimation();
                                    }
                                });
                            } else {
                                startShowAnimation();
                                mVideoGuideDlg = null;
                            }
                        }
                    }
                };
                mVideoGuideDlg = PromptUtil.showVideoNotesGuideDialog(ctx);
                mVideoGuideDlg.setOnDismissListener(dismissListener);
            } else if (viewMode == ViewMode.VIDEO_GROUP && groupVideoViewMap.size() >= 2 && !PromptUtil.isGuideShowed(ctx)) {
                startHiddenAnimation();

                mVideoGuideDlg = PromptUtil.showVideoGuideDialog(ctx);
                mVideoGuideDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mVideoGuideDlg = null;
                        startShowAnimation();
                    }
                });
            }
        }
    }

    /**
     * The SDK reports that a user's video frames are showing. In a group it ends loading on that
     * user's page and briefly shows their name. In a two-party call it ends loading on both views,
     * whichever user it was.
     */
    @Override
    public void onVideoItemShowed(String userId, long confUserId) {
        TangSDKInstance tangSdkInst = TangSDKInstance.getInstance();
        LogUtil.info("onVideoItemShowed userId = " + userId + ", confUserId = " + confUserId + ", isGroupChat = " + TangSDKInstance.getInstance().isGroupChat());

        if (tangSdkInst.isGroupChat()) {
            if (groupVideoViewMap.size() <= 0) return;

            TangVideoView itemView = groupVideoViewMap.get(userId);
            if (itemView != null) {
                itemView.onLoadComplete();

                //显示视频用户名称
                setVideoUserName(userId);
                showVideoUserName(true);
            }
        } else {
            if (this.videoP2pBigView != null) {
                videoP2pBigView.onLoadComplete();
            }

            if (this.videoP2pSmallView != null) {
                videoP2pSmallView.onLoadComplete();
            }
        }

        checkAndShowVideoGuide();
    }

    @Override
    public void onVOIPQualityIsBad() {
        poorNetworkNoticeLay.setVisibility(View.VISIBLE);
        poorNetworkNoticeLay.postDelayed(new Runnable() {
            @Override
            public void run() {
                poorNetworkNoticeLay.setVisibility(View.GONE);
            }
        }, 3000);
    }

    @Override
    public void onPhoneCallResult(boolean bSucceeded) {
        if (bSucceeded) {
            Toast.makeText(getActivity(), getString(R.string.tangsdk_switch_to_phone_call_success), Toast.LENGTH_SHORT).show();
        } else {
            // When the switch to a phone call fails, the SDK goes back to VOIP before the failure
            // toast.
            TangSDKInstance.getInstance().startVOIP();
            Toast.makeText(getActivity(), getString(R.string.tangsdk_switch_to_phone_call_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPhoneStateChanged(PhoneState phoneState) {
        // A dropped phone connection ends the whole call through the same path as the hang-up
        // button.
        if (phoneState == PhoneState.PhoneState_Disconnect) {
            onClickStopCall();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Dot index equals page index because dots and pages are appended in the same order; the
     * chosen dot is selected and all others are unselected.
     */
    @Override
    public void onPageSelected(int position) {
        if (dotImgs != null) {
            for (int i = 0, dotCount = dotImgs.size(); i < dotCount; i++) {
                if (i == position) {
                    dotImgs.get(i).setImageResource(R.drawable.tangsdk_dot_selected);
                } else {
                    dotImgs.get(i).setImageResource(R.drawable.tangsdk_dot_unselect);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change hides the name overlay at once; onVideoItemShowed brings it back
        // for the next user.
        this.showVideoUserName(false);
    }

    private void setMinimizeWindowBtnVisible(int visible) {
        minimizeWindowBtn.setVisibility(visible);
    }

    private ViewMode getViewMode() {
        return viewMode;
    }

    /**
     * The field is set before the layout method runs, so that method and checkVideoBtnPressed see
     * the new mode. After the layout, the camera-switch button shows only while own video is on,
     * and the receive-video and desktop entries are refreshed.
     */
    private void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
        switch (viewMode) {
            case AUDIO_P2P:
                switchToAudiop2pView();
                break;
            case AUDIO_GROUP:
                switchToAudioGroupView();
                break;
            case VIDEO_P2P:
                switchToVideop2pView();
                break;
            case VIDEO_GROUP:
                switchToVideoGroupView();
                break;
            case RECEIVE_CALL:
                switchToReveiveCallView();
                break;
        }

        boolean checked = checkVideoBtnPressed();
        int nVisible = checked ? View.VISIBLE : View.GONE;
        videoMode_CameraSwitch.setVisibility(nVisible);

        checkShowReceiveVideoAndDesktopButton();
    }

    /**
     * The spinner starts here, and handleCallStateChanded stops it at once when the call is
     * already in Calling. The parts that depend on the peer run only when the SDK has one.
     */
    private void switchToAudiop2pView() {
        setMinimizeWindowBtnVisible(View.VISIBLE);
        videoMode_CameraSwitch.setVisibility(View.GONE);
        videoGroupMode_viewAllBtn.setVisibility(View.GONE);
        videoP2pLay.setVisibility(View.GONE);
        startWaitingAnim();
        CallState callState = TangSDKInstance.getInstance().getCallState();
        handleCallStateChanded(callState);
        audioContentLay.setVisibility(View.VISIBLE);
        audioUserListView.setVisibility(View.GONE);
        audioSingleLayout.setVisibility(View.VISIBLE);
        UserEntity userEntity = TangSDKInstance.getInstance().getPeer();
        if (userEntity != null) {
            userNameTV.setText(userEntity.getUserName());
            replyMsgLay.setVisibility(View.GONE);
            pickUpCallLay.setVisibility(View.GONE);
            hangUpCallLay.setVisibility(View.VISIBLE);
            videoGroupLay.setVisibility(View.GONE);
            dotContainer.setVisibility(View.GONE);
            speakingLay.setVisibility(View.GONE);
        }
    }

    private void switchToAudioGroupView() {
        setMinimizeWindowBtnVisible(View.VISIBLE);
        videoMode_CameraSwitch.setVisibility(View.GONE);
        videoGroupMode_viewAllBtn.setVisibility(View.GONE);

        CallState callState = TangSDKInstance.getInstance().getCallState();
        handleCallStateChanded(callState);
        audioContentLay.setVisibility(View.VISIBLE);
        audioUserListView.setVisibility(View.VISIBLE);
        audioSingleLayout.setVisibility(View.GONE);

        pickUpCallLay.setVisibility(View.GONE);
        hangUpCallLay.setVisibility(View.VISIBLE);
        audioStateImg.setVisibility(View.GONE);
        replyMsgLay.setVisibility(View.GONE);
        waittingImg.setVisibility(View.INVISIBLE);

        videoGroupLay.setVisibility(View.GONE);
        dotContainer.setVisibility(View.GONE);
        speakingLay.setVisibility(View.GONE);
    }

    /**
     * The camera-switch button is not touched here; setViewMode sets it right after from
     * checkVideoBtnPressed.
     */
    private void switchToVideop2pView() {
        setMinimizeWindowBtnVisible(View.VISIBLE);
        videoP2pLay.setVisibility(View.VISIBLE);
        videoGroupMode_viewAllBtn.setVisibility(View.GONE);

        CallState callState = TangSDKInstance.getInstance().getCallState();
        handleCallStateChanded(callState);
        audioContentLay.setVisibility(View.GONE);
        audioUserListView.setVisibility(View.GONE);
        audioSingleLayout.setVisibility(View.GONE);
        pickUpCallLay.setVisibility(View.GONE);
        hangUpCallLay.setVisibility(View.VISIBLE);
        audioStateImg.setVisibility(View.GONE);
        replyMsgLay.setVisibility(View.GONE);
        waittingImg.setVisibility(View.INVISIBLE);
        videoGroupLay.setVisibility(View.GONE);
        dotContainer.setVisibility(View.GONE);
        speakingLay.setVisibility(View.GONE);
    }

    /**
     * The pager is built unless the screen is coming back from the "view all" layout, which kept
     * the old pager; the bar-hiding countdown then starts.
     */
    private void switchToVideoGroupView() {
        setMinimizeWindowBtnVisible(View.VISIBLE);
        videoGroupMode_viewAllBtn.setVisibility(View.VISIBLE);
        CallState callState = TangSDKInstance.getInstance().getCallState();
        handleCallStateChanded(callState);
        audioContentLay.setVisibility(View.GONE);
        audioUserListView.setVisibility(View.GONE);
        audioSingleLayout.setVisibility(View.GONE);
        pickUpCallLay.setVisibility(View.GONE);
        hangUpCallLay.setVisibility(View.VISIBLE);
        audioStateImg.setVisibility(View.GONE);
        replyMsgLay.setVisibility(View.GONE);
        waittingImg.setVisibility(View.INVISIBLE);

        videoGroupLay.setVisibility(View.VISIBLE);
        videoP2pLay.setVisibility(View.GONE);

        dotContainer.setVisibility(View.VISIBLE);

        if (!isVideoSwitchAudio) {
            initGroupVideoView();
        }

        startFullScreenCountDown();
    }

    /**
     * Incoming-call screen: no minimize, a request message chosen by call type, answer, hang-up
     * and quick reply visible, the control row hidden, and the spinner running.
     */
    private void switchToReveiveCallView() {
        setMinimizeWindowBtnVisible(View.GONE);
        videoMode_CameraSwitch.setVisibility(View.GONE);
        videoGroupMode_viewAllBtn.setVisibility(View.GONE);

        if (TangSDKInstance.getInstance().isGroupChat()) {
            chatStatusTV.setText(R.string.tangsdk_group_call_request);
        } else {
            chatStatusTV.setText(R.string.tangsdk_p2p_call_request);
        }

        inviteBtn.setVisibility(View.GONE);
        audioContentLay.setVisibility(View.VISIBLE);
        audioUserListView.setVisibility(View.GONE);
        audioSingleLayout.setVisibility(View.VISIBLE);
        pickUpCallLay.setVisibility(View.VISIBLE);
        hangUpCallLay.setVisibility(View.VISIBLE);
        audioStateImg.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);

        replyMsgLay.setVisibility(View.VISIBLE);
        waittingImg.setVisibility(View.VISIBLE);

        videoGroupLay.setVisibility(View.GONE);
        dotContainer.setVisibility(View.GONE);
        speakingLay.setVisibility(View.GONE);

        startWaitingAnim();
    }

    @Override
    public void onCallStateChanged(CallState callState) {
        handleCallStateChanded(callState);
    }

    /**
     * Skipped until the views are bound; getMySelf must not be null. Init starts the unanswered
     * countdown for a caller and sets the status text; Calling clears the no-answer notice, stops
     * that countdown, enables buttons, stops the spinner and resets reconnect state. Disconnected
     * schedules reconnects every five seconds; Ended tears everything down and finishes the
     * activity.
     */
    private void handleCallStateChanded(CallState callState) {
        if (chatStatusTV != null) {
            UserType userType = this.getMySelf().getUserType();
            boolean isGroupCall = TangSDKInstance.getInstance().isGroupChat();

            LogUtil.info("callState->" + callState.name());

            switch (callState) {
                case CallState_Init:
                    if (userType == UserType.Originator) {
                        //统计是否有人接听
                        startWaitAnswerCountDown();
                    }

                    if (isGroupCall) {
                        //群聊正在连接
                        chatStatusTV.setText(R.string.tangsdk_connecting_msg);
                    } else {
                        if (userType == UserType.Originator) {
                            chatStatusTV.setText(R.string.tangsdk_waitting_peer_answer);
                        } else {
                            chatStatusTV.setText(R.string.tangsdk_p2p_call_request);
                        }
                    }
                    break;
                case CallState_StartCall:
                    chatStatusTV.setText(R.string.tangsdk_connecting_msg);
                    break;
                case CallState_Waiting:
                    if (userType == UserType.Originator) {
                        chatStatusTV.setText(R.string.tangsdk_waitting_peer_answer);
                    }

                    break;
                case CallState_Calling:
                    noAnswerNoticeLay.setVisibility(View.GONE);
                    stopWaitAnswerCountDown();

                    // After initPeerCall or initGroupCall, enabling is held back by one second;
                    // later transitions to Calling enable at once.
                    if (mDelayUpdateButton) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAllBtnAvailable(true);
                            }
                        }, 1000);
                    } else {
                        setAllBtnAvailable(true);
                    }

                    mDelayUpdateButton = false;
                    stopWaitingAnim();

                    m_bReconnecting = false;
                    m_nRetries = 0;
                    break;
                case CallState_Disconnected:           //重连提示放到这里
                    setAllBtnAvailable(false);

                    //重连提示
                    if (!m_bReconnecting) {
                        Toast.makeText(getActivity(), getString(R.string.tangsdk_chat_audio_reconnect_msg), Toast.LENGTH_SHORT).show();

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                TangSDKInstance.getInstance().reconnectCall();
                                m_nRetries++;
                            }
                        }, 5000);

                    } else {
                        if (m_nRetries < 6) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TangSDKInstance.getInstance().reconnectCall();
                                    m_nRetries++;
                                }
                            }, 5000);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.tangsdk_reconnect_failed), Toast.LENGTH_SHORT).show();
                            onClickStopCall();
                            m_bReconnecting = false;
                            m_nRetries = 0;
                        }
                    }
                    break;
                case CallState_ReConnecting:
                    setAllBtnAvailable(false);
                    m_bReconnecting = true;
                    break;
                // Ended clears whiteboard state, shows the cover, runs clearData, clears the
                // stored UI config so the next call starts plain, and finishes the activity.
                case CallState_Ended:
                    setAllBtnAvailable(false);
                    WhiteboardManager.getInstance().clearAllListeners();
                    WhiteboardManager.getInstance().clearAllSessions();
                    coverLay.setVisibility(View.VISIBLE);
                    chatStatusTV.setText(R.string.tangsdk_call_will_soon_end);
                    clearData();
                    TangSDKInstance.getInstance().setJsonConfigUI("");
                    getActivity().finish();
                    break;
            }
        }
    }


    /**
     * Enabling also shows the control row and the invite button when the config allows it;
     * disabling only greys buttons out and keeps their visibility. In a two-party call that the
     * SDK reports as a successful pure phone call, video stays disabled. Labels fade to 35 percent
     * alpha when disabled.
     */
    private void setAllBtnAvailable(boolean isAvailable) {
        if (isAvailable) {
            controlLayout.setVisibility(View.VISIBLE);

            if ((hideAddBtn == 0)) {
                inviteBtn.setVisibility(View.VISIBLE);
            } else {
                inviteBtn.setVisibility(View.GONE);
            }
        }

        if ((hideAddBtn == 0)) {
            inviteBtn.setEnabled(isAvailable);
        } else {
            inviteBtn.setEnabled(false);
        }

        setSpeakerButtonEnabled(isAvailable);
        setMuteButtonEnable(isAvailable);

        if (!TangSDKInstance.getInstance().isGroupChat() && TangSDKInstance.getInstance().checkPeerPurePhoneCallSucceed()) {
            setVideoButtonEnabled(false);
        } else {
            setVideoButtonEnabled(isAvailable);
        }

        setAudioSwitchButtonVisible();

        setAudioSwitchButtonEnable(isAvailable);

        speakerDescTV.setAlpha(isAvailable ? 1.0f : 0.35f);
        muteDescTV.setAlpha(isAvailable ? 1.0f : 0.35f);
        videoDescTV.setAlpha(isAvailable ? 1.0f : 0.35f);
        audioDescTV.setAlpha(isAvailable ? 1.0f : 0.35f);
    }

    /**
     * Audio layouts always give false. In a video layout the loudspeaker is switched on the first
     * time, unless it is already on or a wired headset is plugged in. Own video counts as on when
     * the local user is in the SDK video list, the SDK says the local user is showing, or the
     * pager's current page belongs to the local user. Outside Calling the button is disabled
     * instead of being set.
     */
    private boolean checkVideoBtnPressed() {
        boolean checked = false;

        if (viewMode == ViewMode.VIDEO_P2P || viewMode == ViewMode.VIDEO_GROUP) {
            if (mAuoEnalbeLoudSpeaker && !speakerButton.isSelected() && !isWiredHeadsetOn()) {
                onClickLouderBtn();
                mAuoEnalbeLoudSpeaker = false;
            }

            List<UserListItemData> videoList = TangSDKInstance.getInstance().getVideoInstanceListData();
            if (videoList != null) {
                for (final UserListItemData item : videoList) {
                    if (item != null && item.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
                        checked = true;
                        break;
                    }
                }
            }

            boolean bIsMeVideoItemShowed = false;
            if (viewMode == ViewMode.VIDEO_GROUP && groupVideoViewPager != null) {
                int currentItem = groupVideoViewPager.getCurrentItem();
                TangVideoView itemView = null;
                // The index is checked against the list because the pager may report a position
                // with no page.
                if (currentItem >= 0 && currentItem < groupVideoViews.size()) {
                    itemView = groupVideoViews.get(currentItem);
                }
                if (itemView != null) {
                    String userId = itemView.getBindUserID();
                    bIsMeVideoItemShowed = userId.equals(getMySelf().getUserId());
                }
            }

            if (checked || TangSDKInstance.getInstance().getCurrentShowingVideoMySelf() || bIsMeVideoItemShowed) {
                checked = true;
            } else {
                checked = false;
            }
        }

        if (TangSDKInstance.getInstance().getCallState() == CallState.CallState_Calling) {
            setVideoButtonChecked(checked);
        } else {
            setVideoButtonEnabled(false);
        }

        return checked;
    }

    private boolean isWiredHeadsetOn() {
        // A detached fragment has no activity, so it reports no headset.
        if (getActivity() == null) return false;

        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        return am.isWiredHeadsetOn();
    }

    /**
     * Picks whichever view is in the corner, which depends on the swap state, and aligns it:
     * centered at the right while the bottom bar shows, bottom-right while it is hidden, so it
     * does not sit under the bar.
     */
    private void adjustP2PSmallVideoLayout() {
        TangVideoView vv;
        if (p2pVideoOriginalState) {
            vv = videoP2pSmallView;
        } else {
            vv = videoP2pBigView;
        }
        if (vv != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vv.getLayoutParams();
            params.gravity = buttomLayout.getVisibility() == View.VISIBLE ? (Gravity.CENTER_VERTICAL | Gravity.RIGHT) : (Gravity.BOTTOM | Gravity.RIGHT);
            vv.setLayoutParams(params);
        }
    }

    /**
     * Both fades last 300 ms and keep their last frame; the real visibility is set when each ends.
     * When the show fade ends, the hiding countdown restarts only in two-party video or in group
     * video with a visible, non-empty pager, so the bars auto-hide only over video.
     */
    private void initShowHiddenAnim() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topLay.setVisibility(View.VISIBLE);
                buttomLayout.setVisibility(View.VISIBLE);

                adjustP2PSmallVideoLayout();

                if (viewMode == ViewMode.VIDEO_P2P || (viewMode == ViewMode.VIDEO_GROUP && groupVideoViewPager != null && groupVideoViewPager.getVisibility() == View.VISIBLE && groupVideoViewMap.size() > 0)) {
                    startFullScreenCountDown();
                } else {
                    stopFullScreenCountDown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        hiddenAnimation = new AlphaAnimation(1.0f, 0.0f);
        hiddenAnimation.setDuration(300);
        hiddenAnimation.setFillAfter(true);
        hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topLay.setVisibility(View.GONE);
                // The bottom bar becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                buttomLayout.setVisibility(View.INVISIBLE);

                adjustP2PSmallVideoLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Both bars share one Animation object, so they fade together and the end listener runs the
     * show logic for them.
     */
    private void startShowAnimation() {
        if (isFullScreenMode) {
            buttomLayout.startAnimation(showAnimation);
            topLay.startAnimation(showAnimation);

            isFullScreenMode = false;
        }
    }

    private void startHiddenAnimation() {
        if (!isFullScreenMode) {
            buttomLayout.startAnimation(hiddenAnimation);
            topLay.startAnimation(hiddenAnimation);

            isFullScreenMode = true;
        }
    }

    /**
     * Called by a TangVideoView through its annotation listener to hide the bars when they are
     * shown.
     */
    @Override
    public void onHiddenAnimation() {
        if (!isFullScreenMode) {
            startHiddenAnimation();
        }
    }

    /**
     * Splits seconds into h:mm:ss and drops the hour part under an hour. Example: 3725 gives 1
     * hour, 125 % 3600 / 60 = 2 minutes, 5 seconds, so "1:02:05"; 125 gives "02:05".
     */
    private void updateDurationText(long nTotalSeconds) {
        long nHour = nTotalSeconds / 3600;
        long nMinute = (nTotalSeconds % 3600) / 60;
        long nSecond = (nTotalSeconds % 3600) % 60;
        String strTimeDurationText = (nHour > 0 ? nHour + ":" : "") + String.format("%02d", nMinute) + ":" + String.format("%02d", nSecond);
        chatStatusTV.setText(strTimeDurationText);
    }

    /**
     * Any running countdown is stopped first, which also resets the count to 5. The task runs on
     * the timer's thread and only posts a message, so the count and the view changes happen on
     * mHandler's thread. It does nothing once clearData has nulled the timer.
     */
    private void startFullScreenCountDown() {
        if (mFullScreenTimerTask != null) {
            this.stopFullScreenCountDown();
        }

        if (mTimer != null) {
            mFullScreenTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage(MSGWHAT_TIMER_SECOND_FULLSCREEN);
                    mHandler.sendMessage(msg);
                }
            };

            if (mTimer != null && mFullScreenTimerTask != null) {
                mTimer.scheduleAtFixedRate(mFullScreenTimerTask, 0, 1000);
            }
        }
    }

    /**
     * Queued tick messages are removed too, so a tick already posted cannot count down a newly
     * started run.
     */
    public void stopFullScreenCountDown() {
        mHandler.removeMessages(MSGWHAT_TIMER_SECOND_FULLSCREEN);
        fullScreenSecondsLeft = 5000 / 1000;
        if (mFullScreenTimerTask != null) {
            mFullScreenTimerTask.cancel();
            mFullScreenTimerTask = null;
        }
    }

    /**
     * Two-party calls only; any earlier task is replaced, and a tick runs every second from now.
     */
    private void startWaitAnswerCountDown() {
        if (!TangSDKInstance.getInstance().isGroupChat()) {
            stopWaitAnswerCountDown();
            mWaitAnswerTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage(MSGWHAT_TIMER_SECOND_WAITANSWER);
                    mHandler.sendMessage(msg);
                }
            };

            mTimer.scheduleAtFixedRate(mWaitAnswerTimerTask, 0, 1000);

            //对方未绑定电话号码时等待更久
            if (TextUtils.isEmpty(getPeer().getBindPhoneNumber())) {
                // (16 + 4) * 1000 / 1000 = 20 seconds when the peer has no bound phone number,
                // instead of the default 10.
                waitAnswerSecondsLeft = (16 + 4) * 1000 / 1000;
            }
        }
    }

    public void stopWaitAnswerCountDown() {
        if (mWaitAnswerTimerTask != null) {
            mWaitAnswerTimerTask.cancel();
            mWaitAnswerTimerTask = null;
        }
    }

    /**
     * Message codes for the two countdown ticks that mHandler handles.
     */
    private static final int MSGWHAT_TIMER_SECOND_FULLSCREEN = 1;
    private static final int MSGWHAT_TIMER_SECOND_WAITANSWER = 2;

    /**
     * Each full-screen tick counts 5 down to 0, then hides the bars and stops. Each wait tick
     * counts down; at zero a PBX peer makes the host switch to PBX, only while the call is still
     * in Init. Other peers go to the SDK's pure phone switch: on 0 the notice shows for ten
     * seconds; on -2 the notice is rebuilt to hold only the long-wait text, centered with 20 dp
     * side margins, and shows ten seconds; other results show nothing. The countdown stops in
     * every case.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSGWHAT_TIMER_SECOND_FULLSCREEN:
                    if (fullScreenSecondsLeft > 0) {
                        fullScreenSecondsLeft--;
                    } else {
                        if (!isFullScreenMode) {
                            startHiddenAnimation();
                        }
                        stopFullScreenCountDown();
                    }
                    break;
                case MSGWHAT_TIMER_SECOND_WAITANSWER:
                    if (waitAnswerSecondsLeft > 0) {
                        waitAnswerSecondsLeft--;
                    } else {
                        if (getPeer().getPhoneNumberType() == PhoneNumberType.PBX) {
                            if (TangSDKInstance.getInstance().getDelegate() != null && TangSDKInstance.getInstance().getCallState() == CallState.CallState_Init) {
                                TangSDKInstance.getInstance().getDelegate().onSwitchToPBX();
                            }
                        } else {
                            int ret = TangSDKInstance.getInstance().switchToPurePhonePeerCall(null);
                            if (ret == 0) {
                                noAnswerNoticeLay.setVisibility(View.VISIBLE);
                                noAnswerNoticeLay.bringToFront();
                                noAnswerNoticeLay.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        noAnswerNoticeLay.setVisibility(View.GONE);
                                    }
                                }, 10000);
                            } else if (ret == -2) {
                                noAnserPromtTv.setText(CallFragment.this.getString(R.string.tangsdk_no_answer_long_time_prompt));
                                // The other children are dropped and the text view is added back
                                // alone with new centered layout parameters.
                                noAnswerNoticeLay.removeAllViews();
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) RelativeLayout.LayoutParams.WRAP_CONTENT, (int) RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                float lrMargin = PromptUtil.convertDipToPx(getActivity(), 20);
                                params.setMargins((int) lrMargin, 0, (int) lrMargin, 0);
                                noAnserPromtTv.setLayoutParams(params);
                                noAnswerNoticeLay.addView(noAnserPromtTv);

                                noAnswerNoticeLay.setVisibility(View.VISIBLE);
                                noAnswerNoticeLay.bringToFront();
                                noAnswerNoticeLay.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        noAnswerNoticeLay.setVisibility(View.GONE);
                                    }
                                }, 10000);
                            }
                        }

                        stopWaitAnswerCountDown();
                    }
                    break;
            }
        }
    };

    /**
     * Static and synchronized, so one click clock is shared by every instance and thread. Only
     * accepted clicks move the clock; with 1000 ms, clicks at 0, 600 and 1100 ms give accepted,
     * blocked, accepted.
     */
    public static synchronized boolean isFastClick(int blockTime) {
        long time = System.currentTimeMillis();

        if (time - lastClickTime < blockTime) {
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    ////////////////////////////////数据库/////////////////////////////////////////
    public void initDB(String DB_NAME, int curVersion, int dbResId) {
        InputStream inputStream = null;
        FileOutputStream out = null;
        BufferedInputStream bis = null;

        try {
            final Context context = getActivity();
            String dbFileName = context.getDatabasePath(DB_NAME).getAbsolutePath();
            String dir = dbFileName.substring(0, dbFileName.lastIndexOf(File.separatorChar));
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File file = new File(dbFileName);
            if (!file.exists() || !checkDBReady(DB_NAME, curVersion)) {
                inputStream = context.getResources().openRawResource(dbResId);
                out = new FileOutputStream(file);
                bis = new BufferedInputStream(inputStream);
                byte[] buff = new byte[1024];
                int len;
                while ((len = bis.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                out.close();
                bis.close();
                inputStream.close();
            } else {
                LogUtil.info("initDB->database is exist");
            }
        } catch (final Exception e) {
            LogUtil.info("initDB->copy fail, failedReason=" + e.getMessage());
        }
    }

    /**
     * Ready means SQLite can open the file read-write; an SQLiteException counts as not ready, and
     * an opened database is always closed again.
     */
    public boolean checkDBReady(String DB_NAME, int curVersion) {
        final Context context = getActivity();

        boolean isReady = false;
        SQLiteDatabase checkDB = null;

        try {
            String dbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
            LogUtil.info("checkDBReady->dbPath=" + dbPath);

            checkDB = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            if (checkDB != null) {
                isReady = true;
            }
        } catch (final SQLiteException e) {
        } finally {
            if (checkDB != null) {
                checkDB.close();
            }
        }
        return isReady;
    }

    /**
     * Showing works only from hidden: it resets any fade, sets alpha 1, shows the name and fades
     * it out five seconds later, skipping the fade when the activity is gone or finishing. Hiding
     * is instant with alpha 0, and the next show sets alpha back to 1.
     */
    private void showVideoUserName(boolean bShow) {
        if (bShow) {
            if (videoUserNameContainer.getVisibility() != View.VISIBLE) {
                videoUserNameContainer.clearAnimation();
                videoUserNameContainer.setAlpha(1.0f);
                videoUserNameContainer.setVisibility(View.VISIBLE);
                videoUserNameContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoUserNameContainer != null) {
                            Activity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                final Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.tangsdk_hide_view_gradually);
                                if (hideAnimation != null) {
                                    videoUserNameContainer.setAnimation(hideAnimation);
                                    videoUserNameContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, 5000);
            }
        } else {
            if (videoUserNameContainer.getVisibility() != View.GONE) {
                videoUserNameContainer.clearAnimation();
                videoUserNameContainer.setAlpha(0.0f);
                videoUserNameContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Falls back to the user id when the name is empty, and leaves the label as it was when the
     * user has no data or both are empty.
     */
    private void setVideoUserName(String strUserId) {
        if (groupVideoViews == null || groupVideoViewPager == null) return;

        UserListItemData userItemData = TangSDKInstance.getInstance().getUserItemDataByUserId(strUserId);
        if (userItemData != null) {
            String strUserName = userItemData.getUserEntity().getUserName();
            if (TextUtils.isEmpty(strUserName)) {
                strUserName = userItemData.getUserEntity().getUserId();
            }

            if (!TextUtils.isEmpty(strUserName)) {
                videoUserNameTV.setText(strUserName);
            }
        }
    }
}
