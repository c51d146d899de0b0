/*
 * Runs the in-meeting screen, which holds a MeetingFragment, a left user-list drawer, a join
 * animation, an audio-type chooser and a PSTN calling overlay. onCreate either re-wires the
 * presenters that MainBusiness already holds for a live conference, or builds new presenters,
 * stores them in MainBusiness and plays a join animation until audio is up. Connectivity and
 * custom "phoneState" broadcasts flow through onConnectionChanged and onDataStateChanged, which
 * switch the cellular-network tips on the fragments. Accelerometer ticks poll the display rotation
 * and report it to the fragment. One Handler, mHideHandler, runs all delayed work and is cleared
 * by onDestroy, releaseResources, releaseResourceForMinize and onMeetingStateChanged.
 */
package com.cydelix.tangmeeting.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.IPermissionGrantResults;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.sdk.TangInterface.MeetingMinimzeStatus;
import com.cydelix.sdk.TangInterface.MeetingStatus;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.meeting.anim.NoneAudioAnimFragment;
import com.cydelix.tangmeeting.meeting.anim.PstnAnimFragment;
import com.cydelix.tangmeeting.meeting.anim.PstnCallingFragment;
import com.cydelix.tangmeeting.meeting.anim.VoipAnimFragment;
import com.cydelix.tangmeeting.meeting.audio.AudioChooseFragment;
import com.cydelix.tangmeeting.meeting.list.UserListFragment;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.permission.FloatWindowManager;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the action listener for the meeting fragments, the audio chooser's listener, the
 * accelerometer listener and the holder of a one-shot permission-result callback.
 */
