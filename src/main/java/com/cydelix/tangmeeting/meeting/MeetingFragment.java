/*
 * Runs the in-meeting screen. It wires the top and bottom bars, the audio, mute, handup, video and
 * desktop-share buttons, the tip texts and the popup menus to a MeetingContract presenter and the
 * MainBusiness singleton, and it reacts to presenter callbacks and EventBus events. The bars
 * auto-hide 3 s after video or a shared desktop appears and come back on touch, driven by four
 * ObjectAnimators and one Handler that is shared with tips, reconnect retries and the preview
 * countdown. A network loss sets isNetDisconnected, which blocks most buttons, and starts up to
 * three reconnect attempts 3 s apart. Views must be found in onCreateView before animators and
 * listeners use them, and closePage or minimizeAndReleaseResources tear the screen down.
 */
package com.cydelix.tangmeeting.meeting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.reference.rx.functions.Action1;
import com.cydelix.reference.rxbinding.view.RxView;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.DialogConfig;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.components.PopupMenu;
import com.cydelix.tangmeeting.components.QsAlert;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.components.TouchImageView;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.call.PhoneCallActivity;
import com.cydelix.tangmeeting.meeting.list.UserListFragment;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.menu.HandupItem;
import com.cydelix.tangmeeting.meeting.menu.MuteItem;
import com.cydelix.tangmeeting.meeting.menu.ShareItem;
import com.cydelix.tangmeeting.meeting.menu.SwitchAudioItem;
import com.cydelix.tangmeeting.meeting.menu.VideoItem;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowCallBackAdatper;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowManager;
import com.cydelix.tangmeeting.meeting.permission.IFloatWindowCallback;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.video.VideoControlButton;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.MinizedEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.AndroidVersion;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionManager;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SessionError;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.webrtc.videoengine.ViERenderer;

/**
 * Implements the meeting view contract. The presenter arrives through setPresenter, and most user
 * actions go either to it or straight to MainBusiness.
 */
public class MeetingFragment extends Fragment implements MeetingContract.View, View.OnClickListener {

    private static final String TAG = "tangphone";

    /**
     * Static, so it is shared by every instance. onJoinConfFailed and exitMeetingWithCallError
     * report to it with a false return, the error code and the message, and they skip it when it
     * is null.
     */
    public static TangCallback<String> mJoinedMeetingCallback;

    /**
     * Message code that MeetingHandler handles. The preview countdown thread sends it with arg1
     * set to 3, 2 and 1, one second apart.
     */
    private static final int COUNT_DOWN = 11;

    /**
     * Touches on this container toggle the bars. The ViewManager places video and desktop content
     * in it.
     */
    private RelativeLayout mediaContainer;
    private RelativeLayout meetingContainer;
    private PopupMenu mExitMeetingMenu;
    private PopupMenu exchangePhonePopupMenu;

    private View mRootView;
    private MeetingContract.Presenter mPresenter;

    private UserListPresenter userListPresenter;

    private LinearLayout mTopBar;
    private TextView mSpeakingList;
    private TextView mTipWarning;
    private TextView mTipNormalText;
    private TextView mTipPhoneCallErrText;

    private LinearLayout mBottomBar;
    private ImageView mUserListBtn;
    private View mExitMeetingBtn;
    /**
     * Bottom-bar items whose states are all rebuilt by updateAudioBtnAndMenu from the SDK's own
     * user.
     */
    private VideoItem videoBtn;
    private ShareItem shareDesktopBtn;
    private SwitchAudioItem switchAudioBtn;
    private MuteItem muteBtn;
    private HandupItem handupItem;
    /**
     * Per-window controls that updateVideoBtns binds to a user id: VideoBtnCtrlEvent tag 1 binds
     * the left one and tag 2 the right one.
     */
    private VideoControlButton leftVideoBtn;
    private VideoControlButton rightVideoBtn;
    private RelativeLayout videoViewTop;
    private RelativeLayout videoViewBottom;
    private TouchImageView desktopView;
    private LinearLayout mTipContainer;
    private ImageView mBtnMinimize; //最小化按钮
    private View newMessageDot; //提示有新消息
    private CelluarNetworkTip celluarNetworkTip; //手机网络提示框
    private ImageView pointer;

    private View mShowVideoTipTop; //上方提示时请点击屏幕上方
    private View mShowVideoTipBottom; //提示小窗口下方请点击
    private View mShowVideoTipTopArr; //小箭头
    private View mShowVideoTipBottomArr; //小箭头
    private View mVideoTipCtn;

    private FrameLayout previewContainer;  //预览视频的承载容器
    /**
     * Overlay holding the countdown text that MeetingHandler writes during a video preview.
     */
    private LinearLayout previewMask;

    private MeetingActivity mContext;

    /**
     * Slide distances in px, set in initData: 80dp for the top bar and 90dp for the bottom bar.
     * The hide animators translate by these values, and updateBarAnchorView uses bottomBarHeight
     * to keep the pointer clear of the bottom bar.
     */
    private int barHeight;
    private int bottomBarHeight;
    /**
     * Index 0 hides the top bar and 1 the bottom bar; 2 and 3 show them. Only 0 and 2 carry the
     * end listener that updates isBarShowing, so 1 and 3 are started together with them.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[4];
    /**
     * Changes only when a top-bar hide or show animation ends, so it keeps the old value while an
     * animation is running.
     */
    private boolean isBarShowing = true;
    /**
     * Set by meeting state 4 and cleared by state 5 in onMeetingStateChanged. While it is true,
     * the video, desktop-share, mute and minimize buttons, new tips and video removals are
     * ignored.
     */
    private boolean isNetDisconnected = false;
    /**
     * Prevents reconnect attempts from stacking up. It is set when a reconnect starts from the
     * warning tip, from network recovery or from tryReconncet. It is cleared when
     * reconnectRunnable or ReconnectingRunnable gives up, or on meeting state 5.
     */
    private boolean isReconnecting = false;

    /**
     * Last known own user. getMyself refreshes it from MainBusiness and falls back to this cached
     * value; exitMeeting reads the field directly.
     */
    private CbTangUser mySelf = null;

    /**
     * Its video count and desktop-showing flag decide whether the bars auto-hide.
     */
    private ViewManager mViewManager;

    /**
     * Request code for PhoneCallActivity. onActivityResult matches it to read the number the user
     * chose.
     */
    private int callReqCode = 0x101;
    /**
     * The number last sent to the PSTN call; getCallingNumber returns it and it is also handed to
     * the presenter.
     */
    private String callingNumber;

    /**
     * A MeetingHandler created in onCreate. Every delayed runnable in this fragment and the
     * countdown messages go through it, so removeCallbacksAndMessages(null) clears all of them at
     * once.
     */
    private Handler handler;

    /**
     * Display size in px, read in initData and read again by updateScreenSize on rotation. The
     * pointer drag clamps against these bounds.
     */
    int screenWidth, screenHeight;
    /**
     * Last value passed to onOrientationChanged. changeCameraOrientation uses it when starting a
     * preview.
     */
    private int currentOrientation = 1;