public class MeetingActivity extends Activity implements IMeetingActionListener, SensorEventListener,
    AudioChooseFragment.AudioChooseActionListener, IPermissionGrantResults {
  private static final String TAG = "MeetingActivity";

  // 最小化View通信回调
  public static TangCallback<MeetingMinimzeStatus> mMinimzeStatusCallBack;
  /**
   * The same ID is passed to notify in showNotification and to cancel in releaseResources, so the
   * two must stay equal.
   */
  private static final int NOTIFICATION_ID = 0x1001;
  /**
   * Main-thread handler for the fullscreen runnable, the animation polling and the delayed drawer
   * and animation closes; removeCallbacksAndMessages(null) drops all of them at once.
   */
  private Handler mHideHandler = new Handler();
  private DrawerLayout mDrawerLayout;
  private View mainMask;
  private List<BeanCollection> mContacts = null;
  private VoipAnimFragment mVoipAnimFragment;
  private PstnAnimFragment mPstnAnimFragment;
  private NoneAudioAnimFragment mNoneAudioAnimFragment;
  private PstnCallingFragment mPstnCallingFragment;
  private UserListFragment userListFragment;
  private MeetingFragment meetingFragment;
  private MeetingPresenter mPresenter;
  private UserListPresenter mUserListPresenter;
  private SensorManager mSensorManager;
  private Sensor mAccelerometer;
  private Display mDisplay;
  private AudioChooseFragment audioChooseFragment;
  //网络状态和电话状态广播接收者
  private TelephonyManager mTelephonyManager;
  private PhoneStateChangeReceiver phoneStateChangeReceiver;
  private ConnectionChangeReceiver connectionChangeReceiver;
  //当前的电话状态
  private int currentPhoneState = TelephonyManager.CALL_STATE_IDLE;
  //获取窗口管理器的引用
  private WindowManager mWindowManager;
  //是否已注册广播接收者
  private boolean hasRegistered = false;
  /**
   * Set only by the positive button of the rejoin dialog; releaseResources reads it to send
   * RE_JOIN and call reJoinConference after finishing.
   */
  private boolean needReJoinConfer = false;
  private boolean minimized = false;
  /**
   * Set in the restore branch of onCreate so that onStart replays the user list, menus, mic and
   * stage state and media onto the new views.
   */
  private boolean needRecoverView = false;
  /**
   * Holds the last value given to onMeetingStateChanged; onDataStateChanged returns early while it
   * is 2 or 3.
   */
  private int currentMeetingState;
  /**
   * Hides the status bar while keeping the layout stable; posted through delayedHide after create
   * and on each resume.
   */
  private Runnable mHideRunnable = new Runnable() {
    @Override
    @SuppressLint("InlinedApi")
    public void run() {
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  };
  /**
   * Set together with preOrientation when the PSTN calling overlay forces portrait from a
   * landscape rotation. hidePstnCallingAnim or onResume reads both to restore the orientation, but
   * only SENSOR_LANDSCAPE and SENSOR are restored, so any other saved value leaves the screen in
   * portrait.
   */
  private boolean needRecoveryOrientation = false;
  private int preOrientation = 0;
  boolean needUnregistHomeKeyReceiver = false;
  /**
   * closeAudioAnim posts this 2 s after it sees the VoIP animation visible. It removes the
   * animation, opens the user list, sets meeting status 1, tells the presenter and unlocks the
   * drawer that showAudioAnim locked.
   */
  private Runnable closeVoipAnimRunnable = new Runnable() {

    @Override public void run() {
      ActivityUtils.removeFragmentFromActivity(getFragmentManager(), mVoipAnimFragment);
      mVoipAnimFragment.clearAnimation();
      mVoipAnimFragment = null;
      showUserList();
      mPresenter.setMeetingStatus(1);
      mPresenter.onAudioAnimClosed();
      lockDrawerLayout(false);
    }
  };
  /**
   * Last Surface rotation seen by onSensorChanged; showPstnCallingAnim treats 1 (ROTATION_90) and
   * 3 (ROTATION_270) as landscape.
   */
  private int currentRotation = 0;
  /**
   * Polls whether the joining user's audio is open. It first runs 3 s after the VoIP animation
   * appears, then once a second, and count survives between runs. If audio never opens, runs with
   * count 0 to 15 each repost, and the run with count 16 exits the meeting with a voice error,
   * about 19 s after the animation started.
   */
  private Runnable closeAnimRunnable = new Runnable() {

    private int count = 0;

    @Override public void run() {
      LogUtil.i("tangphone", "--> count:" + count);
      CbTangUser user = MainBusiness.getInstance().getconfMyUser();
      // Without the local user object the join is reported failed with code 15004, and polling
      // stops because nothing is reposted.
      if (user == null) {
        meetingFragment.onJoinConfFailed(15004, getString(R.string.gnet_join_failed_get_user_info_failed));
        return;
      }
      // closeAudioAnim removes this runnable and schedules the VoIP close; resetting count lets a
      // later polling round start from zero.
      if (user.isAudioOpen()) {
        closeAudioAnim();
        count = 0;
      } else {
        if (count > 15) {
          meetingFragment.exitMeetingWithCallError(0, getString(R.string.gnet_meeting_voice_error));
        } else {
          count++;
          mHideHandler.postDelayed(closeAnimRunnable, 1000);
        }
      }
    }
  };
  /**
   * One-shot callback; onRequestPermissionsResult delivers the next permission result to it and
   * then clears it.
   */
  protected TangCallback<Map<String, Integer>> grantedCallback;

  /**
   * setContentView must run before the fragment lookups, because the user list fragment comes from
   * the layout and the meeting fragment is added only if the frame is empty.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.i("tangphone", "--> MeetingActivity onCreate()");
    boolean isInConf = MainBusiness.getInstance().isInConf();
    LogUtil.i("tangphone", "--> conf is valid : " + isInConf);
    // 强行结束恢复的进程
    setContentView(R.layout.gnet_activity_meeting);

    // 收到程序被回收的异常Intent，恢复策略
    if (savedInstanceState != null) {
      LogUtil.i("tangphone", "--> savedInstanceState : " + savedInstanceState.containsKey("inConf"));
      // onSaveInstanceState always stores inConf as true, so any recreation from a saved bundle
      // ends here by finishing and killing the process instead of restoring.
      if (savedInstanceState.getBoolean("inConf", false)) {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
    // Volume keys adjust the voice-call stream, which suits meeting audio.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    userListFragment = (UserListFragment) getFragmentManager().findFragmentById(R.id.fragment_user_list);
    meetingFragment = (MeetingFragment) getFragmentManager().findFragmentById(R.id.meeting_content_frame);
    if (meetingFragment == null) {
      meetingFragment = MeetingFragment.newInstance(mContacts);
      ActivityUtils.addFragmentToActivity(getFragmentManager(), meetingFragment, R.id.meeting_content_frame);
    }
    mainMask = findViewById(R.id.main_mask);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    // The scrim is transparent because mainMask does the dimming, with its alpha following the
    // drawer slide in initEvents; the right drawer is locked closed.
    mDrawerLayout.setScrimColor(Color.TRANSPARENT);
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

    // A live conference means the activity was recreated, so the presenters held by MainBusiness
    // are reused and pointed at the new fragments. Their content is rebuilt later in onStart
    // through needRecoverView.
    if (isInConf) {
      // 会议进行过程中被回收，恢复会议田赋值
      mPresenter = MainBusiness.getInstance().getMeetingPresenter();
      long[] videos = mPresenter.getViewManager().getShowingVideoIds();
      mPresenter.setShowingVideo(videos);
      mPresenter.setDesktopVideoList(mPresenter.getViewManager().getVideoListWithDesktop());
      mUserListPresenter = MainBusiness.getInstance().getUserListPresenter();
      meetingFragment.setPresenter(mPresenter);
      userListFragment.setMeetingPresenter(mPresenter);
      userListFragment.setPresenter(mUserListPresenter);
      // The fragment gets a copy of the user list, so later changes to the presenter's list do not
      // reach it through a shared instance.
      List<CbTangUser> users = new ArrayList<CbTangUser>();
      users.addAll(mUserListPresenter.getUserList());
      userListFragment.setUsers(users);
      meetingFragment.setUserListPresenter(mUserListPresenter);
      mPresenter.setMeetingView(meetingFragment);
      mUserListPresenter.setView(userListFragment);
      initEvents();
      needRecoverView = true;
    } else {
      Intent intent = getIntent();
      // Audio type defaults to 1. showAudioAnim treats 1 as VoIP, 2 as PSTN with callNumber, and
      // any other value as no audio.
      int audioType = intent.getIntExtra("audioType", 1);
      String callNumber = "";
      if (intent.hasExtra("phoneNum")) {
        callNumber = intent.getStringExtra("phoneNum");
      }
      // 电话入会
      if (intent != null && intent.hasExtra("contracts")) {
        mContacts = (List<BeanCollection>) intent.getSerializableExtra("contracts");
      }
      // The new presenters are stored in MainBusiness so that a later recreation with isInConf
      // true can take the restore branch and reuse them.
      mPresenter = new MeetingPresenter(meetingFragment);
      mUserListPresenter = new UserListPresenter(userListFragment);
      mPresenter.setmUserListPresenter(mUserListPresenter);
      MainBusiness.getInstance().setMeetingPresenter(mPresenter);
      MainBusiness.getInstance().setUserListPresenter(mUserListPresenter);
      userListFragment.setMeetingPresenter(mPresenter);
      meetingFragment.setUserListPresenter(mUserListPresenter);

      mPresenter.setAudioType(audioType);
      mPresenter.setmContacts(mContacts);
      mPresenter.setCallNumber(callNumber);
      // showAudioAnim calls mPresenter.setMeetingStatus(0), so the presenter must already exist
      // here.
      showAudioAnim(audioType, callNumber);

      if (mContacts != null && mContacts.size() > 0) {
        mUserListPresenter.addMultiCall(mContacts);
      }

      //  Fragment准备好之后，才能设置view为Fragment的Presenter操作其view
      initEvents();
      // start runs after initEvents so the drawer listeners and broadcast receivers are in place
      // before the presenter begins.
      mPresenter.start();
    }

    // Registration is undone in onDestroy, releaseResources and releaseResourceForMinize.
    ActivityManager.getInstance().addActivity(this);
  }

  @Override protected void onStart() {
    super.onStart();
    // needRecoverView is never cleared in this class, so a restored activity repeats this replay
    // on every onStart.
    if (needRecoverView) {
      mUserListPresenter.initUserListForRestore();
      userListFragment.updateMenu();
      meetingFragment.updateAudioBtnAndMenu(null);
      // 重新restore闭麦和台上,然后还原数据和展示，mic状态变更，台状态变更，重新restoreVideo
      mPresenter.checkMeetingStatus();
      mPresenter.restoreMediaContent();
    }

    // While this user shares the desktop, float windows 2 and 3 are dismissed and the share
    // pointer is shown in the activity instead.
    if (MainBusiness.getInstance().isMyDesktopSharing()) {
      FloatWindowManager.getInstance().dismissWindow(2);
      FloatWindowManager.getInstance().dismissWindow(3);
      meetingFragment.showSharePointer();
    }
  }

  public IPresenter getPresenter() {
    return mPresenter;
  }

  /**
   * Locks the drawer and forces portrait while the join animation runs. Only the VoIP case starts
   * the polling timer; the PSTN and no-audio animations stay until something calls closeAudioAnim.
   */
  private void showAudioAnim(int audioType, String callNumber) {
    LogUtil.i("tangphone", "showAudioAnim(), audioType:" + audioType + ", callNumber:" + callNumber);
    lockDrawerLayout(true);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    if (audioType == 1) {
      mVoipAnimFragment = new VoipAnimFragment();
      ActivityUtils.addFragmentToActivity(getFragmentManager(), mVoipAnimFragment, R.id.anim_content_frame);
      mHideHandler.postDelayed(closeAnimRunnable, 3000);
    } else if (audioType == 2) {
      Bundle bundle = new Bundle();
      bundle.putString("mobile", callNumber);
      mPstnAnimFragment = new PstnAnimFragment();
      mPstnAnimFragment.setArguments(bundle);
      ActivityUtils.addFragmentToActivity(getFragmentManager(), mPstnAnimFragment, R.id.anim_content_frame);
    } else {
      mNoneAudioAnimFragment = new NoneAudioAnimFragment();
      ActivityUtils.addFragmentToActivity(getFragmentManager(), mNoneAudioAnimFragment, R.id.anim_content_frame);
    }
    mPresenter.setMeetingStatus(0);
  }

  /**
   * Closes the user list first, because showUserList refuses to open it while the chooser is
   * visible. The chooser is found by its frame ID, and nothing changes, not even the title, while
   * it is already visible.
   */
  public void showAudioChoose(boolean isWarning, String errMsg) {
    LogUtil.i("tangphone", "showAudioChoose, isWarning:" + isWarning + ", errMsg:" + errMsg);
    //如果弹出选择语音类型的界面就隐藏参会人列表
    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
      mDrawerLayout.closeDrawer(Gravity.LEFT);
    }
    //如果已经由语音选择页面了，就不要重复创建
    audioChooseFragment = (AudioChooseFragment) getFragmentManager().findFragmentById(R.id.meeting_auido_choose);
    if (audioChooseFragment == null || !audioChooseFragment.isVisible()) {
      // On first creation, button visibility comes from the command-line flags. With trial-apply
      // on, PSTN stays visible but disabled, and onPstnClicked then offers the apply dialogs.
      if (audioChooseFragment == null) {
        audioChooseFragment = AudioChooseFragment.newInstance();
        if (isWarning) {
          audioChooseFragment.setTitleText(errMsg);
        } else {
          audioChooseFragment.setTitleText(getString(R.string.gnet_meeting_voice_type));
        }
        audioChooseFragment.setTitleTextColorWarning(isWarning);
        audioChooseFragment.setActionListener(this);
        audioChooseFragment.setNeedUpdateTitle(true);
        if (TangSdkApp.getmCmdLine().isShowVoip()) {
          audioChooseFragment.showVoipBtn();
        } else {
          audioChooseFragment.hideVoipBtn();
        }
        if (TangSdkApp.getmCmdLine().isShowPstn()) {
          audioChooseFragment.showPstnBtn();
          if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
            audioChooseFragment.setPstnEnabled(false);
          } else {
            audioChooseFragment.setPstnEnabled(true);
          }
        } else {
          audioChooseFragment.hidePstnBtn();
        }
        // VoIP is disabled only when record-audio permission is missing and the "lackAudioPerm"
        // flag shows that the permission alert was already shown. If the permission is missing but
        // the alert was never shown, the button keeps its default state.
        if(!PermissionsChecker.hasRecordAudioPerm(this)){
          boolean hasShowPermAlert = (boolean) SharedUtils.get(this,"lackAudioPerm",false);
          if(hasShowPermAlert){
            audioChooseFragment.setVoipEnabled(false);
          }
        }else {
          audioChooseFragment.setVoipEnabled(true);
        }
        ActivityUtils.addFragmentToActivity(getFragmentManager(), audioChooseFragment, R.id.meeting_auido_choose);
      } else {
        if (isWarning) {
          audioChooseFragment.setTitleText(errMsg);
        } else {
          audioChooseFragment.setTitleText(getString(R.string.gnet_meeting_voice_type));
        }
        audioChooseFragment.setTitleTextColorWarning(isWarning);
        if(!PermissionsChecker.hasRecordAudioPerm(this)){
          boolean hasShowPermAlert = (boolean) SharedUtils.get(this,"lackAudioPerm",false);
          if(hasShowPermAlert){
            audioChooseFragment.setVoipBtnDisabled();
          }
        }else {
          audioChooseFragment.setVoipBtnEnabled();
        }
      }
      ActivityUtils.showFragment(getFragmentManager(), audioChooseFragment);
    }
  }

  public void hideAudioChoose() {
    ActivityUtils.hideFragment(getFragmentManager(), audioChooseFragment);
  }

  /**
   * Synchronized with hidePstnCallingAnim so that showing and hiding do not interleave their
   * orientation and visibility updates. An existing overlay is reused and only its number is
   * updated.
   */
  public void showPstnCallingAnim(String phoneNum) {
    LogUtil.i("tangphone", "--> showPstnCallingAnim, number=" + phoneNum);
    synchronized (this) {
      if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
      }
      // In landscape, the current requested orientation is saved and portrait is forced;
      // hidePstnCallingAnim or onResume restores it.
      if (currentRotation == 1 || currentRotation == 3) {
        needRecoveryOrientation = true;
        preOrientation = getRequestedOrientation();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      mPstnCallingFragment = (PstnCallingFragment) getFragmentManager().findFragmentById(R.id.anim_calling);
      if (mPstnCallingFragment == null) {
        mPstnCallingFragment = new PstnCallingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", phoneNum);
        mPstnCallingFragment.setArguments(bundle);
        mPstnCallingFragment.setListener(new PstnCallingFragment.PstnCallingListener() {

          // Cancel hides the overlay and hangs up the PSTN leg for the local user. It then falls
          // back to VoIP when the presenter's call mode is 1, or shows the audio chooser
          // otherwise.
          @Override public void onCancelClicked() {
            LogUtil.i("tangphone", "--> pstnCallingFragment cancel clicked");
            hidePstnCallingAnim();
            MainBusiness.getInstance().pstnHangUp(meetingFragment.getMyself().getUserId());
            if (1 == mPresenter.getCallMode()) {
              reconnectVoip();
            } else {
              showAudioChoose(false, "");
            }
          }
        });
        ActivityUtils.addFragmentToActivity(getFragmentManager(), mPstnCallingFragment, R.id.anim_calling);
      } else {
        mPstnCallingFragment.setMobile(phoneNum);
      }
      ActivityUtils.showFragment(getFragmentManager(), mPstnCallingFragment);
      meetingFragment.setPstnChaneShowing(true);
    }
  }

  /**
   * Does nothing unless the overlay exists and is visible, so repeated calls are harmless.
   * onResume repeats this body without the lock when the phone goes off-hook.
   */
  public void hidePstnCallingAnim() {
    LogUtil.i("tangphone", "--> hidePstnCallingAnim");
    synchronized (this) {
      if (mPstnCallingFragment != null && mPstnCallingFragment.isVisible()) {
        if (needRecoveryOrientation) {
          if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          } else if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          }
          needRecoveryOrientation = false;
        }
        ActivityUtils.hideFragment(getFragmentManager(), mPstnCallingFragment);
        meetingFragment.setPstnChaneShowing(false);
      }
    }
  }

  /**
   * VoIP restarts only when the allow-user-voice value from the command line equals "0"; any other
   * value leaves audio off.
   */
  public void reconnectVoip() {
    LogUtil.i("tangphone", "--> reconnectVoip");
    String userId = TangSdkApp.getmCmdLine().getAllowUserVoice();
    if (userId.equals("0")) {
      mPresenter.startVoip();
    }
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    delayedHide(100);
  }

  /**
   * Removing the pending runnable first means several calls close together result in one run,
   * delayMillis after the last call.
   */
  private void delayedHide(int delayMillis) {
    mHideHandler.removeCallbacks(mHideRunnable);
    mHideHandler.postDelayed(mHideRunnable, delayMillis);
  }

  public void initEvents() {

    // Returning false lets the touch continue to the drawer, so dismissing the user action menu
    // does not block swipes.
    mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        userListFragment.dismissUserActionMenu();
        return false;
      }
    });
    mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset runs from 0 (closed) to 1 (open), so the mask darkens in step with the
        // drawer, for example alpha 0.5 at half open.
        mainMask.setAlpha(slideOffset);
      }

      @Override public void onDrawerOpened(View drawerView) {
        userListFragment.autoHideBottomFunc();
      }

      @Override public void onDrawerClosed(View drawerView) {
        mainMask.setVisibility(View.GONE);
        if (!meetingFragment.hasShareContent()) {
          meetingFragment.showBar();
        }
      }

      @Override public void onDrawerStateChanged(int newState) {
        // State 1 is DrawerLayout.STATE_DRAGGING; the mask becomes visible at the start of a drag
        // and is hidden again in onDrawerClosed.
        if (newState == 1) {// draing
          mainMask.setVisibility(View.VISIBLE);
        }
      }
    });
    registerRecivers();
  }

  /**
   * The hasRegistered guard keeps repeated initEvents calls from registering twice. Besides the
   * system connectivity action, two custom actions are registered, and this activity sends
   * "dataStateChange" itself from onConnectionChanged.
   */
  private void registerRecivers() {
    if (!hasRegistered) {
      hasRegistered = true;
      //添加一个网络状态发生变化的状态过滤器
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      connectionChangeReceiver = new ConnectionChangeReceiver();
      registerReceiver(connectionChangeReceiver, filter);
      // 添加一个电话状态发生变化的状态过滤器
      IntentFilter filter1 = new IntentFilter("phoneState");
      filter1.addAction("dataStateChange");
      phoneStateChangeReceiver = new PhoneStateChangeReceiver();
      registerReceiver(phoneStateChangeReceiver, filter1);
    }
  }

  /**
   * The guard matters because several paths call this, and unregistering a receiver that is not
   * registered throws IllegalArgumentException.
   */
  private void unRegisterReceivers() {
    if (hasRegistered) {
      hasRegistered = false;
      unregisterReceiver(connectionChangeReceiver);
      unregisterReceiver(phoneStateChangeReceiver);
      connectionChangeReceiver = null;
      phoneStateChangeReceiver = null;
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Accelerometer updates run only while resumed; onPause unregisters them.
    mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    delayedHide(100);
    LogUtil.i("tangphone", "Current phone status：" + currentPhoneState + ", Whether the network is available："
        + NetworkUtil.isConnected(this) + ", Network type：" + NetworkUtil.getNetTypeString(this));
    // If the phone went off-hook while the PSTN calling overlay was showing, the overlay is closed
    // on return and the saved orientation is restored.
    if (currentPhoneState == TelephonyManager.CALL_STATE_OFFHOOK && mPstnCallingFragment != null
        && mPstnCallingFragment.isVisible()) {
      if (needRecoveryOrientation) {
        if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        needRecoveryOrientation = false;
      }
      ActivityUtils.hideFragment(getFragmentManager(), mPstnCallingFragment);
      meetingFragment.setPstnChaneShowing(false);
    }

    if (SDKConfig.SHOW_MINIMZE) {
      LogUtil.i("tangphone", "--> onResume() hide ball");

      // When minimize is enabled, returning to the foreground reports status NORMAL to the host
      // and dismisses float window 1.
      if (mMinimzeStatusCallBack != null) {
        BaseResp<MeetingMinimzeStatus> temp = new BaseResp<>();
        temp.setReturn(true, 0, "", MeetingMinimzeStatus.NORMAL);
        mMinimzeStatusCallBack.onCallback(temp);
      }
      FloatWindowManager.getInstance().dismissWindow(1);
    }

    // The extra is reset to false after the dialog opens, so later resumes with the same intent do
    // not show it again. onNewIntent replaces the intent so that new extras reach this check.
    if (getIntent().hasExtra("exitMeeting")  &&  getIntent().getBooleanExtra("exitMeeting",false)) {
      showExitMeetingDialog();
      getIntent().putExtra("exitMeeting",false);
    }
    StatUtil.onResume(this);
  }

  @Override public void onPause() {
    LogUtil.i("tangphone", TAG + " onPause()");
    super.onPause();
    mSensorManager.unregisterListener(this, mAccelerometer);
    StatUtil.onPause(this);
  }

  @Override protected void onStop() {
    LogUtil.i("tangphone", TAG + " onStop()");
    super.onStop();
    if (SDKConfig.SHOW_MINIMZE) {
      needUnregistHomeKeyReceiver = true;
    }
    // When the activity leaves the screen, the fragment shows its share float view.
    meetingFragment.showShareFloatView();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    LogUtil.i("tangphone", TAG + " onDestroy()");
    // Pending callbacks are removed before mHideHandler is set to null, so no queued runnable can
    // reach the fields nulled below.
    mHideHandler.removeCallbacksAndMessages(null);
    ActivityManager.getInstance().removeActivity(this);
    unRegisterReceivers();
    MainBusiness.getInstance().createNewLogFile();
    ContactCollection.getInstance().clearContracts();
    meetingFragment = null;
    mVoipAnimFragment = null;
    mPstnAnimFragment = null;
    mAccelerometer = null;
    userListFragment = null;
    mPresenter = null;
    mUserListPresenter = null;
    mDrawerLayout = null;
    mHideHandler = null;
    mNoneAudioAnimFragment = null;
    mPstnCallingFragment = null;
    mSensorManager = null;
    mDisplay = null;
    mainMask = null;
    audioChooseFragment = null;
    mTelephonyManager = null;
    mWindowManager = null;
    mHideRunnable = null;
  }

  /**
   * Full teardown when leaving the meeting: the presenter is unhooked from MainBusiness, then
   * alerts, float windows, the user list, receivers, timers and the notification are released
   * before finish. The rejoin request is sent only after finish, and only when the rejoin dialog
   * set needReJoinConfer.
   */
  public void releaseResources() {
    LogUtil.i("tangphone", "MeetingActivity removeSinkConf");
    MainBusiness.getInstance().removeSinkConf(mPresenter);
    AlertManager.getInstance().clear();
    FloatWindowManager.getInstance().release();
    userListFragment.releaseResource();
    unRegisterReceivers();
    mHideHandler.removeCallbacksAndMessages(null);
    ActivityManager.getInstance().removeActivity(this);
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    manager.cancel(NOTIFICATION_ID);
    finish();
    if (needReJoinConfer) {
      if (MeetingPresenter. mMeetingStatusCallBack!= null) {
        BaseResp<MeetingStatus> temp  = new BaseResp<MeetingStatus>();
        temp.setReturn(true,0,"",MeetingStatus.RE_JOIN);
        MeetingPresenter. mMeetingStatusCallBack.onCallback(temp);
      }

      TangInterface.reJoinConference();
    }
  }

  /**
   * Lighter teardown used when minimizing: the activity is not finished, but timers and receivers
   * stop and both animation runnables are dropped.
   */
  public void releaseResourceForMinize() {
    userListFragment.releaseResource();
    mHideHandler.removeCallbacksAndMessages(null);
    unRegisterReceivers();
    ActivityManager.getInstance().removeActivity(this);
    closeAnimRunnable = null;
    closeVoipAnimRunnable = null;
  }

  /**
   * The drawer stays closed while the audio chooser is visible so that it does not cover the
   * choice.
   */
  @Override public void showUserList() {
    if (audioChooseFragment == null || !audioChooseFragment.isVisible()) {
      mDrawerLayout.openDrawer(Gravity.LEFT);
    }
  }

  @Override public void closeUserList(boolean delay) {
    if (delay) {
      // The delayed close runs through mHideHandler, so removeCallbacksAndMessages(null) also
      // cancels it.
      mHideHandler.postDelayed(new Runnable() {
        @Override public void run() {
          mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
      }, 3000);
    } else {
      mDrawerLayout.closeDrawer(Gravity.LEFT);
    }
  }

  /**
   * The first visible animation in the order VoIP, PSTN, no audio decides the path. VoIP stops
   * polling and closes after 2 s, PSTN closes at once, and no audio closes after 2 s; with none
   * visible, nothing happens.
   */
  @Override public void closeAudioAnim() {
    LogUtil.i("tangphone", "--> closeAudioAnim()");
    if (mVoipAnimFragment != null && mVoipAnimFragment.isVisible()) {
      mHideHandler.removeCallbacks(closeAnimRunnable);
      mHideHandler.postDelayed(closeVoipAnimRunnable, 2000);
    } else if (mPstnAnimFragment != null && mPstnAnimFragment.isVisible()) {
      ActivityUtils.removeFragmentFromActivity(getFragmentManager(), mPstnAnimFragment);
      mPstnAnimFragment.clearAnimation();
      mPstnAnimFragment = null;
      showUserList();
      mPresenter.setMeetingStatus(1);
      mPresenter.onAudioAnimClosed();
      lockDrawerLayout(false);
      mHideHandler.removeCallbacks(closeAnimRunnable);
    } else if (mNoneAudioAnimFragment != null && mNoneAudioAnimFragment.isVisible()) {
      mHideHandler.postDelayed(new Runnable() {

        @Override public void run() {
          ActivityUtils.removeFragmentFromActivity(getFragmentManager(), mNoneAudioAnimFragment);
          mNoneAudioAnimFragment.clearAnimation();
          mNoneAudioAnimFragment = null;
          showUserList();
          mPresenter.setMeetingStatus(1);
          mPresenter.onAudioAnimClosed();
          lockDrawerLayout(false);
        }
      }, 2000);
    }
  }

  @Override public void openUserList() {
    mDrawerLayout.openDrawer(Gravity.LEFT);
  }

  /**
   * The lock mode is set without a gravity, so it applies to both drawers; unlocking also unlocks
   * the right drawer that onCreate locked closed.
   */
  private void lockDrawerLayout(boolean lock) {
    if (lock) {
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    } else {
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
  }

  @Override public void onSensorChanged(SensorEvent event) {
    // The accelerometer serves only as a frequent tick. Work is done only when the display
    // rotation differs from the last one seen; for example ROTATION_90 reports 3 and stores 1 in
    // currentRotation.
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && currentRotation != mDisplay.getRotation()) {
      switch (mDisplay.getRotation()) {
        case Surface.ROTATION_0:
          LogUtil.i("tangphone", "---> orientatin changed: top up");
          meetingFragment.onOrientationChanged(1);
          break;
        case Surface.ROTATION_90:
          LogUtil.i("tangphone", "---> orientatin changed: right up");
          meetingFragment.onOrientationChanged(3);
          break;
        case Surface.ROTATION_180:
          LogUtil.i("tangphone", "---> orientatin changed: bottom up");
          meetingFragment.onOrientationChanged(2);
          break;
        case Surface.ROTATION_270:
          LogUtil.i("tangphone", "---> orientatin changed: left up");
          meetingFragment.onOrientationChanged(4);
          break;
      }
      currentRotation = mDisplay.getRotation();
    }
  }

  @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  /**
   * super.onBackPressed is not called, so Back never finishes the activity directly;
   * MeetingFragment decides what happens.
   */
  @Override public void onBackPressed() {
    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
      mDrawerLayout.closeDrawer(Gravity.LEFT);
    } else {
      meetingFragment.onBackPressed();
    }
  }

  /**
   * States 2 and 3 stop all timers and receivers, and onDataStateChanged ignores updates while in
   * them. State 4 closes and locks the drawer, and state 5 unlocks it.
   */
  public void onMeetingStateChanged(int meetingSate) {
    currentMeetingState = meetingSate;
    switch (meetingSate) {
      case 2:
      case 3:
        mHideHandler.removeCallbacksAndMessages(null);
        unRegisterReceivers();
        break;
      case 4:
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
          mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        lockDrawerLayout(true);
        break;
      case 5:
        lockDrawerLayout(false);
        break;
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles request code 1 with RESULT_OK: activities started after this one are cleared, then
    // each returned contact is dialled and added to the user list.
    if (Activity.RESULT_OK == resultCode && 1 == requestCode && data != null) {
      // 主动清除本Activity之后的activity
      ActivityManager.getInstance().clearAfter(this.getClass());
      if(data.hasExtra("contracts")) {
             List<BeanCollection> mCcontacts = (List<BeanCollection>) data.getSerializableExtra("contracts");
      if (mCcontacts != null && mCcontacts.size() > 0) {
        for (BeanCollection bean:mCcontacts) {
          String phone = bean.getPhone();
          if (!TextUtils.isEmpty(phone) && phone.contains("#")) {
            bean.setPhone(bean.getPhone());
          }
          LogUtil.i("MeetingActivity", bean.getPhone());
        }
        mPresenter.multiCall(mCcontacts);
        mUserListPresenter.addMultiCall(mCcontacts);
      }
    }

    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onMaskViewClicked() {
    hideAudioChoose();
  }

  /**
   * DENIED shows the settings dialog and GRANTED starts VoIP; any other state does nothing here.
   * For request code 11, onRequestPermissionsResult starts VoIP once permission is granted. The
   * chooser is hidden in every case.
   */
  @Override public void onVoipClicked() {
      PermState permState = PermissionsChecker.checkRecordAudioRecPerm(this,true);
      if(PermState.DENIED == permState){
        showLackAudioPermDialog();
      }else if(PermState.GRANTED == permState){
        mPresenter.startVoip();
      }

    hideAudioChoose();
  }

  @Override  public void onPstnClicked() {
    // With trial-apply on, the chooser stays open and a dialog depends on whether the user already
    // applied. Otherwise the command-line flag chooses between dialling in and switching the
    // fragment to PSTN.
    if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
      if (LoginContext.getInstance().getApplyed()) {
        new ApplyedDialog(this).show();
      } else {
        new ApplyDialog(this).show();
      }
    } else {
      hideAudioChoose();
      if (TangSdkApp.getmCmdLine().isCallIn()) {
        mPresenter.callin();
      } else {
        meetingFragment.changeToPstn();
      }
    }
  }

  /**
   * Storing "lackAudioPerm" as true makes showAudioChoose disable the VoIP button from now on
   * while the record-audio permission is still missing.
   */
  public void showLackAudioPermDialog() {
    QsAlertDialog dialog  = new QsAlertDialog.Builder(this)
        .setTitle("")
        .setMessage(getString(R.string.gnet_meeting_audio_micro_error_info))
        .setNegativeButton(getString(R.string.gnet_meeting_cancel),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .setPositiveButton(getString(R.string.gnet_meeting_setting),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                SystemUtils.gotoPermissionEditPage(MeetingActivity.this);
                dialog.dismiss();
              }
            })
        .create();
    dialog.show();
    SharedUtils.put(this,"lackAudioPerm",true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Request code 11 starts VoIP on grant. An empty result array, as on a cancelled request,
    // counts as denied and shows the settings dialog.
    switch (requestCode) {
      case 11:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          mPresenter.startVoip();
        } else {
          showLackAudioPermDialog();
          meetingFragment.updateAudioBtnAndMenu(null);
        }
        break;
    }
    // For any request code, the pending callback gets a map from each permission to its result,
    // for example {RECORD_AUDIO: 0} when granted, and is then cleared so it fires only once.
    if(grantedCallback != null) {
      BaseResp<Map<String, Integer>> result = new BaseResp<>();
      Map<String, Integer> permissionsMap = new HashMap<>();
      for (int i = 0; i < permissions.length; i++) {
        permissionsMap.put(permissions[i],grantResults[i]);
      }
      result.setReturn(true, permissionsMap);
      grantedCallback.onCallback(result);
      grantedCallback = null;
    }
  }

  /**
   * On Wi-Fi, a "dataStateChange" broadcast with 0 is sent, which the phone receiver only logs,
   * and the tips are refreshed. Off Wi-Fi, the tips are refreshed only when the network is lost
   * while a phone call is active; a connected cellular network only notifies the fragment.
   */
  private void onConnectionChanged(boolean isConnected, boolean isWifi) {
    meetingFragment.onConnectionChanged(isConnected);
    if (isWifi) {
      LogUtil.i("tangphone", "--> wifi connected , send data state change broadcast");
      Intent intent = new Intent();
      intent.setAction("dataStateChange");
      intent.putExtra("dataState", 0);
      sendBroadcast(intent);
      onDataStateChanged(mTelephonyManager.getDataState());
    } else {
      if (!isConnected) {
        if (currentPhoneState != TelephonyManager.CALL_STATE_IDLE) {
          onDataStateChanged(mTelephonyManager.getDataState());
        }
      }
    }
  }

  /**
   * Dial in notification: from 5.0 on the system Notification is used, below 5.0 a floating popup window.
   */
  public void showNotification() {
    LogUtil.i("tangphone", "showNotification()");
    // From Lollipop on, a notification with a full-screen intent back to this activity is posted,
    // and repeated calls replace it under the same ID. Older versions add a system-alert overlay
    // through the application window manager, and both of its buttons remove it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      builder.setContentTitle(getResources().getString(R.string.gnet_app_name));
      builder.setContentText(getResources().getString(R.string.gnet_phone_calling_enter_meeting_alert_msg));
      builder.setSmallIcon(R.drawable.gnet_ic_launcher);
      builder.setAutoCancel(true);
      builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.gnet_ic_launcher));
      Intent hangIntent = new Intent();
      hangIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      hangIntent.setClass(this, MeetingActivity.class);
      PendingIntent hangPendingIntent = PendingIntent.getActivity(this, 0, hangIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      builder.setFullScreenIntent(hangPendingIntent, true);
      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      Notification notification = builder.build();
      notification.defaults = Notification.DEFAULT_ALL;
      manager.notify(NOTIFICATION_ID, notification);
    } else {
      final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gnet_layout_global_popup, null);
      TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
      View positiveBtn = view.findViewById(R.id.positiveButton);
      View negativeBtn = view.findViewById(R.id.negativeButton);
      positiveBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(getApplicationContext(), MeetingActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getApplicationContext().startActivity(intent);
          mWindowManager.removeView(view);
        }
      });
      negativeBtn.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          mWindowManager.removeView(view);
        }
      });
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      params.format = PixelFormat.TRANSLUCENT;
      params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      mWindowManager.addView(view, params);
    }
  }

  /**
   * Change the data state layout
   *
   * @param state
   */
  private void onDataStateChanged(int state) {
    // Updates are ignored while leaving the meeting, states 2 and 3, since timers and receivers
    // are being stopped then.
    if (currentMeetingState == 2 || currentMeetingState == 3) {
      LogUtil.i("tangphone", "--> onDataStateChanged, leaving meeting ,return");
      return;
    }
    if (state == TelephonyManager.DATA_CONNECTED) {
      meetingFragment.setCelluarNetworkTipVisible(false);
      meetingFragment.onDataStateChanged(state);
      if (mPstnCallingFragment != null) {
        mPstnCallingFragment.updateSingleTipVisible(false);
      }
    } else {
      // Without a mobile data connection, the cellular tips show only when the device is also off
      // Wi-Fi.
      if (NetworkUtil.isWifi(this)) {
        if (mPstnAnimFragment != null) {
          mPstnAnimFragment.updateSingleTipVisible(false);
        }
        meetingFragment.setCelluarNetworkTipVisible(false);
        if (mPstnCallingFragment != null) {
          mPstnCallingFragment.updateSingleTipVisible(false);
        }
      } else {
        if (mPstnAnimFragment != null) {
          mPstnAnimFragment.updateSingleTipVisible(true);
        }
        meetingFragment.setCelluarNetworkTipVisible(true);
        if (mPstnCallingFragment != null) {
          mPstnCallingFragment.updateSingleTipVisible(true);
        }
      }
    }
  }

  /**
   * Returns the last state from a "phoneState" broadcast, or -1 when that broadcast had no state
   * extra.
   */
  public int getCurrentPhoneState() {
    return currentPhoneState;
  }

  /**
   * system memory is low, not recycle
   */
  @Override public void onLowMemory() {
    super.onLowMemory();
    LogUtil.i("tangphone", "MeetingActivity onLowMemory()");
  }

  /**
   * The log reads the bundle before the flag is written. After super, the flag is always stored as
   * true, which makes onCreate kill the process on any recreation from this bundle.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    LogUtil.i("tangphone", "--> onSaveInstanceState:" + outState.getBoolean("inConf", false));
    outState.putBoolean("inConf", true);
  }

  /**
   * setIntent runs last so that onResume, which follows onNewIntent, reads the new extras such as
   * "exitMeeting".
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogUtil.i("tangphone", "--> onNewIntent()");
    if (SDKConfig.SHOW_MINIMZE && minimized) {
      if (mMinimzeStatusCallBack != null) {
        BaseResp<MeetingMinimzeStatus> temp = new BaseResp<>();
        temp.setReturn(true, 0, "", MeetingMinimzeStatus.NORMAL);
        mMinimzeStatusCallBack.onCallback(temp);
      }
      minimized = false;
    }
    if (intent != null && intent.hasExtra("from")) {
      showContactSyncDialog();
    }
    setIntent(intent);
  }

  /**
   * Shows the contact sync tip dialog while in the meeting
   */
  private void showContactSyncDialog() {
    // The dialog can be closed only with its button; AlertManager shows it, and releaseResources
    // clears AlertManager.
    QsAlertDialog dialog  = new QsAlertDialog.Builder(this)
        .setMessage(getString(R.string.gnet_sync_contact_on_meeting))
        .setPositiveButton(getString(R.string.gnet_enter_got_it), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    AlertManager.getInstance().showDialog(dialog, -1L);
  }

  /**
   * Multiple rejoin meeting dialog
   */
  private void showExitMeetingDialog() {
    // The positive button sets needReJoinConfer before exitMeeting, so releaseResources sends the
    // rejoin if it runs as part of leaving.
    QsAlertDialog dialog  = new QsAlertDialog.Builder(this)
        .setTitle("")
        .setMessage(getString(R.string.gnet_enter_rejoin_msg))
        .setNegativeButton(getString(R.string.gnet_enter_rejoin_negative), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            LogUtil.i("MeetingActivity", "showExitMeetingDialog dismiss");
            dialog.dismiss();
          }
        })
        .setPositiveButton(getString(R.string.gnet_enter_rejoin_positive), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            LogUtil.i("MeetingActivity", "showExitMeetingDialog rejoin");
            needReJoinConfer = true;
            mPresenter.exitMeeting();
          }
        })
        .create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    AlertManager.getInstance().showDialog(dialog, -1L);
  }

  /**
   * Turns host-supplied invitees into contact beans, dials them and adds them to the user list; a
   * null or empty list does nothing.
   */
  public void invitationCall(List<InvitePhoneBean> phoneList) {
    List<BeanCollection> collections = new ArrayList<>();
    if (phoneList != null && phoneList.size() > 0) {
      for (InvitePhoneBean bean : phoneList) {
        BeanCollection beanCollection = new BeanCollection();
        beanCollection.setPhone(bean.getPhoneNumber());
        beanCollection.setUid(bean.getUserId());
        beanCollection.setName(bean.getName());
        String phone = beanCollection.getPhone();
        if (!TextUtils.isEmpty(phone) && phone.contains("#")) {
          beanCollection.setPhone(beanCollection.getPhone());
        }
        LogUtil.i("MeetingActivity", beanCollection.getPhone());
        LogUtil.i("MeetingActivity", beanCollection.getName());
        collections.add(beanCollection);
      }
      mPresenter.multiCall(collections);
      mUserListPresenter.addMultiCall(collections);
    }
  }

  /**
   * Stores the callback that onRequestPermissionsResult uses for the next result and then clears.
   */
  @Override
  public void setGrantedCallback(TangCallback<Map<String, Integer>> callback) {
    grantedCallback = callback;
  }

  @Override
  public TangCallback<Map<String, Integer>> getGrantedCallback() {
    return grantedCallback;
  }

  /**
   * Listens for phone state and data state broadcasts
   */
  public class PhoneStateChangeReceiver extends BroadcastReceiver {

    /**
     * The phone state defaults to -1 when the extra is missing. It is stored before the tips
     * refresh so that getCurrentPhoneState and later onConnectionChanged checks see the new value.
     * Every state, including -1, is passed on to the presenter.
     */
    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        switch (action) {
          case "phoneState":
            int state = -1;
            String incomingNumber = "";
            if (intent.hasExtra("phoneNum")) {
              incomingNumber = intent.getStringExtra("phoneNum");
            }
            if (intent.hasExtra("phoneState")) {
              state = intent.getIntExtra("phoneState", -1);
            }
            currentPhoneState = state;
            onDataStateChanged(mTelephonyManager.getDataState());
            // All radio status are to mPresenter
            mPresenter.onPhoneStateChanged(state, incomingNumber);
            break;
          case "dataStateChange":
            int dataState = intent.getIntExtra("dataState", -1);
            LogUtil.i("tangphone", "--> data state : " + dataState);
            break;
        }
      }
    }
  }

  public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * The intent's extras are not read; connectivity and Wi-Fi status are checked again through
     * NetworkUtil each time a change is broadcast.
     */
    @Override public void onReceive(Context context, Intent intent) {
      boolean netConnected = NetworkUtil.isConnected(context);
      boolean isWifi = NetworkUtil.isWifi(context);
      LogUtil.i("tangphone", "net connected : " + netConnected + "isWifi:" + isWifi);
      onConnectionChanged(netConnected, isWifi);
    }
  }
}