    //指针图标透明度降到0.4
    private Runnable noOpRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 5 s after the pointer is shown or released, and removed on touch-down, so the
            // pointer dims only while it sits idle.
            if (pointer != null) {
                pointer.animate().alpha(0.4f).setDuration(200).start();
            }
        }
    };

    //toggle bar runnable
    private Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when it runs, because a tap may already have hidden the bar while this
            // runnable was queued.
            if (isBarShowing) {
                hideBar();
            }
        }
    };

    /**
     * Latches on the first change from no video to some video, so onVideoCountChanged closes the
     * user list only once per fragment instance.
     */
    private boolean closed = false;


    //网络断开，tip warning显示连接中…，10s恢复正常
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 10 s after a manual or network-recovery reconnect. If no state 5 has cleared
            // the disconnect by then, the tip goes back to the error text and tapping it can retry
            // again.
            if (isNetDisconnected) {
                updateTipWarning(false);
                isReconnecting = false;
            }
        }
    };

    //每3s尝试重连一次连接，总共3次
    private ReconnectingRunnable reconnectingRunnable = new ReconnectingRunnable();

    //隐藏提示textView
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides all four tip texts, not only the one that scheduled it. Callers remove the
            // pending copy before reposting, so only the latest timer counts.
            mSpeakingList.setVisibility(View.GONE);
            mTipWarning.setVisibility(View.GONE);
            mTipNormalText.setVisibility(View.GONE);
            mTipPhoneCallErrText.setVisibility(View.GONE);
        }
    };

    /**
     * Set when the permission dialog is shown and cleared by either of its two buttons. While it
     * is set, showPermissionAlert shows nothing.
     */
    private boolean isAlertShowing = false; //控制权限设置alert显示
    /**
     * True between showPstnChanging and hidePstnChanging. While it is true, showAlert drops toasts
     * and showTimerAlert hands alerts to AlertManager.addDialog instead of showing them.
     */
    private boolean pstnChaneShowing = false;   //控制pstn切换动画显示

    /**
     * Records whether the tip container currently has the wider margins used while a small-video
     * control is showing. updateVideoBtns uses it so each margin change happens only once per
     * transition.
     */
    private boolean hasUpdateTipCtnLayout = false;

    /**
     * One reusable instance, so a new preview request can overwrite its message and flags while a
     * countdown is already pending.
     */
    private PreviewRunnable previewRunnable = new PreviewRunnable();

    /**
     * 创建会议页面实例
     * @param contacts （邀请成员）
     * @return MeetingFragment实例
     */
    public static MeetingFragment newInstance(List<BeanCollection> contacts) {
        // Arguments are set only for a non-empty list, so getArguments stays null for a null or
        // empty list. The cast requires the list to be Serializable at runtime, and it is stored
        // under the key "contracts".
        MeetingFragment fragment = new MeetingFragment();
        Bundle bundle = new Bundle();
        if(contacts != null && contacts.size() > 0) {
            bundle.putSerializable("contracts", (Serializable) contacts);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public MeetingFragment() {
    }

    public void setUserListPresenter(UserListPresenter userListPresenter) {
        this.userListPresenter = userListPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before onCreateView posts the first delayed bar hide.
        handler = new MeetingHandler(this);
        setRetainInstance(true); // 确保屏幕旋转后reload数据
        // onCreateView reads this again, because a retained instance can be attached to a new
        // activity after rotation.
        mContext = (MeetingActivity) getActivity();
        initData();
    }

    /**
     * 初始化数据
     * @return void
     */
    protected void initData() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Raw pixel size of the default display at creation time; onOrientationChanged reads it
        // again after a rotation.
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        barHeight = CommonUtil.getPixelFromDp(mContext, 80);
        bottomBarHeight = CommonUtil.getPixelFromDp(mContext, 90);
    }

    /**
     * 找到View
     * @return void
     */
    protected void getViews() {
        mTopBar = (LinearLayout) mRootView.findViewById(R.id.meeting_top_bar); //顶部tipbar
        mBottomBar = (LinearLayout) mRootView.findViewById(R.id.meeting_bottom_bar); //底部menu
        shareDesktopBtn = (ShareItem) mRootView.findViewById(R.id.meeting_share_btn); //分享桌面按钮
        videoBtn = (VideoItem) mRootView.findViewById(R.id.meeting_video_btn); //开启或关闭视频按钮
        switchAudioBtn = (SwitchAudioItem) mRootView.findViewById(R.id.meeting_switch_btn); // 音频按钮
        muteBtn = (MuteItem) mRootView.findViewById(R.id.meeting_mute_btn); //静音或取消静音按钮
        handupItem = (HandupItem) mRootView.findViewById(R.id.meeting_handup_btn); //举手按钮
        pointer = (ImageView) mRootView.findViewById(R.id.gnet_meeting_share_pointer); //指示器
        mSpeakingList = (TextView) mRootView.findViewById(R.id.speaking_list_text); //演讲者列表包含字段
        mTipWarning = (TextView) mRootView.findViewById(R.id.tip_warning); //提示警告字段
        mTipPhoneCallErrText = (TextView) mRootView.findViewById(R.id.tip_phone_call_failed_txt); //电话提示字段
        mUserListBtn = (ImageView) mRootView.findViewById(R.id.meeting_user_list_btn); //用户参会列表按钮
        mExitMeetingBtn = mRootView.findViewById(R.id.meeting_exit_meeting_btn); //退出会议按钮
        leftVideoBtn = (VideoControlButton) mRootView.findViewById(R.id.left_video_ctrl); // 左侧小视频窗口按钮
        rightVideoBtn = (VideoControlButton) mRootView.findViewById(R.id.right_video_ctrl); // 右侧小视频窗口按钮
        videoViewTop = (RelativeLayout) mRootView.findViewById(R.id.video_view_top); // 上方小视频窗口
        videoViewBottom = (RelativeLayout) mRootView.findViewById(R.id.video_view_bottom); //下方小视频窗口
        desktopView = (TouchImageView) mRootView.findViewById(R.id.desktop_view); //更新图像，用于分享桌面
        mTipNormalText = (TextView) mRootView.findViewById(R.id.tip_normal_text); //普通提示字段
        mTipContainer = (LinearLayout) mRootView.findViewById(R.id.tip_container); //包含 普通、错误、警告信息的容器
        mExitMeetingMenu = (PopupMenu) mRootView.findViewById(R.id.exit_meeting_menu); //退出会议弹出菜单
        exchangePhonePopupMenu = (PopupMenu) mRootView.findViewById(R.id.id_exchange_phone_pm); //切换电话菜单
        exchangePhonePopupMenu.hideTitle();
        mediaContainer = (RelativeLayout) mRootView.findViewById(R.id.media_container);
        meetingContainer = (RelativeLayout)mRootView.findViewById(R.id.meeting_container);
        mBtnMinimize = (ImageView) mRootView.findViewById(R.id.meeting_btn_minimize); //悬浮小窗口按钮
        newMessageDot = mRootView.findViewById(R.id.id_meeting_new_message_dot); //未读信息提示点
        // The unread dot starts hidden. The sticky NewMessageEvent or NewAllMessageEvent delivered
        // when the fragment registers with EventBus decides whether it shows.
        newMessageDot.setVisibility(View.GONE);
        celluarNetworkTip = (CelluarNetworkTip) mRootView.findViewById(R.id.celluar_tip);
        mShowVideoTipTop = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_top);
        mShowVideoTipTopArr = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_top_arrow);
        mShowVideoTipBottom = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_bottom);
        mShowVideoTipBottomArr = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_bttom_arrow);
        mVideoTipCtn = mRootView.findViewById(R.id.gnet_meeting_video_tip_ctn);
        previewContainer = (FrameLayout) mRootView.findViewById(R.id.preview_container);
        previewMask = (LinearLayout) mRootView.findViewById(R.id.preview_mask);
        // Built with the application context. It is handed to the activity's presenter, so the
        // presenter drives the same video windows whose counts this fragment reads.
        mViewManager = new ViewManager(getActivity().getApplicationContext(), this, mediaContainer,
            videoViewTop, videoViewBottom);
        ((MeetingPresenter)mContext.getPresenter()).setViewManager(mViewManager);
    }

    @Override
    public void initAudioMenu() {

        // A null change type refreshes every button but skips the no-share tip, which is refreshed
        // only for role changes.
        updateAudioBtnAndMenu(null);
    }

    /**
     * Asks the SDK to dial the given number for the own user, then shows the calling animation.
     * That animation also sets pstnChaneShowing, which holds back alerts.
     */
    private void startPstnCall(String mobile) {

        CbTangUser mySelf = getMyself();
        MainBusiness.getInstance().pstnCall(mySelf.getUserId(), mobile);
        showPstnChanging(mobile);
    }

    /**
     * 初始化View 数据
     * @return void
     */
    protected void setViewsValue() {

        // The third item, which calls another number, is shown from setup on;
        // showExchangePhoneMenu only hides and shows items 1 and 2.
        exchangePhonePopupMenu.showMenuThirdItem();

        // With the minimize button present, the tip container gets 60dp side margins to keep clear
        // of it. updateVideoBtns later switches between 60dp and 110dp in this case.
        if(SDKConfig.SHOW_MINIMZE) {
            mBtnMinimize.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
            int margin = CommonUtil.getPixelFromDp(getActivity(), 60);
            lp.setMargins(margin, 0, margin, 0);
            mTipContainer.setLayoutParams(lp);
        }

        // Runs on every layout pass and points the bottom tip's arrow at the horizontal centre of
        // the video button. For example, a button at left 200px that is 120px wide gives the arrow
        // a left margin of 260px.
        videoBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShowVideoTipBottomArr.getLayoutParams();
                lp.setMargins(videoBtn.getLeft() + videoBtn.getWidth() / 2, 0, 0, 0);
                mShowVideoTipBottomArr.setLayoutParams(lp);
            }
        });
    }

    protected void setListeners() {
        // Returns false so the touch still reaches the views inside. Only ACTION_DOWN toggles, so
        // one tap toggles once.
        mediaContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleBar();
                }
                return false;
            }
        });
        desktopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBar();
            }
        });
        mUserListBtn.setOnClickListener(this);
        mExitMeetingBtn.setOnClickListener(this);
        mTipWarning.setOnClickListener(this);
        shareDesktopBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
        // Manages the pressed state itself and acts on ACTION_UP, returning true so it consumes
        // the whole gesture. Every touch event first clears the phone-call error tip.
        switchAudioBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePhoneCallErrTip();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switchAudioBtn.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP: {
                        switchAudioBtn.setPressed(false);
                        LogUtil.i(TAG, "--> switch button clicked");

                        CbTangUser mySelf = getMyself();

                        // In trial-apply mode the button only opens the apply dialog, or the
                        // already-applied dialog, and never switches audio.
                        if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
                            if(LoginContext.getInstance().getApplyed()){
                                new ApplyedDialog(getActivity()).show();
                            } else {
                                new ApplyDialog(getActivity()).show();
                            }
                        } else {

                            if(mySelf.isAudioOpen()) {
                                // Switching from PSTN to VoIP sets call mode 3, marks the
                                // presenter as changing to VoIP and drops customized role "20",
                                // the same role the handup button adds. On Lollipop and later the
                                // microphone permission must be granted first. A denial shows the
                                // settings alert and redraws the button, and any other permission
                                // state does nothing.
                                if(mySelf.isAudioPstn()) {
                                    if (AndroidVersion.hasLollipop()) {
                                        final PermState permState = PermissionsChecker.checkRecordAudioRecPerm(getActivity(), true);
                                        if(PermState.GRANTED == permState){
                                            mPresenter.setCallMode(3);
                                            mPresenter.setChangingVoip();
                                            MainBusiness.getInstance().removeUserCustomizedRole(getMyself().getUserId(), "20");
                                            mPresenter.startVoip();
                                        }else if(PermState.DENIED == permState){
                                            showPermissionAlert(getString(R.string.gnet_meeting_audio_micro_error_info));
                                            switchAudioBtn.updateView();
                                        }
                                    } else {
                                        mPresenter.setCallMode(3);
                                        mPresenter.setChangingVoip();
                                        MainBusiness.getInstance().removeUserCustomizedRole(getMyself().getUserId(), "20");
                                        mPresenter.startVoip();
                                    }
                                } else if(mySelf.isAudioVoip()) {
                                    if(TangSdkApp.getmCmdLine().isCallIn()){
                                        mPresenter.callin();
                                    } else {
                                        showExchangePhoneMenu();
                                        mPresenter.setCallMode(1);
                                    }
                                }

                                // 0: 未静音, 1: 自己静音, 2: 被主持人静音
                                int muteState = 0;

                                // The mute state stays 0 if audio is no longer open. Host mute (2)
                                // takes precedence over self mute (1).
                                if(mySelf.isAudioOpen()) {
                                    if(mySelf.isAudioMute()) {
                                        if(mySelf.isAudioMuteByHost()) {
                                            muteState = 2;
                                        } else
                                            muteState = 1;
                                    } else {
                                        muteState = 0;
                                    }
                                }

                                mPresenter.setAudioTypeChanged(true, muteState);
                            }
                        }
                        break;
                    }
                }
                return true;
            }
        });

        muteBtn.setOnClickListener(this);

        // 防止多次快速点击
        RxView.clicks(handupItem)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                    // There are three outcomes. If audio is closed, a timed alert shows. If the
                    // user holds role "20", that role is removed and the presenter is told to show
                    // the cancel alert. Otherwise role "20" is requested. A null own user does
                    // nothing.
                    CbTangUser myself = getMyself();

                    if(myself != null) {

                        if(!myself.isAudioOpen()){
                            showTimerAlert(getString(R.string.gnet_meeting_handup_disable));
                        } else if(myself.hasHandupRole()) {
                            LogUtil.i(TAG, "--> handup click, cancel speak.");
                            mPresenter.setShowHandupCancelAlert(true);
                            MainBusiness.getInstance().removeUserCustomizedRole(myself.getUserId(), "20");
                        } else {
                            LogUtil.i(TAG, "--> handup click, request speak.");
                            MainBusiness.getInstance().addUserCustomizedRole(getMyself().getUserId(), "20");
                        }
                    }
                }
            });

        mExitMeetingMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {
            @Override
            public void onFirstItemClicked(View view) {
                LogUtil.i(TAG, "--> exitMeetingMenu left click");

                // When the user is no longer in the conference, closePage runs and also sets
                // mPresenter to null. In that case the leave call and the TYPE 1 broadcast below
                // are skipped.
                if (!MainBusiness.getInstance().isInConf()) {
                    closePage();
                }

                if (mPresenter != null) {
                    mPresenter.leaveConf();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.sellelor.onemeeting.ExitMeeting");
                    intent.putExtra("TYPE", 1);
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onSecondItemClicked(View view) {
                LogUtil.i(TAG, "--> exitMeetingMenu second left click");

                // Master-role users call endConf with the end alert suppressed, and others call
                // leaveConf. A null own user only closes the page when it is no longer in the
                // conference. The TYPE 2 exit broadcast is sent in every case.
                CbTangUser mySelf = getMyself();
                if (mySelf == null) {
                    if (!MainBusiness.getInstance().isInConf()) {
                        closePage();
                    }
                } else if (mPresenter != null) {
                    if (mySelf.isRoleMaster()) {
                        mPresenter.setNeedShowMeetingEndAlert(false);
                        mPresenter.endConf();
                    } else {
                        mPresenter.leaveConf();
                    }
                }

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.sellelor.onemeeting.ExitMeeting");
                intent.putExtra("TYPE", 2);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onThirdItemClicked(View view) {
            }

            @Override
            public void onCancelClicked(View view) {
                mExitMeetingMenu.hide();
            }
        });

        // 绑定切换电话号码菜单点击事件
        exchangePhonePopupMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {

            @Override
            public void onFirstItemClicked(View view) {
                // Prefers the profile mobile, because when one exists this item shows a formatted
                // label rather than a bare number. VoIP stops before the PSTN call starts, and the
                // number is kept for getCallingNumber and the presenter.
                String callPhone = "";
                String phone = getMyself().getMobile();

                if (TextUtils.isEmpty(phone)) {
                    callPhone = ((TextView) view).getText().toString();
                } else {
                    callPhone = phone;
                }

                MainBusiness.getInstance().stopVoip();
                startPstnCall(callPhone);
                callingNumber = callPhone;
                mPresenter.setCallNumber(callingNumber);

                exchangePhonePopupMenu.hide();
            }

            @Override
            public void onSecondItemClicked(View view) {
                // This item is filled from the bare-number list in showExchangePhoneMenu, so its
                // text is dialled as it is.
                String tempPhone = ((TextView) view).getText().toString();
                MainBusiness.getInstance().stopVoip();
                startPstnCall(tempPhone);
                callingNumber = tempPhone;
                mPresenter.setCallNumber(callingNumber);
                exchangePhonePopupMenu.hide();
            }

            @Override
            public void onThirdItemClicked(View view) {
                // Opens number entry; the chosen number comes back through onActivityResult under
                // callReqCode.
                Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, callReqCode);
                exchangePhonePopupMenu.hide();
            }

            @Override
            public void onCancelClicked(View view) {
                exchangePhonePopupMenu.hide();
            }
        });

        mShowVideoTipBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoTip();
            }
        });

        // The bottom video tip starts visible together with its arrow. Tapping either tip hides
        // all of them.
        mShowVideoTipBottom.setVisibility(View.VISIBLE);
        mShowVideoTipBottomArr.setVisibility(View.VISIBLE);

        mShowVideoTipTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoTip();
            }
        });

        //初始化小窗口的按钮
        leftVideoBtn.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, left");
                // Each camera or close action restarts the 3 s auto-hide, so the bars stay up
                // while the user works the controls.
                resetDelayHideBar();
                mViewManager.toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                // While sync is on, closing a video is refused with an alert. Otherwise the
                // presenter stops viewing the user that updateVideoBtns bound to this button.
                if(SyncService.get().isSyncOn()) {
                    showAlert(getString(R.string.gnet_sync_stopview));
                } else {
                    resetDelayHideBar();
                    mPresenter.stopViewVideo(leftVideoBtn.getUserId());
                }
            }
        });

        rightVideoBtn.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, right");
                resetDelayHideBar();
                mViewManager.toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                // Same rule as the left button, using the user bound to the right button.
                if(SyncService.get().isSyncOn()) {
                    showAlert(getString(R.string.gnet_sync_stopview));
                } else {
                    resetDelayHideBar();
                    mPresenter.stopViewVideo(rightVideoBtn.getUserId());
                }
            }
        });

        //处理最小化按钮
        mBtnMinimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimizing is ignored while disconnected. Once float-window permission succeeds,
                // minimizeAndReleaseResources finishes the activity. Tapping the float window
                // later reopens MeetingActivity as a new task and dismisses float window 1.
                if (!isNetDisconnected) {
                    FloatWindowManager.getInstance().applyOrShowFloatWindow(getActivity(), new IFloatWindowCallback() {
                        @Override
                        public void viewClick(Context context) {
                            Intent intent = new Intent(context, MeetingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            FloatWindowManager.getInstance().dismissWindow(1);
                        }

                        @Override
                        public void success() {
                            minimizeAndReleaseResources();
                        }
                    });
                }
            }
        });

        // 处理视频（打开或关闭）按钮
        // 防止多次快速点击
        RxView.clicks(videoBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                LogUtil.i(TAG, "--> video btn clicked");

                // Clicks are throttled to one per second. While disconnected, the click is ignored
                // without restarting the bar timer.
                if (isNetDisconnected) {
                    return;
                }

                resetDelayHideBar();
                hideVideoTip();

                // If already sharing, monitor mode blocks stopping. Sync mode routes through the
                // presenter with the user-list copy of the own user, and otherwise sharing stops
                // directly.
                if (getMyself().isVideoShare()) {
                    if(SyncService.get().isMonitorOn()){
                        QsToast.show(getActivity(), getString(R.string.gnet_monitor_stopshare));
                        return;
                    }

                    if(SyncService.get().isSyncOn()){
                        mPresenter.onSyncVideoBtnClick(userListPresenter.getUserById(getMyself().getUserId()));
                    } else {
                        mPresenter.stopShareMyVideo();
                    }
                } else if (!TangSdkApp.getmCmdLine().isMyConf() && !getMyself().hasShareVideoRole() && !getMyself().isRoleMainSpeaker()) {
                    LogUtil.i(TAG, "--> user has no role to share video");
                    showAlert(getString(R.string.gnet_share_video_disable));
                } else {

                    if(SyncService.get().isMonitorOn()){
                        QsToast.show(getActivity(), getString(R.string.gnet_monitor_startshare));
                        return;
                    }

                    // With camera permission, sync mode first runs the 3 s preview with
                    // closePrivew set to true, so sharing starts directly when the preview ends.
                    // Without sync, sharing starts at once and the own id is recorded as a
                    // manually added video.
                    PermissionManager.checkCameraPermission(getActivity(), new TangCallback<Boolean>() {
                        @Override
                        public void onCallback(BaseResp<Boolean> resp) {
                            if(resp.getData()){
                                if(SyncService.get().isSyncOn()) {
                                    previewVideoBeforeShare(getString(R.string.gnet_sync_start_preview), true, false);
                                } else {
                                    mPresenter.startShareMyViedo();
                                    mPresenter.addManualVideo(getMyself().getUserId());
                                }
                            } else {
                                showPermissionAlert(getString(R.string.gnet_meeting_camera_error));
                            }
                        }
                    });
                }
            }
        });

        // 防止多次快速点击
        RxView.clicks(shareDesktopBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                LogUtil.i(TAG, "--> share desktop btn clicked");
                // Stops the share if this device is already sharing its desktop. Otherwise it
                // requests screen capture, and the flow continues in onActivityResult under
                // request 102.
                if (isNetDisconnected) {
                    LogUtil.i(TAG, "--> share desktop btn clicked, no network");
                } else if (MainBusiness.getInstance().isMyDesktopSharing()) {
                    mPresenter.stopShareDesktop();
                    LogUtil.i(TAG, "--> stop desktop share");
                } else {
                    LogUtil.i(TAG, "--> start desktop share");
                    startShareDesktop();
                }
            }
        });

        pointer.setOnTouchListener(new View.OnTouchListener() {

            private int lastX;
            private int lastY;
            // 指针靠近的屏幕边缘：无、下边缘、右边缘、右下角
            private static final int NORMAL = 0, BOTTOM = 1, RIGHT = 2, CORNER = 3;
            private int viewState = NORMAL;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pointer.setAlpha(1.0f);
                        pointer.removeCallbacks(noOpRunnable);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        pointer.postDelayed(noOpRunnable, 5000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the view with layout() by the raw-coordinate change since the last
                        // event, then clamps it. x is kept within [0, screenWidth], and y within
                        // the screen offset by the current translationY, because
                        // updateBarAnchorView also shifts the pointer by translation.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right >= screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        // Example: with translationY -90, a computed top of 50 is below 90, so top
                        // becomes 90 and the drawn image sits at screen y 0.
                        if (top < -pointer.getTranslationY()) {
                            top = (int) -pointer.getTranslationY();
                            bottom = top + v.getHeight();
                        }
                        if (bottom >= screenHeight - pointer.getTranslationY()) {
                            bottom = screenHeight - (int) pointer.getTranslationY();
                            top = bottom - v.getHeight();
                        }

                        v.layout(left, top, right, bottom);

                        // The threshold is 1.2 pointer widths; a 50px pointer gets 60px. Near the
                        // right edge the image rotates 90°, near the bottom -90°, and in the
                        // corner 180°, each about its centre.
                        int threshold = (int) (pointer.getWidth() * 1.2f);
                        int pWidth = pointer.getWidth();
                        int pHeight = pointer.getHeight();
                        if (screenWidth - left < threshold && screenHeight - pointer.getTranslationY() - top < threshold) {
                            Log.e(TAG, "x  ");
                            viewState = CORNER;
                            Matrix matrix = new Matrix();
                            matrix.setRotate(180, pWidth / 2, pHeight / 2);
                            pointer.setImageMatrix(matrix);
                        } else if (screenWidth - left < threshold) {
                            viewState = RIGHT;
                            Matrix matrix = new Matrix();
                            matrix.setRotate(90, pWidth / 2, pHeight / 2);
                            pointer.setImageMatrix(matrix);
                        } else if (screenHeight - pointer.getTranslationY() - top < threshold) {
                            viewState = BOTTOM;
                            Matrix matrix = new Matrix();
                            matrix.setRotate(-90, pWidth / 2, pHeight / 2);
                            pointer.setImageMatrix(matrix);
                        } else {
                            // Leaving an edge state requires moving one more pointer width or
                            // height past the threshold, so the image does not flip back and forth
                            // at the boundary.
                            boolean rotate = false;
                            if (viewState == BOTTOM && top < screenHeight - threshold - pHeight - pointer.getTranslationY()) {
                                rotate = true;
                            } else if (viewState == RIGHT && left < screenWidth - threshold - pWidth) {
                                rotate = true;
                            } else if (viewState == CORNER && left < screenWidth - threshold - pWidth && top < screenHeight - threshold - pHeight - pointer.getTranslationY()) {
                                rotate = true;
                            }

                            if (rotate) {
                                viewState = NORMAL;
                                Matrix matrix = new Matrix();
                                matrix.setRotate(0, pWidth / 2, pHeight / 2);
                                pointer.setImageMatrix(matrix);
                            }
                        }

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                }
                // Returning false lets the view's own touch handling consume the down event.
                return false;
            }
        });

        // Registering this listener makes the pointer long-clickable, so its own touch handling
        // claims the gesture and MOVE and UP events keep reaching the drag listener above.
        pointer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtil.i(TAG, "---> long click");
                return false;
            }
        });
    }

    /**
     * Removing the pending hide first keeps at most one hide queued; without it, each call would
     * add another 3 s hide.
     */
    private void resetDelayHideBar() {
        handler.removeCallbacks(hideBarRunnable);
        delayHideBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup order matters: views must exist before the animators are built from the bars, and
        // the animators must exist before listeners that can call hideBar.
        mRootView = inflater.inflate(R.layout.gnet_fragment_meeting, container, false);
        mContext = (MeetingActivity) getActivity();
        getViews();
        initAnimations();
        setViewsValue();
        setListeners();

        // A retained fragment gets onCreateView again after rotation, so registration is checked
        // to avoid registering twice. Sticky message events are delivered here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 延迟1s执行自动隐藏上下bar
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayHideBar();
            }
        }, 1000);

        return mRootView;
    }

    /**
     * 初始化动画
     * @return void
     */
    private void initAnimations() {

        // The hide animators move the top bar up by barHeight and the bottom bar down by
        // bottomBarHeight; the show animators reverse both.
        animators[0] = initAnimator(mTopBar, "translationY", 0, -barHeight);
        animators[1] = initAnimator(mBottomBar, "translationY", 0, bottomBarHeight);
        animators[2] = initAnimator(mTopBar, "translationY", -barHeight, 0);
        animators[3] = initAnimator(mBottomBar, "translationY", bottomBarHeight, 0);

        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Both bars' final translations are set here, because only the top-bar animators
                // carry this listener.
                if (animation == animators[0]) {
                    isBarShowing = false;
                    onBarVisibleChanged(false);
                    mTopBar.setTranslationY(-barHeight);
                    mBottomBar.setTranslationY(bottomBarHeight);
                } else if (animation == animators[2]) {
                    isBarShowing = true;
                    onBarVisibleChanged(true);
                    mTopBar.setTranslationY(0);
                    mBottomBar.setTranslationY(0);
                }
            }
        };

        animators[0].addListener(listenerAdapter);
        animators[2].addListener(listenerAdapter);

    }

    /**
     * 初始化动画 ObjectAnimator
     * @return ObjectAnimator
     */
    private ObjectAnimator initAnimator(View target, String propertyName, float... values) {
        // All four bar animators run for 300 ms with a decelerating curve.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * toggle bar
     * @return void
     */
    public void toggleBar() {
        // A tap while the bars are showing hides them at once. A tap while they are hidden shows
        // them and schedules the next 3 s auto-hide.
        if (!isBarShowing) {
            showBar();
            delayHideBar();
        } else {
            hideBar();
        }
    }

    /**
     * 延迟隐藏
     * @return void
     */
    private void delayHideBar() {
        // Nothing is scheduled while there is no video and no shared desktop, so with nothing on
        // screen the bars stay up.
        if (mViewManager.getVideoCount() > 0 || mViewManager.isDesktopShowing()) { // 有视频或桌面
            handler.postDelayed(hideBarRunnable, 3000);
        }
    }

    public boolean hasShareContent() {
        return mViewManager.getVideoCount() > 0 || mViewManager.isDesktopShowing();
    }

    /**
     * 隐藏bar
     * @return void
     */
    private void hideBar() {

        // Hides only when there is content to uncover and neither top-bar animation is running, so
        // a tap during a transition is ignored.
        if ((mViewManager.getVideoCount() != 0 || mViewManager.isDesktopShowing())
                && !animators[0].isRunning() && !animators[2].isRunning()) {
            animators[0].start();
            animators[1].start();
            mViewManager.onBarVisibleChanged(false);
            updateBarAnchorView(false);
        }
    }

    /**
     * 显示bar
     * @return void
     */
    public void showBar() {
        // The null check covers calls before initAnimations. A pending auto-hide is cancelled only
        // when a show actually starts.
        if (animators[2] == null || animators[2].isRunning() || isBarShowing) {
            return;
        }
        handler.removeCallbacks(hideBarRunnable);
        animators[2].start();
        animators[3].start();
        mViewManager.onBarVisibleChanged(true);
        updateBarAnchorView(true);
    }

    /**
     * bar 可见性改变
     * @return void
     */
    private void onBarVisibleChanged(boolean showing) {
        if (showing) {
            mVideoTipCtn.setVisibility(View.VISIBLE);  //显示小视频的tip
        } else {
            mVideoTipCtn.setVisibility(View.GONE);
        }
    }

    public void onVideoCountChanged(int oldCount, int newCount) {
        // Only the changes from zero and back to zero matter. From 0 to 1, the user list closes
        // (the first time only), a hide is scheduled and the video tip hides. From 2 to 0, the
        // hide is cancelled and the bars show. From 1 to 2, nothing happens.
        if (oldCount == 0 && newCount > 0) {

            if (!closed) {
                mContext.closeUserList(true);
                closed = true;
            }

            delayHideBar();

            hideVideoTip();
        }

        if (oldCount > 0 && newCount == 0) {
            handler.removeCallbacks(hideBarRunnable);
            showBar();
        }
    }

    public void onDesktopShowingChanged(boolean desktopShowing, int videoCount) {
        if (desktopShowing) {
            delayHideBar();

            hideVideoTip();

        } else {
            // When a desktop share ends, the bars come back only if no video remains.
            if (videoCount == 0) {
                handler.removeCallbacks(hideBarRunnable);
                showBar();
            }
        }
    }

    @Override
    public void showVideoTip(boolean showBottomTip) {
        // Afterwards exactly one of the top and bottom video tips is visible.
        if (showBottomTip) {
            mShowVideoTipTop.setVisibility(View.GONE);
            mShowVideoTipTopArr.setVisibility(View.GONE);
            mShowVideoTipBottom.setVisibility(View.VISIBLE);
            mShowVideoTipBottomArr.setVisibility(View.VISIBLE);
        } else {
            mShowVideoTipBottom.setVisibility(View.GONE);
            mShowVideoTipBottomArr.setVisibility(View.GONE);
            mShowVideoTipTop.setVisibility(View.VISIBLE);
            mShowVideoTipTopArr.setVisibility(View.VISIBLE);
        }

        updateNoShareTip();
    }

    @Override
    public void hideVideoTip() {
        mShowVideoTipBottom.setVisibility(View.GONE);
        mShowVideoTipBottomArr.setVisibility(View.GONE);
        mShowVideoTipTop.setVisibility(View.GONE);
        mShowVideoTipTopArr.setVisibility(View.GONE);

        updateNoShareTip();
    }

    private void updateNoShareTip() {
        // 无分享提示
        if (mShowVideoTipTop.getVisibility() == View.GONE && mShowVideoTipBottom.getVisibility() == View.GONE
            && getMyself() != null && (getMyself().isRoleCommon() || getMyself().getRoles() == 4L)) {
            // The no-share text and image show only when both video tips are hidden and the own
            // user is common role or has a roles value equal to 4. Otherwise the text is made
            // INVISIBLE, keeping its space, and the logo image is shown.
            mRootView.findViewById(R.id.no_share_text).setVisibility(View.VISIBLE);
            ImageView img = (ImageView) mRootView.findViewById(R.id.no_share_img);
            img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gnet_ic_no_share_img));
        } else {
            mRootView.findViewById(R.id.no_share_text).setVisibility(View.INVISIBLE);
            ImageView img = (ImageView) mRootView.findViewById(R.id.no_share_img);
            img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gnet_logo_bg));
        }
    }

    private void hidePhoneCallErrTip() {
        // Also cancels the pending tip hide, which would otherwise hide whichever tip shows later.
        mTipPhoneCallErrText.setVisibility(View.GONE);
        handler.removeCallbacks(hideTipRunnable);
    }

    /**
     * 响应按键事件
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();

        // Every button handled here is ignored until the SDK has an own conference user.
        if (MainBusiness.getInstance().getconfMyUser() == null) {
            LogUtil.e(TAG, "**** conference is null ****");
            return;
        }

        hidePhoneCallErrTip();

        if (i == R.id.meeting_mute_btn) {
            if (isNetDisconnected) {
                return;
            }

            // With audio open, the button toggles mute, and a host-muted user can unmute only with
            // the unmute role. Without audio, it opens the audio choice with call mode 2, unless a
            // phone call is off-hook.
            if (MainBusiness.getInstance().getconfMyUser().isAudioOpen()) {

                CbTangUser mySelf = getMyself();

                LogUtil.i(TAG, "---> onMuteItemClick");

                if (mySelf.isAudioOpen()) {
                    if (mySelf.isAudioMute()) {
                        if (!mySelf.isAudioMuteByHost() || (mySelf.isAudioMuteByHost() && mySelf.hasUnmuteRole())) {
                            LogUtil.i(TAG, "---> unmute myself");
                            MainBusiness.getInstance().unMuteUser(mySelf.getUserId());
                        }
                    } else {
                        LogUtil.i(TAG, "---> mute user:" + mySelf.getUserId());
                        MainBusiness.getInstance().muteUser(mySelf.getUserId());
                    }
                }
            } else {
                if (mContext.getCurrentPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                    AlertManager.getInstance().showToast(getString(R.string.gnet_choose_audio_disabled));
                } else {
                    mContext.showAudioChoose(false, "");
                    mPresenter.setCallMode(2);
                }
            }
        } else if (i == R.id.meeting_user_list_btn) {
            mPresenter.openUserList();
            hideVideoTip();
        } else if (i == R.id.meeting_exit_meeting_btn) {
            showExitMeetingMenu();
        } else if (i == R.id.tip_warning) {
            // A tap retries once and blocks further taps until reconnectRunnable clears
            // isReconnecting 10 s later, or state 5 does.
            if (!isReconnecting) {
                LogUtil.i(TAG, "click warning tip, reconnect conf");
                updateTipWarning(true);
                MainBusiness.getInstance().reconnectConf();
                isReconnecting = true;
                handler.postDelayed(reconnectRunnable, 10000);
            }
        }
    }

    /**
     * 处理重连
     * @return void
     */
    private void tryReconncet() {
        // The check and the set of isReconnecting happen under the fragment's lock. The retry loop
        // runs at once, and removing it first keeps only one loop queued.
        synchronized (this) {
            if (!isReconnecting) {
                handler.removeCallbacks(reconnectingRunnable);
                handler.post(reconnectingRunnable);
                updateTipWarning(true);
                isReconnecting = true;
            }
        }
    }

    /**
     * 网络连接状态改变
     * @param isConnected 连接状态
     * @return void
     */
    public void onConnectionChanged(boolean isConnected){

        LogUtil.i(TAG, "---> network connection" + "：" + isConnected);

        // Acts only on recovery while disconnected and not already reconnecting. One reconnect is
        // tried, and after 10 s the tip reverts unless state 5 has cleared the disconnect.
        if (isConnected && isNetDisconnected && !isReconnecting) {
            updateTipWarning(true);
            MainBusiness.getInstance().reconnectConf();
            handler.postDelayed(reconnectRunnable, 10000);
            isReconnecting = true;
        }
    }

    /**
     * 显示退出会议菜单
     * @return void
     */
    public void showExitMeetingMenu() {
        // A second call hides the menu. Non-master users see item 1 hidden and item 2 set to
        // leave. Master-role users see pause as item 1 and end as item 2, matching the first- and
        // second-item handlers in setListeners. Nothing shows while the own user is unknown.
        if (mExitMeetingMenu.getVisibility() == View.VISIBLE) {
            mExitMeetingMenu.hide();
        } else {

            CbTangUser mySelf  = getMyself();

            if(mySelf != null) {
                if (!mySelf.isRoleMaster()) {
                    mExitMeetingMenu.hideMenuFirstItem();
                    mExitMeetingMenu.setMenuTitleText(getString(R.string.gnet_meeting_be_sure_to_leave));
                    mExitMeetingMenu.setMenuItem2Text(getString(R.string.gnet_meeting_leave));
                } else {
                    mExitMeetingMenu.showMenuFirstItem();
                    mExitMeetingMenu.setMenuItem1Text(getString(R.string.gnet_meeting_pause));
                    mExitMeetingMenu.setMenuItem2Text(getString(R.string.gnet_meeting_end));
                }
                mExitMeetingMenu.show();
            }
        }
    }

    /**
     * 按下返回键处理
     * @return void
     */
    public void onBackPressed() {
        // Back closes the phone menu first, then the exit menu, and otherwise opens the exit menu.
        // It never leaves the meeting by itself.
        if (exchangePhonePopupMenu.isVisible()) {
            exchangePhonePopupMenu.hide();
        } else if (mExitMeetingMenu.isVisible()) {
            mExitMeetingMenu.hide();
        } else {
            showExitMeetingMenu();
        }
    }

    /**
     * 显示切换电话号菜单
     * @return void
     */
    public void showExchangePhoneMenu() {
        if (exchangePhonePopupMenu.getVisibility() == View.VISIBLE) {
            exchangePhonePopupMenu.hide();
        } else {
            LogUtil.i(TAG, "--> showExchangePhoneMenu()");
            String phone = getMyself().getMobile();
            String tempPhone = ConferenceContext.getInstance().getTempPhone();
            String tempSecondPhone = ConferenceContext.getInstance().getTempSecondPhone();
            Log.i("TAG", String.valueOf(tempSecondPhone));
            Log.i("TAG", String.valueOf(tempPhone));

            // The candidates are the profile mobile, then the temp phone, then the second temp
            // phone, with empty ones skipped. With neither a mobile nor a temp phone, it goes
            // straight to number entry even if a second temp phone exists.
            if(TextUtils.isEmpty(phone) && TextUtils.isEmpty(tempPhone)) {
                Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, callReqCode);
            } else {
                List<String> phones = new ArrayList<>();

                if(!TextUtils.isEmpty(phone)) {
                    phones.add(phone);
                }

                if(!TextUtils.isEmpty(tempPhone)) {
                    phones.add(tempPhone);
                }

                if(!TextUtils.isEmpty(tempSecondPhone)) {
                    phones.add(tempSecondPhone);
                }

                int size = phones.size();

                exchangePhonePopupMenu.hideMenuFirstItem();
                exchangePhonePopupMenu.hideMenuSecondItem();

                // Item 1 shows the formatted label for the profile mobile when there is one, or
                // else the first bare number. Item 2 shows the last candidate that differs from
                // the profile mobile. Example: mobile A and temp B give label A and item B; temp B
                // and C only give items B and C.
                if(size == 1) {
                    exchangePhonePopupMenu.showMenuFirstItem();
                    if(!TextUtils.isEmpty(phone)) {
                        exchangePhonePopupMenu.setMenuItem1Text(String.format(getString(R.string.gnet_meeting_phone), phone));
                    } else {
                        exchangePhonePopupMenu.setMenuItem1Text(tempPhone);
                    }
                } else if(size == 2) {
                    exchangePhonePopupMenu.showMenuFirstItem();
                    if(!TextUtils.isEmpty(phone)) {
                        exchangePhonePopupMenu.setMenuItem1Text(String.format(getString(R.string.gnet_meeting_phone), phone));
                    } else {
                        exchangePhonePopupMenu.setMenuItem1Text(phones.get(0));
                    }

                    if(!TextUtils.equals(phone, phones.get(1))) {
                        exchangePhonePopupMenu.showMenuSecondtem();
                        exchangePhonePopupMenu.setMenuItem2Text(phones.get(1));
                    }
                } else if(size == 3) {
                    exchangePhonePopupMenu.showMenuFirstItem();
                    exchangePhonePopupMenu.setMenuItem1Text(String.format(getString(R.string.gnet_meeting_phone), phones.get(0)));

                    if (!TextUtils.equals(phone, phones.get(2))) {
                        exchangePhonePopupMenu.showMenuSecondtem();
                        exchangePhonePopupMenu.setMenuItem2Text(phones.get(2));
                    } else if (!TextUtils.equals(phone, phones.get(1))) {
                        exchangePhonePopupMenu.showMenuSecondtem();
                        exchangePhonePopupMenu.setMenuItem2Text(phones.get(1));
                    }
                }

                exchangePhonePopupMenu.setMenuItem3Text(getString(R.string.gnet_meeting_call_other_phone));
                exchangePhonePopupMenu.setMenuTitleText(getString(R.string.gnet_meeting_change_phone));
                exchangePhonePopupMenu.show();
            }
        }
    }

    //更新网络断开重连状态
    private void updateTipWarning(boolean isReconnecting) {
        // Only the text changes here; showTip type 4 and state 5 control visibility. The call is
        // skipped while detached, because getString needs an attached fragment.
        if (isAdded()) {
            if (isReconnecting) {
                mTipWarning.setText(getString(R.string.gnet_meeting_network_connecting));
            } else {
                mTipWarning.setText(getString(R.string.gnet_meeting_network_error));
            }
        }
    }

    @Override
    public void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType changeType) {

        CbTangUser user = MainBusiness.getInstance().getconfMyUser();

        // Every bottom button is rebuilt from the SDK's own user; nothing changes while that user
        // is null.
        if(user != null) {

            if (user.isAudioOpen()) {  //音频、静音、切换按钮 状态

                    // The switch button shows for audio select type 0, or for a trial user in
                    // their own meeting. VoIP users may still get it below when PSTN is allowed.
                    if(TangSdkApp.getmCmdLine().checkAudioSelectType() == 0 || (LoginContext.getInstance().isTrailUser() && TangSdkApp.getmCmdLine().isMyConf())){
                        switchAudioBtn.setVisibility(View.VISIBLE);
                    } else {
                        switchAudioBtn.setVisibility(View.GONE);
                    }

                    if(user.isAudioMute()) {
                        if (user.isAudioVoip()) {
                            muteBtn.setState(MuteItem.STATE.VOIP_MUTE_ON);
                        } else
                            muteBtn.setState(MuteItem.STATE.PSTN_MUTE_ON);

                        // Handup shows only while muted, with handup enabled, for a common user
                        // without the speak role. When unmuted, its visibility is left unchanged.
                        if (MainBusiness.getInstance().isHandupEnabled() && getMyself().isRoleCommon() && !getMyself().hasSpeakRole()) {
                            handupItem.setVisibility(View.VISIBLE);
                            handupItem.setState(MuteItem.STATE.ENABLE);
                        } else {
                            handupItem.setVisibility(View.GONE);
                        }
                    } else {
                        if(user.isAudioVoip()){
                            muteBtn.setState(MuteItem.STATE.VOIP_MUTE_OFF);
                        } else {
                            muteBtn.setState(MuteItem.STATE.PSTN_MUTE_OFF);
                        }
                    }

                    if (user.isAudioVoip()) {
                        if(TangSdkApp.getmCmdLine().isShowPstn()) {
                            switchAudioBtn.setVisibility(View.VISIBLE);
                        }
                        switchAudioBtn.setState(SwitchAudioItem.STATE.VOIP);
                    } else if(user.isAudioPstn()) {
                        switchAudioBtn.setState(SwitchAudioItem.STATE.PSTN);
                    }
            } else {
                // Without audio, the switch button hides, mute gets no state, and handup is
                // disabled but keeps its current visibility.
                switchAudioBtn.setVisibility(View.GONE);
                muteBtn.setState(MuteItem.STATE.NONE);
                handupItem.setState(BottomMenuItem.STATE.DISABLE);
            }

            // ON while sharing, OFF when the user may share, and NONE otherwise, matching the
            // video click handler's checks.
            if(user.isVideoShare()) {
                videoBtn.setState(VideoItem.STATE.ON);
            } else if(TangSdkApp.getmCmdLine().isMyConf() || user.hasShareVideoRole() || user.isRoleMainSpeaker()) {
                videoBtn.setState(VideoItem.STATE.OFF);
            } else {
                videoBtn.setState(VideoItem.STATE.NONE);
            }

            // 共享
            if (AndroidVersion.hasLollipop() && user.isRoleMainSpeaker()) {
                shareDesktopBtn.setVisibility(View.VISIBLE);

                if (MainBusiness.getInstance().isMyDesktopSharing()) {
                    shareDesktopBtn.setState(ShareItem.STATE.ON);
                } else {
                    shareDesktopBtn.setState(ShareItem.STATE.OFF);
                }
            } else {
                shareDesktopBtn.setVisibility(View.GONE);
            }

            //更新指针图标
            if(!MainBusiness.getInstance().isMyDesktopSharing()) {
                hideSharePointer();
            }

            // The no-share tip depends on roles, so it is refreshed only for role changes.
            if(changeType == CbTangUser.PropertyChangeType.chgUserRoles) {
                updateNoShareTip();
            }
        }
    }

    /**
     * 屏幕方向改变
     * @param orientation
     */
    public void onOrientationChanged(int orientation) {
        // The screen size is read again so later pointer drags clamp to the rotated bounds. The
        // bars show and the 3 s auto-hide restarts.
        currentOrientation = orientation;
        mViewManager.onOrientationChanged(orientation);

        updateScreenSize();

        showBar();
        resetDelayHideBar();
    }

    /**
     * 更新屏幕尺寸（旋转方向改变）
     * @return void
     */
    private void updateScreenSize() {

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;

        screenHeight = outMetrics.heightPixels;

    }

    @Override
    public void showTip(int tipType, String message) {
        // New tips are dropped while disconnected or while a phone-call error is visible, so that
        // error stays for its full 10 s.
        if (isNetDisconnected || mTipPhoneCallErrText.getVisibility() == View.VISIBLE) {
            return;
        }

        // A conference-full message becomes a one-button dialog instead of a tip.
        if (SessionError.isConfFull(message)) {
            new QsAlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.gnet_no_vacancy_content_no_voip))
                    .setPositiveButton(getResources().getString(R.string.gnet_meeting_convention_alert_change_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return;
        }

        // All tips are cleared first, so at most one is visible afterwards.
        mTipNormalText.setVisibility(View.GONE);
        mTipWarning.setVisibility(View.GONE);
        mSpeakingList.setVisibility(View.GONE);
        mTipPhoneCallErrText.setVisibility(View.GONE);

        // Types 0, 1 and 3 show normal text for 3 s. Type 2 sets the speaking list with no
        // timeout, and an empty message hides it. Type 5 shows the call error for 10 s. Type 4
        // shows the warning and cancels any pending hide, so it stays until state 5. Other types
        // leave every tip hidden.
        switch (tipType) {
            case 0:
            case 1:
            case 3: {
                mTipNormalText.setVisibility(View.VISIBLE);
                mTipNormalText.setText(message);
                handler.removeCallbacks(hideTipRunnable);
                handler.postDelayed(hideTipRunnable, 3000);
                break;
            }
            case 2: {
                if ("".equals(message)) {
                    mSpeakingList.setVisibility(View.GONE);
                } else {
                    mSpeakingList.setVisibility(View.VISIBLE);
                    mSpeakingList.setText(message);
                }
            }
            break;
            case 5: {
                mTipPhoneCallErrText.setVisibility(View.VISIBLE);
                mTipPhoneCallErrText.setText(message);
                handler.removeCallbacks(hideTipRunnable);
                handler.postDelayed(hideTipRunnable, 10000);
                break;
            }
            case 4: {
                mTipWarning.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideTipRunnable);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.i(TAG, "--> MeetingFragment onDestroy()");

        handler.removeCallbacks(hideTipRunnable);
        handler.removeCallbacks(reconnectRunnable);
        // This call clears every queued runnable and message on the handler, including auto-hide,
        // retry and countdown work.
        handler.removeCallbacksAndMessages(null);

        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);

        mViewManager = null;
        desktopView = null;
        celluarNetworkTip = null;
    }

    public void onViewStatusChanged(long userId, boolean viewOn){
        // Marks the user's video as shown or not shown in the user list and refreshes that row;
        // unknown ids are ignored.
        CbTangUser user = userListPresenter.getUserById(userId);
        if(user != null) {
            user.setShowVideo(viewOn);
            userListPresenter.notifyDataChanged(userId);
        }
    }

    @Override
    public void onUserRemoved(long userId) {
        //将离开会议人的视频从小窗口中移除

        if(isNetDisconnected) {
            return;
        }

        mViewManager.removeVideoView(userId);
    }

    @Override
    public void closePage() {
        // The teardown runs in order. The post-meeting broadcast goes first, while the own user is
        // still reachable. Sticky message events are removed so a later registration does not show
        // old unread dots. Presenters are stopped and detached from MainBusiness, queued handler
        // work and pointer dimming are cancelled, and the activity and sync service release their
        // resources.
        notifyAfterMeeting();

        EventBus.getDefault().removeStickyEvent(NewMessageEvent.class);
        EventBus.getDefault().removeStickyEvent(NewAllMessageEvent.class);

        if (mPresenter != null) {
            mPresenter.stop();
            mPresenter = null;
        }

        userListPresenter = null;
        MainBusiness.getInstance().setMeetingPresenter(null);
        MainBusiness.getInstance().setUserListPresenter(null);

        handler.removeCallbacksAndMessages(null);

        if (pointer != null) {
            pointer.removeCallbacks(noOpRunnable);
        }

        mContext.releaseResources();

        SyncService.get().release();
    }

    @Override
    public void setPresenter(MeetingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void changeScreenOrientation(int orientation){
        MeetingActivity activity = (MeetingActivity) getActivity();
        // Ignored while detached, because getActivity is then null.
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * 显示音频选择对话框
     * @param isWarning 是否是警告
     * @param errMsg 错误信息
     */
    @Override
    public void showAudioChoose(boolean isWarning, String errMsg) {
        LogUtil.i(TAG, "--> showAudioChoose, isWarning=" + isWarning + ", errMsg=" + errMsg);
        // A conference-full error shows the full dialog in place of the audio choice.
        if(SessionError.isConfFull(errMsg)) {
            showConfFullDialog();
        } else {
            mContext.showAudioChoose(isWarning, errMsg);
        }
    }

    private void showConfFullDialog() {

        QsAlertDialog.Builder builder = new QsAlertDialog.Builder(getActivity());

        // When VoIP is allowed, the positive button switches to network audio through the
        // activity. The negative button only dismisses.
        if(TangSdkApp.getmCmdLine().isShowVoip()) {
            builder.setMessage(getString(R.string.gnet_no_vacancy_content_by_voip));
            builder.setPositiveButton(getString(R.string.gnet_meeting_audio_change_net_voice), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mContext.onVoipClicked();
                }
            });
        } else {
            builder.setMessage(getString(R.string.gnet_no_vacancy_content_no_voip));
        }

        builder.setNegativeButton(getString(R.string.gnet_meeting_convention_alert_change_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 会议离开提示，通过EventBus 触发EndMeetingDialog 显示
     * @param message 提示提示信息
     */
    public void showConfLeftAlert(String message, String leftBtnText) {
        // endMeeting receives this on the main thread and shows it only while the fragment is
        // attached.
        EventBus.getDefault().post(new EndMeetingEvent(message));
    }

    @Override
    public void showPermissionAlert(String message) {
        // At most one permission dialog shows at a time. Its settings button opens the system
        // permission page.
        if (!isAlertShowing) {
            new QsAlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.gnet_meeting_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SystemUtils.gotoPermissionEditPage(getActivity());
                            dialog.dismiss();
                            isAlertShowing = false;
                        }
                    }).setNegativeButton(getString(R.string.gnet_meeting_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isAlertShowing = false;
                }
            }).create().show();
            isAlertShowing = true;
        }
    }

    @Override
    public void showTimerAlert(String message) {
        showTimerAlert(message, -1);
    }

    /**
     * 在特定的icon显示特定的文字
     *
     * @param message 需要显示的消息
     * @param iconRes 显示的图标的id
     */
    @Override
    public void showTimerAlert(String message, int iconRes) {

        // Shown at once for 5 s when no PSTN switch animation is running and the meeting status is
        // not 0. Otherwise it is handed to AlertManager.addDialog with the same 5 s.
        if(!pstnChaneShowing && mPresenter.getMeetingStatus() != 0) {
            QsAlert dialog = new QsAlert.Builder(getActivity()).setMessage(message).setIcon(iconRes).create();
            AlertManager.getInstance().showDialog(dialog, 5000);
        } else  {
            QsAlert dialog = new QsAlert.Builder(getActivity()).setMessage(message).setIcon(iconRes).create();
            AlertManager.getInstance().addDialog(dialog, 5000);
        }
    }

    @Override
    public void showAlert(String sTotast){
        // Unlike showTimerAlert, these toasts are dropped rather than handed on during a PSTN
        // switch or while the meeting status is 0.
        if(pstnChaneShowing || mPresenter.getMeetingStatus() == 0) {
            return;
        } else {
            AlertManager.getInstance().showToast(sTotast);
        }
    }

    /**
     * 显示旋转屏幕的提示信息
     *
     */
    public void showRotateAlert() {
        showTimerAlert(getString(R.string.gnet_meeting_cross_screen_info));
    }

    /**
     * 显示对试用用户权限提示
     *
     */
    @Override
    public void showTrailUserAlert(){
        // Appears 1 s later and cannot be cancelled, so the user must pick a button. The positive
        // button opens the apply dialog, or the already-applied dialog once the user has applied.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_trail_user_alert_msg))
                        .setPositiveButton(TangSdkApp.getAppContext().getString(R.string.gnet_trail_user_alert_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(LoginContext.getInstance().getApplyed()){
                                    new ApplyedDialog(getActivity()).show();
                                } else {
                                    new ApplyDialog(getActivity()).show();
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(TangSdkApp.getAppContext().getString(R.string.gnet_trail_user_alert_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }, 1000);
    }

    @Override
    public void showSelfMuteAlert(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The 1 s delay can outlast the activity, so nothing shows once the fragment is
                // detached. Yes mutes the own user; No only dismisses.
                if (getActivity() == null) {
                    return;
                }

                QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                        .setTitle("")
                        .setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_people_count_message))
                        .setNegativeButton(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_people_count_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i(TAG, "showSelfMuteAlert, not mute");
                                dialog.dismiss();
                            }
                        }).setPositiveButton(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_people_count_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i(TAG, "showSelfMuteAlert, mute clicked");
                                MainBusiness.getInstance().muteUser(getMyself().getUserId());
                                dialog.dismiss();
                            }
                        }).create();

                dialog.setCanceledOnTouchOutside(false);

                dialog.setCancelable(false);

                dialog.show();
            }
        }, 1000);
    }

    /**
     * 显示切换通话类型提示
     * @param phoneNum
     */
    @Override
    public void showPstnChanging(String phoneNum) {
        mContext.showPstnCallingAnim(phoneNum);
        pstnChaneShowing = true;
    }

    /**
     * 隐藏 切换通话类型提示
     */
    @Override
    public void hidePstnChanging() {
        mContext.hidePstnCallingAnim();
        pstnChaneShowing = false;
    }

    public void setPstnChaneShowing(boolean pstnChaneShowing) {
        // Changes the alert gate without showing or hiding the calling animation.
        this.pstnChaneShowing = pstnChaneShowing;
    }

    /**
     * 设置网络状态
     * @param visible: ture 显示无网络状态， false 隐藏无网络状态
     */
    public void setCelluarNetworkTipVisible(boolean visible) {
        // Showing the tip also closes the user list without animation and tells the presenter the
        // network is down. Hiding only hides the view.
        if (visible) {
            celluarNetworkTip.setVisibility(View.VISIBLE);
            mContext.closeUserList(false);
            mPresenter.onNetworkDisconnect();
        } else {
            celluarNetworkTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMeetingStateChanged(int meetingState) {

        // State 4 marks the disconnect and starts the retries. State 5 hides the warning, resets
        // its text, clears both flags, cancels both reconnect runnables and resets the retry
        // counter, so a later disconnect gets three fresh attempts. The activity hears about every
        // state.
        switch (meetingState) {

            case 2:
                // 将handler message 队列清空
                handler.removeCallbacksAndMessages(null);
                break;
            case 4:
                isNetDisconnected = true;
                LogUtil.i(TAG, "--> isWifi:" + NetworkUtil.isWifi(getActivity()) + ", phoneState:" + mContext.getCurrentPhoneState());
                tryReconncet();
                break;
            case 5:
                mTipWarning.setVisibility(View.GONE);
                updateTipWarning(false);
                isNetDisconnected = false;
                isReconnecting = false;
                handler.removeCallbacks(reconnectRunnable);
                handler.removeCallbacks(reconnectingRunnable);
                reconnectingRunnable.reset();
                break;
        }
        mContext.onMeetingStateChanged(meetingState);
    }

    /**
     * 数据连接状态改变
     * @param dataState
     */
    public void onDataStateChanged(int dataState){
        // Mobile data coming back while disconnected starts the retry loop, unless one is already
        // running.
        if(dataState == TelephonyManager.DATA_CONNECTED && isNetDisconnected) {
            tryReconncet();
        }
    }

    @Override
    public void onConfMuteStatusChanged(boolean selfMuted) {
        // After a mute-all, the main speaker is checked 300 ms later and unmuted if still muted.
        if(selfMuted) {
            showAlert(getString(R.string.gnet_meeting_audio_lifted_mute_all));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CbTangUser cbTangUser = userListPresenter.getMainSpeaker();
                    if (cbTangUser != null && cbTangUser.isAudioMute()) {
                        LogUtil.i(TAG, "--> after mute conference, speaker is mute, unmute him");
                        MainBusiness.getInstance().unMuteUser(cbTangUser.getUserId());
                    }
                }
            }, 300);

        } else {
            showAlert(getString(R.string.gnet_meeting_audio_mute_all));
        }
    }

    @Override
    public void onJoinConfFailed(int errCode, String errMsg) {
        LogUtil.i(TAG, "--> onJoinConfFailed = " + errMsg);
        // Exits first, then reports a false result with the SDK's code and message to the join
        // callback when one is set.
        mPresenter.exitMeeting();

        if(mJoinedMeetingCallback != null) {
            BaseResp<String> temp = new BaseResp<>();
            temp.setReturn(false, errCode, errMsg);
            mJoinedMeetingCallback.onCallback(temp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // '#' in the returned number becomes '-', e.g. "86#123" becomes "86-123". Request 102 is
        // the screen capture started by startShareDesktop.
        if (requestCode == callReqCode && data != null && data.hasExtra("PhoneNum")) { //等于改变电话号码的Intent
            // Only RESULT_OK with a PhoneNum extra dials. Like the phone menu items, it stops VoIP
            // before the PSTN call.
            if (resultCode == Activity.RESULT_OK) {
                callingNumber = data.getStringExtra("PhoneNum");
                callingNumber = callingNumber.replace("#", "-");
                LogUtil.i(TAG, "--> callingNumber = " + callingNumber);
                MainBusiness.getInstance().stopVoip();
                startPstnCall(callingNumber);
                mPresenter.setCallNumber(callingNumber);
            }
        } else if (requestCode == 102){
            // A cancelled capture consent does nothing, and the share button stays off.
            if (resultCode == Activity.RESULT_OK) {
                shareDesktop(data);
            }
        }
    }

    /**
     * 分享桌面
     * @param data 分享桌面的数据源
     */
    private void shareDesktop(final Intent data) {
        // Float-window permission is needed first. On success, the task moves to the back; 300 ms
        // later capture starts with the consent intent, and the stop-share, pointer and tip
        // windows appear. The tip and any alert hide 3 s after that, while keep-screen-on is
        // enabled right away.
        FloatWindowManager.getInstance().requestShowFloatView(getActivity(), new IFloatWindowCallback() {
            @Override
            public void viewClick(Context context) {
            }

            @Override
            public void success() {
                final MediaProjectionManager mediaProjectionManager =
                        (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                getActivity().moveTaskToBack(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainBusiness.getInstance().startShareDesktop(getActivity(), mediaProjectionManager, data);

                        // 显示浮动窗口
                        FloatWindowManager.getInstance().showStopShareWindow(getActivity(), new FloatWindowCallBackAdatper() {
                            @Override
                            public void viewClick(Context context) {
                                // Tapping stop-share reopens MeetingActivity, dismisses windows 2
                                // and 3, stops the share and refreshes the buttons so the share
                                // button shows OFF.
                                LogUtil.i(TAG, "--> stopShare clicked");
                                Intent intent = new Intent(context, MeetingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                FloatWindowManager.getInstance().dismissWindow(2);
                                FloatWindowManager.getInstance().dismissWindow(3);
                                mPresenter.stopShareDesktop();
                                updateAudioBtnAndMenu(null);
                            }
                        });

                        //显示指针
                        FloatWindowManager.getInstance().showPointerWindow(getActivity(), new FloatWindowCallBackAdatper());

                        //显示tip
                        FloatWindowManager.getInstance().showTipWindow(getActivity());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManager.getInstance().hideAlert();
                                FloatWindowManager.getInstance().hideTipWindow();
                            }
                        }, 3000);
                    }
                }, 300);

                // enable keep screen on
                TangSdkApp.enableKeepScreenOn(true);
            }
        });
    }

    @Override
    public void setVideoHandled() {
        mPresenter.setHandled(true);
    }

    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    public void onUserChange(NewMessageEvent event) {
        // Sticky, so the last message state applies as soon as the fragment registers.
        if (event.isNewMessage()) {
            showNewMessageDot();
        } else {
            newMessageDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitMeeting(ExitMeetingEvent event) {
        // Reads the cached mySelf field rather than calling getMyself, so if no user was ever
        // resolved the call just leaves. Master-role users and main speakers end the meeting
        // without the end alert.
        mPresenter.setMeetingStatus(2);
        if (mySelf != null && (mySelf.isRoleMaster() || mySelf.isRoleMainSpeaker())) {
            mPresenter.setNeedShowMeetingEndAlert(false);
            mPresenter.endConf();
        } else {
            mPresenter.leaveConf();
        }
    }

    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    public void hasAllMessage(NewAllMessageEvent event) {
        // The dot needs both a message and UserListFragment.showAllDot.
        if (event.isHasMessage() && UserListFragment.showAllDot) {
            showNewMessageDot();
        } else {
            newMessageDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoBtns(VideoBtnCtrlEvent event) {
        // Tags 1 and 2 bind the left and right controls. Any other tag only re-checks the margins
        // below.
        switch (event.getTag()) {
            case 1:
                leftVideoBtn.setState(event.getBtnState());
                leftVideoBtn.setUserId(event.getUserId());
                break;
            case 2:
                rightVideoBtn.setState(event.getBtnState());
                rightVideoBtn.setUserId(event.getUserId());
                break;
        }

        //根据fullscreen状态更新tip的margin
        if (!rightVideoBtn.isShowing() && !leftVideoBtn.isShowing()) {
            if(hasUpdateTipCtnLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
                int margin = CommonUtil.getPixelFromDp(getActivity(), 40);
                if (mBtnMinimize.getVisibility() == View.VISIBLE) {
                    margin = CommonUtil.getPixelFromDp(getActivity(), 60);
                }
                lp.setMargins(margin, 0, margin, 0);
                mTipContainer.setLayoutParams(lp);
                hasUpdateTipCtnLayout = false;
            }
        } else {
            if(!hasUpdateTipCtnLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
                int margin = CommonUtil.getPixelFromDp(getActivity(), 90);
                if (mBtnMinimize.getVisibility() == View.VISIBLE) {
                    margin = CommonUtil.getPixelFromDp(getActivity(), 110);
                }
                lp.setMargins(margin, 0, margin, 0);
                mTipContainer.setLayoutParams(lp);
                hasUpdateTipCtnLayout = true;
            }
        }
    }

    public CbTangUser getMyself() {

        // Prefers the SDK's live user and caches it. It falls back to the cached user, then to
        // userListPresenter, and the result can still be null.
        CbTangUser user = MainBusiness.getInstance().getconfMyUser();

        if(user != null) {
            mySelf = user;
        } else if (mySelf == null) {
            mySelf = userListPresenter.getMySelf();
        }

        return mySelf;

    }

    @Override
    public void changeToPstn (){
        // Opens the same number menu as the switch button.
        showExchangePhoneMenu();
    }

    @Override
    public String getCallingNumber() {
        return callingNumber;
    }

    @Override
    public void updateLoudspeakerStatus(boolean isOn) {
        userListPresenter.updateMenu();
    }

    @Override
    public void showPopupWindow() {
        mContext.showNotification();
    }

    @Override
    public void exitMeetingWithCallError(int errCode, String errMsg) {

        LogUtil.i(TAG, "--> exitMeetingWithCallError:" + errMsg);

        // Codes 0 and 1 end both the enter and join statistics with their failure reasons; other
        // codes track nothing. The message is toasted and reported to the join callback before the
        // presenter exits.
        switch (errCode) {
            case 0:
                StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_TIMEOUT);
                StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_TIMEOUT);
                break;
            case 1:
                StatUtil.trackEnterMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_NOAUDIOPERM);
                StatUtil.trackJoinMeetingEventEnd(StatUtil.RS_JOINCONF_FAIL_NOAUDIOPERM);
                break;
        }

        QsToast.show(getActivity(), errMsg);
        BaseResp<String> resp = new BaseResp<>();
        resp.setReturn(false, errCode, errMsg);

        if(mJoinedMeetingCallback != null) {
            mJoinedMeetingCallback.onCallback(resp);
        }

        mPresenter.exitMeeting();
    }

    @Override
    public void stopShareMyVideo() {

        // Posted through the handler built in onCreate, so the presenter call runs later on that
        // handler's thread whatever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.stopShareMyVideo();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        // Skipped when the event is null or the fragment is detached.
        if (event != null && isAdded()) {
            EndMeetingDialog.getInstance().showDialog(getActivity(), event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        // Runs the full teardown only while the fragment is attached.
        if (event != null && isAdded()) {
            closePage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHandupEvent(HandupEvent event) {

        HandupEvent.TYPE type = event.getType();

        // ON and CANCEL show the button unraised, and HANDING shows it raised with a request
        // alert. SPEAK hides it with a success alert, OFF hides it, and DISABLE only changes its
        // state. A CANCEL alert shows only when requested, and the presenter flag is then cleared.
        if(type == HandupEvent.TYPE.ON) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(MuteItem.STATE.OFF);
        } else if(type == HandupEvent.TYPE.OFF) {
            handupItem.setVisibility(View.GONE);
        } else if(type == HandupEvent.TYPE.HANDING) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(MuteItem.STATE.ON);
            showAlert(getResources().getString(R.string.gnet_meeting_handup_request));
        } else if(type == HandupEvent.TYPE.CANCEL) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(MuteItem.STATE.OFF);
            if(event.isShowAlert()){
                showAlert(event.getMessage());
                mPresenter.setShowHandupCancelAlert(false);
            }
        } else if(type == HandupEvent.TYPE.SPEAK) {
            handupItem.setVisibility(View.GONE);
            showTimerAlert(getResources().getString(R.string.gnet_meeting_handup_succ), R.drawable.gnet_ic_handup_speak);
        } else if(type == HandupEvent.TYPE.DISABLE) {
            handupItem.setState(MuteItem.STATE.DISABLE);
        }
    }

    /**
     * 文字聊天权限改变时给予提示
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allowChat(UserRoleEvent event) {

        // The toast appears only while the meeting status is 1, whichever way chat changed.
        if(!event.isAllowChat()) {
            if (mPresenter.getMeetingStatus() == 1) {
                AlertManager.getInstance().showToast(getString(R.string.gnet_chat_forbidden));
            }
        } else {
            if (mPresenter.getMeetingStatus() == 1) {
                AlertManager.getInstance().showToast(getString(R.string.gnet_chat_allow));
            }
        }
    }

    private void showNewMessageDot() {
        newMessageDot.setVisibility(View.VISIBLE);
        // The scale animation restarts each time the dot is shown.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.gnet_anim_scale_chat);
        newMessageDot.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void closeAudioAnim() {
        mContext.closeAudioAnim();
    }

    @Override
    public void showUserList() {
        mContext.showUserList();
    }

    @Override
    public void closeUserList(boolean animation) {
        mContext.closeUserList(animation);
    }

    @Override
    public void showQsAlertDialog(DialogConfig dialogConfig) {

        QsAlertDialog.Builder builder = new QsAlertDialog.Builder(getActivity());

        QsAlertDialog dialog = builder.setTitle(dialogConfig.getTitle())
                .setMessage(dialogConfig.getMessage())
                .setNegativeButton(dialogConfig.getNegtiveText(), dialogConfig.getOnNegtiveClickListener())
                .setPositiveButton(dialogConfig.getPositiveText(), dialogConfig.getOnPositiveClickListener())
                .create();

        // Non-cancelable configs block both back and outside taps. Queued dialogs go through
        // AlertManager with a -1 duration instead of showing at once.
        if(!dialogConfig.isCancelable()) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        if(dialogConfig.isShowInQueue()) {
            AlertManager.getInstance().showDialog(dialog, -1);
        } else {
            dialog.show();
        }
    }

    /**
     * 界面最小化，资源释放
     */
    public void minimizeAndReleaseResources() {
        // Order matters: the presenter saves media content before it is dropped, and
        // showShareFloatView runs while getActivity is still valid, before finish. The handler is
        // cleared so no queued work runs after mContext is set to null.
        mContext.releaseResourceForMinize();
        mContext = null;
        handler.removeCallbacksAndMessages(null);
        mPresenter.saveMediaContent();
        showShareFloatView();
        mPresenter = null;
        userListPresenter = null;
        EventBus.getDefault().post(new MinizedEvent());
        getActivity().finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startShareDesktop() {
        MediaProjectionManager projectionManager = (MediaProjectionManager)
                getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // Opens the system screen-capture consent screen; its result returns to onActivityResult
        // under 102.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 102);
    }

    @Override
    public BottomMenuItem.STATE getHandupItemState() {
        return handupItem.getPreState();
    }

    @Override
    public void setHandupItemState(BottomMenuItem.STATE state) {
        handupItem.setState(state);
    }

    @Override
    public void previewVideoBeforeShare(final String msg, final boolean closePrivew, final boolean forceOpen) {

        // If a monitor preview is already on screen, only the pending runnable's message and flags
        // are replaced and its timer is kept. Otherwise camera permission is checked and a new 3 s
        // preview starts.
        mContext.closeUserList(false);

        synchronized (this) {
            if (previewContainer.getVisibility() == View.VISIBLE && SyncService.get().isMonitorOn()) {
                previewRunnable.setClosePrivew(closePrivew);
                previewRunnable.setForceOpen(forceOpen);
                previewRunnable.setMsg(msg);
            } else {
                // The first-time tip is toasted in monitor mode only if the camera permission has
                // never been asked. The flag is saved after every permission result.
                boolean hasAsked = (Boolean) SharedUtils.get(getActivity(), "cameraPermAsked", false);
                if(!hasAsked && SyncService.get().isMonitorOn()) {
                    QsToast.show(getActivity(), getString(R.string.gnet_monitor_first_tip));
                }

                PermissionManager.checkCameraPermission(getActivity(), new TangCallback<Boolean>() {
                    @Override
                    public void onCallback(BaseResp<Boolean> resp) {

                        if(resp.getData()) {
                            hideBar();

                            // The renderer surface fills the container and is layered as a media
                            // overlay. While it previews, a thread sends 3, 2 and 1 one second
                            // apart to MeetingHandler, and previewRunnable ends the preview 3 s
                            // later.
                            SurfaceView surfaceView = ViERenderer.CreateRenderer(getActivity(), true);
                            surfaceView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                            surfaceView.setZOrderMediaOverlay(true);

                            previewContainer.addView(surfaceView);
                            previewContainer.setVisibility(View.VISIBLE);
                            previewMask.setVisibility(View.VISIBLE);

                            MainBusiness.getInstance().startVideoPreview(1, surfaceView, 2);

                            changeCameraOrientation();

                            // start count down thread
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 3; i > 0; i--) {
                                        Message msg = new Message();
                                        msg.what = COUNT_DOWN;
                                        msg.arg1 = i;
                                        handler.sendMessage(msg);
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();

                            // switch to normal video
                            previewRunnable.setClosePrivew(closePrivew);
                            previewRunnable.setForceOpen(forceOpen);
                            previewRunnable.setMsg(msg);
                            handler.postDelayed(previewRunnable, 3000);

                        } else {
                            // On denial, both the monitor tip and the settings alert show.
                            QsToast.show(getActivity(), getString(R.string.gnet_monitor_first_tip));
                            showPermissionAlert(getString(R.string.gnet_meeting_camera_error));
                        }

                        SharedUtils.put(getActivity(), "cameraPermAsked", true);
                    }

                    // 方向值3与4互换后传给摄像头
                    private void changeCameraOrientation() {
                        int orientation;
                        if(currentOrientation == 4) {
                            orientation = 3;
                        } else if(currentOrientation == 3){
                            orientation = 4;
                        } else {
                            // Other orientation values pass through unchanged; for example, 1
                            // stays 1.
                            orientation = currentOrientation;
                        }
                        MainBusiness.getInstance().changeCameraOrientation(orientation);
                    }
                });
            }
        }
    }

    /**
     * Ends the preview and starts sharing. previewVideoBeforeShare sets its fields before posting
     * it, or while it is still pending.
     */
    class PreviewRunnable implements Runnable {

        private boolean closePrivew;
        private boolean forceOpen;
        private String msg;

        public void setClosePrivew(boolean closePrivew) {
            this.closePrivew = closePrivew;
        }

        public void setForceOpen(boolean forceOpen) {
            this.forceOpen = forceOpen;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {

            // The preview stops and its surface is removed before any share starts.
            MainBusiness.getInstance().stopVideoPreview();

            previewContainer.setVisibility(View.GONE);
            previewContainer.removeAllViews();
            previewMask.setVisibility(View.GONE);

            showTimerAlert(msg);

            if(forceOpen) {
                SyncService.get().setVideoForceOpen(true);
            }

            // Shares directly at 640x360 when closePrivew is set or sync is on. Only a request
            // without closePrivew and without sync goes through the presenter.
            if(!closePrivew) {
                if(SyncService.get().isSyncOn()) {
                    MainBusiness.getInstance().startVideoShare(getMyself().getUserId(), 1, 640, 360);
                } else {
                    mPresenter.startShareMyViedo();
                }
            } else {
                MainBusiness.getInstance().startVideoShare(getMyself().getUserId(), 1, 640, 360);
            }
        }
    }

    public void notifyAfterMeeting() {
        // Sends the exit broadcast with the user's common-role flag, only when marking is enabled
        // and the own user is known.
        if (TangSdkApp.getmCmdLine().isShowMarking() && getMyself() != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.sellelor.onemeeting.ExitMeeting");
            intent.putExtra("isRoleCommon", getMyself().isRoleCommon());
            getActivity().sendBroadcast(intent);
        }
    }

    //显示共享指针图标
    public void showSharePointer() {
        // The pointer fades to 0.4 after 5 s unless touched. With the bars up, it is moved clear
        // of the bottom bar.
        pointer.setVisibility(View.VISIBLE);

        //5s后透明度降到0.4
        pointer.postDelayed(noOpRunnable, 5000);

        if (isBarShowing) {
            updateBarAnchorView(true);
        }

    }

    public void showShareFloatView() {

        // Only while this device shares its desktop are the stop-share and pointer float windows
        // shown. Stopping goes through MainBusiness's meeting presenter, because
        // minimizeAndReleaseResources sets this fragment's presenter to null right after this
        // call.
        if (MainBusiness.getInstance().isMyDesktopSharing()) {
            FloatWindowManager.getInstance().requestShowFloatView(getActivity(), new FloatWindowCallBackAdatper() {
                @Override
                public void success() {
                    FloatWindowManager.getInstance().showStopShareWindow(getActivity(), new FloatWindowCallBackAdatper() {
                        @Override
                        public void viewClick(Context context) {
                            LogUtil.i(TAG, "--> stopShare clicked");
                            Intent intent = new Intent(context, MeetingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            FloatWindowManager.getInstance().dismissWindow(2);
                            FloatWindowManager.getInstance().dismissWindow(3);
                            FloatWindowManager.getInstance().hideTipWindow();
                            FloatWindowManager.getInstance().hideAlert();
                            MainBusiness.getInstance().getMeetingPresenter().stopShareDesktop();
                        }
                    });
                    FloatWindowManager.getInstance().showPointerWindow(getActivity(), new FloatWindowCallBackAdatper());
                }
            });
        }
    }

    @Override
    public void hideSharePointer() {
        if (pointer != null) {
            // Also removes the pending dim, so the next show starts a fresh 5 s.
            pointer.setVisibility(View.GONE);
            pointer.removeCallbacks(noOpRunnable);
        }
    }

    /**
     * 停止分享桌面
     */
    @Override
    public void onDesktopShareStopped() {

        LogUtil.i(TAG, "onDesktopShareStopped, bring activity to front");

        // Brings the meeting task back to the front while attached, then dismisses float windows 3
        // and 2 and hides the in-app pointer.
        if(getActivity() != null) {
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }

        FloatWindowManager.getInstance().dismissWindow(3);
        FloatWindowManager.getInstance().dismissWindow(2);
        hideSharePointer();
    }

    /**
     * 重连失败
     */
    private void onReconnectFailed() {

        LogUtil.i(TAG, "onReconnectFailed, bring activity to front");

        // Acts only while this device shares its desktop: the task returns to the front and
        // windows 3 and 2 close.
        if(MainBusiness.getInstance().isMyDesktopSharing()) {
            if (getActivity() != null) {
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.moveTaskToFront(getActivity().getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
            }

            FloatWindowManager.getInstance().dismissWindow(3);
            FloatWindowManager.getInstance().dismissWindow(2);
        }

    }

    private void updateBarAnchorView(boolean show) {
        if (pointer != null) {
            // dis is how far the pointer's bottom reaches past the top of the bottom bar. Example:
            // screenHeight 1920 and bottomBarHeight 270 put the border at 1650, so a pointer
            // bottom at 1700 gives dis 50.
            int pointerBottom = (int) (pointer.getY() + pointer.getHeight());
            int border = screenHeight - bottomBarHeight;
            int dis = pointerBottom - border;

            // On show, a pointer that was pushed down returns to 0; otherwise one overlapping the
            // bar moves up by dis. On hide, a pointer resting exactly on the border with no
            // translation follows the bar down by bottomBarHeight, and one that was lifted returns
            // to 0.
            if (show) {
                if (pointer.getTranslationY() > 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(0).start();
                } else if (dis > 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(-dis).start();
                }
            } else {
                if (dis == 0 && pointer.getTranslationY() == 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(bottomBarHeight).start();
                } else if (pointer.getTranslationY() < 0) {
                    pointer.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).translationY(0).start();
                }
            }

        }
    }

    /**
     * Static and holding the fragment through a WeakReference, so queued messages keep no strong
     * reference to it. Only COUNT_DOWN is handled: arg1 is written into the preview countdown
     * text.
     */
    static class MeetingHandler extends Handler {

        WeakReference<Fragment> mActivityReference;

        MeetingHandler(Fragment fragment) {
            mActivityReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    MeetingFragment fragment = (MeetingFragment) mActivityReference.get();
                    TextView textView = (TextView) fragment.previewMask.findViewById(R.id.preview_countdown_txt);
                    textView.setText(String.valueOf(msg.arg1));

                    break;
            }
        }
    }

    /**
     * Runs at once, then every 3 s while disconnected. Runs with count 0, 1 and 2 call
     * reconnectConf; the fourth run, 9 s after the first, gives up: the tip shows the error,
     * isReconnecting clears, count resets and onReconnectFailed runs. If the network has
     * recovered, the loop just stops, and state 5 resets count.
     */
    class ReconnectingRunnable implements Runnable {

        private int count = 0;

        @Override
        public void run() {

            if (count < 3 && isNetDisconnected) {
                LogUtil.i(TAG, "--> reconnect count : " + count);
                MainBusiness.getInstance().reconnectConf();
                count++;
                handler.postDelayed(reconnectingRunnable, 3000);
            } else if(isNetDisconnected) {
                updateTipWarning(false);
                isReconnecting = false;
                count = 0;
                onReconnectFailed();
            }
        }

        public void reset() {
            count = 0;
        }
    }
}
