/*
 * Lays out one meeting screen's video: two VideoView slots, top and bottom, and a DesktopView
 * share one media container, and this class decides which user's video goes in which slot. The
 * shared state is videoCount (0 to 2) and replaceView. showVideoView fills empty slots first; once
 * both are full, it restarts the slot chosen as replaceView with the new user. removeVideoView
 * clears a slot and hands the other slot the single-view type. While a desktop share other than
 * the user's own is showing, new video goes only into the top slot, and the ids of videos that
 * were stopped are kept in videoListWithDesktop. With sync on, a main speaker sends the layout out
 * through sendSyncMessage and other participants apply it through showSyncVideos.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.percent.PercentRelativeLayout;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.meeting.MeetingFragment;
import com.cydelix.tangmeeting.meeting.OrientationSensor;
import com.cydelix.tangmeeting.meeting.desktop.DesktopView;
import com.cydelix.tangmeeting.meeting.list.UserListContract;
import com.cydelix.tangmeeting.meeting.sync.SyncMediaData;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives rotations from OrientationSensor and taps from both slots, since it registers itself as
 * each slot's touch listener.
 */
public class ViewManager implements IViewManager, OrientationSensor.OrientationChangeListener, VideoView.OnTouchEventListener {

    private static final String TAG = "tangphone";

    /**
     * Stays null until setUserListPresenter is called, and most show, stop, sync and tap paths
     * dereference it, so it must be set before any video is handled.
     */
    private UserListContract.Presenter userListPresenter;
    /**
     * Holds 1 or 0. toggleCamera flips it and hands it to changeShareCamera and startVideoPreview;
     * setCurrentCamera can overwrite it with any value.
     */
    private int currentCamera = 1;
    /**
     * The last value from onOrientationChanged. It is pushed into the slots before each
     * showVideoView and when toggleCamera restarts the preview.
     */
    private int currentOrientation = 1;

    /**
     * Four user ids, with -1 meaning empty. When a desktop share stops the videos, index 0 takes
     * the main speaker's id, index 1 the user's own id, and 2 and 3 any other stopped ids. Each id
     * is cleared again when it is shown over the desktop, and the whole array is reset when the
     * share ends.
     */
    private long[] videoListWithDesktop = {-1, -1, -1, -1};

    /**
     * Number of occupied slots. The show and remove paths keep it between 0 and 2, and every
     * stop-all method forces it to 0.
     */
    private int videoCount;

    /**
     * Computed once from the display size at construction and not updated on rotation.
     */
    private float whRatio;
    private int screenWidth;
    private int screenHeight;

    /**
     * The slot that the next arrival overwrites when both slots are full. After a removal it is
     * the slot still showing.
     */
    private VideoView replaceView;
    private VideoView topVideoView;
    private VideoView bottomVideoView;
    private DesktopView desktopView;
    /**
     * Only onDesktopShared writes this. It switches showVideoView into the top-slot-only desktop
     * mode and suppresses onVideoCountChanged in removeVideoView.
     */
    private boolean isDesktopShowing;

    private PercentRelativeLayout videoPool;

    private VideoControlButton btnTop;
    private VideoControlButton btnBottom;

    private MeetingFragment meetingFragment;
    private Context context;

    /**
     * Finds the two control buttons, wires their callbacks, measures the display and creates both
     * slots plus the desktop view. The slots differ only in their container and in the last
     * constructor flag.
     */
    public ViewManager(final Context context, final MeetingFragment meetingFragment, RelativeLayout mediaContainer, RelativeLayout videoTop, RelativeLayout videoBottom) {
        this.meetingFragment = meetingFragment;
        this.videoPool = (PercentRelativeLayout) mediaContainer.findViewById(R.id.video_pool);
        this.context = context;

        btnTop = (VideoControlButton) videoTop.findViewById(R.id.btn_top_video);
        btnBottom = (VideoControlButton) videoBottom.findViewById(R.id.btn_bottom_video);

        btnTop.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, top");
                toggleCamera();
            }

            // Closing is refused with a toast while sync is on, so nothing changes locally.
            // Otherwise the slot's user is removed, and the fragment is told through
            // setVideoHandled when the slot reports a main-speaker role, checked after the
            // removal.
            @Override
            public void onCloseVideoClicked() {
                if (SyncService.get().isSyncOn()) {
                    QsToast.show(meetingFragment.getActivity(), TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopview));
                } else {
                    removeVideoView(topVideoView.getUserId());
                    if (topVideoView.isRoleMainSpeaker()) {
                        meetingFragment.setVideoHandled();
                    }
                }
            }
        });

        // Mirrors the top button's handlers but acts on the bottom slot. Both toggle buttons call
        // the same toggleCamera, which finds the slot holding the user's own id by itself.
        btnBottom.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, bottom");
                toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                if (SyncService.get().isSyncOn()) {
                    QsToast.show(meetingFragment.getActivity(), TangSdkApp.getAppContext().getString(R.string.gnet_sync_stopview));
                } else {
                    removeVideoView(bottomVideoView.getUserId());
                    if (bottomVideoView.isRoleMainSpeaker()) {
                        meetingFragment.setVideoHandled();
                    }
                }
            }
        });

        // The metrics are the default display's pixel size in whatever orientation the device has
        // at construction time.
        WindowManager ws = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        ws.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // For example, 1080 by 1920 pixels gives 1080 / 1920 = 0.5625; the float casts avoid the
        // integer division that would give 0.
        whRatio = (float) screenWidth / (float) screenHeight;

        // Both slots draw into the same videoPool, and each also gets its own row container, whose
        // button was found above.
        topVideoView = new VideoView(context, this, videoPool, videoTop, false);
        topVideoView.setOnTouchEventListener(this);
        bottomVideoView = new VideoView(context, this, videoPool, videoBottom, true);
        bottomVideoView.setOnTouchEventListener(this);

        desktopView = new DesktopView(context, this, mediaContainer);
    }

    @Override
    public void setUserListPresenter(UserListContract.Presenter userListPresenter) {
        this.userListPresenter = userListPresenter;
    }

    @Override
    public void onDesktopShared(boolean sharing) {
        // Set before the videos are stopped. That way, the removals made by stopAllVideoSync skip
        // onVideoCountChanged, and a last removal re-shows the desktop instead of locking the
        // orientation to portrait.
        isDesktopShowing = sharing;
        if (sharing) {
            if (videoCount > 0) {
                // In sync, videos are removed one by one through the normal path. Otherwise
                // stopAllVideoWithoutSettingId records the stopped ids in videoListWithDesktop so
                // they can be restored later.
                if (SyncService.get().isSyncOn()) {
                    stopAllVideoSync();
                } else {
                    stopAllVideoWithoutSettingId(true);
                }
            }
            desktopView.showDesktopView(3);
            desktopView.startViewDesktop();
            // videoCount here is the count after stopping, which is 0 whenever videos were
            // stopped.
            meetingFragment.onDesktopShowingChanged(true, videoCount);
        } else {
            desktopView.stopView();
            // Desktop mode only uses the top slot, so any video still showing is there and gets
            // the single-view type back.
            if (videoCount != 0) {
                topVideoView.showView(3);
            }
            meetingFragment.onDesktopShowingChanged(false, videoCount);
            // Reset after the fragment callback, so the kept ids can still be read through
            // getVideoListWithDesktop during onDesktopShowingChanged.
            videoListWithDesktop = new long[] {-1, -1, -1, -1};
        }
    }

    @Override
    public long[] getVideoListWithDesktop() {
        return videoListWithDesktop;
    }

    @Override
    public void setVideoListWithDesktop(long[] videoListWithDesktop) {
        this.videoListWithDesktop = videoListWithDesktop;
    }

    @Override
    public void startViewDesktop() {
        desktopView.showView();
    }

    @Override
    public long[] stopAllVideoWithoutSettingId(boolean stopShare) {
        long[] ids = new long[] {-1, -1};
        if(topVideoView.isVisible()) {
            topVideoView.hide();
            ids[0] = topVideoView.getUserId();
            topVideoView.stopView(stopShare);
        }
        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView(stopShare);
        }
        boolean hasMainSpeaker = false;
        boolean hasMySelf = false;
        long speakerId = userListPresenter.getMainSpeakerUserId();
        long speakerBoxId = userListPresenter.getMainSpeakerBoxUserId();
        // Any positive id matching the main speaker or the speaker box goes to index 0, and the
        // user's own id goes to index 1. One id can land in both.
        for (long id : ids) {
            if (id > 0 && (id == speakerId || id == speakerBoxId)) {
                videoListWithDesktop[0] = id;
                hasMainSpeaker = true;
            }
            if (id > 0 && id == userListPresenter.getMySelf().getUserId()) {
                videoListWithDesktop[1] = id;
                hasMySelf = true;
            }
        }
        // With exactly one of the two roles found and two videos, the remaining id goes to index
        // 2. For example, with top 7 (self) and bottom 9: index 1 becomes 7, and since ids[0]
        // equals it, ids[1] (9) goes to index 2.
        if (!(hasMainSpeaker && hasMySelf)) {
            if ((hasMainSpeaker && !hasMySelf) || (!hasMainSpeaker && hasMySelf)) {
                if (videoCount == 2) {
                    videoListWithDesktop[2] = ids[0] != videoListWithDesktop[0] && ids[0] != videoListWithDesktop[1] ? ids[0] : ids[1];
                }
            } else {
                // With neither role found, a lone video's positive id goes to index 2. With two
                // videos, replaceView's id goes to index 2 and the other to index 3.
                if (videoCount == 1) {
                    videoListWithDesktop[2] = ids[0] > 0 ? ids[0] : ids[1];
                } else {
                    if (topVideoView == replaceView) {
                        videoListWithDesktop[2] = ids[0];
                        videoListWithDesktop[3] = ids[1];
                    } else {
                        videoListWithDesktop[2] = ids[1];
                        videoListWithDesktop[3] = ids[0];
                    }
                }
            }
        }
        // Reset only after the branches above, because they read the count from before the stop.
        videoCount = 0;
        meetingFragment.updateVideoBtns(new VideoBtnCtrlEvent(4, -1, 2));
        return ids;
    }

    @Override
    public long[] stopAllVideo() {
        long[] ids = new long[] {-1, -1};
        if(topVideoView.isVisible()) {
            topVideoView.hide();
            ids[0] = topVideoView.getUserId();
            topVideoView.stopView();
        }
        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView();
        }
        videoCount = 0;
        meetingFragment.updateVideoBtns(new VideoBtnCtrlEvent(4, -1, 2));
        LogUtil.i(TAG, "---> stop all video : " + Arrays.toString(ids));

        return ids;
    }

    @Override
    public long[] stopVideoSync() {
        long[] ids = new long[] {-1, -1};
        if(topVideoView.isVisible()) {
            topVideoView.hide();
            ids[0] = topVideoView.getUserId();
            topVideoView.stopView(false);
        }
        if (bottomVideoView.isVisible()) {
            bottomVideoView.hide();
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.stopView(false);
        }
        videoCount = 0;
        meetingFragment.updateVideoBtns(new VideoBtnCtrlEvent(4, -1, 2));
        LogUtil.i(TAG, "---> stop all video : " + Arrays.toString(ids));

        return ids;
    }

    @Override
    public void shareMyVideo(boolean showTip) {
        LogUtil.i(TAG, "--> viewManager shareMyVideo");
        showVideoView(meetingFragment.getMyself().getUserId());
        if (showTip && (currentOrientation == 1 || currentOrientation == 2)
                && userListPresenter.hasBoxOrPC()) {
            meetingFragment.showRotateAlert();
        }
    }

    @Override
    public void stopMyVideo() {
        LogUtil.i(TAG, "--> viewManager stopMyVideo");
        removeVideoView(meetingFragment.getMyself().getUserId());
    }

    private void changeReplaceView() {
        if (replaceView == topVideoView) {
            replaceView = bottomVideoView;
        } else {
            replaceView = topVideoView;
        }
    }
    /**
     * Used by showSyncVideos; it passes false as stopShare to every stopView this call triggers.
     */
    public void showSyncVideoView(long userId) {
        showVideoView(userId, false);
    }
    /**
     * 显示视频会议
     * 1. 如果当前是没有共享屏幕，就按现在的显示方式显示
     * 2. 如果当前有共享屏幕，就按当前只有一个桌面共享的方式
     */
    @Override
    public void showVideoView(long userId) {
        // The public entry always passes true for stopShare.
        showVideoView(userId, true);
    }

    public void showVideoView(long userId, boolean stopShare) {
        LogUtil.i(TAG, "view manager, show video : " + userId);
        // A user already in either slot is ignored, and preCount is captured first so the fragment
        // can be told the before and after counts.
        if (userId != topVideoView.getUserId() && userId != bottomVideoView.getUserId()) {
            int preCount = videoCount;
            // Only a share that is not the user's own switches to the top-slot overlay mode. While
            // the user shares their own desktop, the normal two-slot layout is used.
            if (isDesktopShowing && !MainBusiness.getInstance().isMyDesktopSharing()) {
                topVideoView.setOrientation(currentOrientation);
                showVideoViewWithDesktopSharing(userId, stopShare);
            } else {
                // The user is only read when both slots are full and sync is off; a user the
                // presenter doesn't know yet counts as no main speaker.
                CbTangUser user = userListPresenter.getUserById(userId);
                topVideoView.setOrientation(currentOrientation);
                bottomVideoView.setOrientation(currentOrientation);
                // The first video always goes into the top slot as the lone view (type 3), becomes
                // replaceView, and unlocks the activity to sensor orientation.
                if(videoCount == 0) {
                    videoCount++;
                    topVideoView.showView(3, userId);
                    replaceView = topVideoView;
                    topVideoView.startView();
                    meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (videoCount == 1) {
                    videoCount++;
                    VideoView showView;
                    if(topVideoView.isVisible()) {
                        //顶部显示
                        replaceView = topVideoView;
                        showView = bottomVideoView;
                    } else {
                        //底部显示
                        replaceView = bottomVideoView;
                        showView = topVideoView;
                    }
                    showView.showView(2, userId);
                    replaceView.showView(2);
                    showView.startView();
                } else if (videoCount == 2) {
                    // In sync, replaceView is used as it stands and is not flipped afterwards.
                    // showSyncVideos sets it beforehand to the slot whose user is leaving.
                    if (SyncService.get().isSyncOn()) {
                        replaceView.stopView(stopShare);
                        replaceView.setUserId(userId);
                        replaceView.startView();
                    } else {
                        // When the new user is a main speaker, the slot showing the user's own id
                        // is kept and the other slot is overwritten. If neither slot shows the
                        // user, the current replaceView is used. Afterwards replaceView points at
                        // the slot that was not just filled.
                        long myUserId = MainBusiness.getInstance().getconfMyUserId();
                        if (user != null && user.isRoleMainSpeaker()) {
                            if (myUserId == topVideoView.getUserId()) {
                                replaceView = bottomVideoView;
                            } else if (myUserId == bottomVideoView.getUserId()) {
                                replaceView = topVideoView;
                            }
                            replaceView.stopView(stopShare);
                            replaceView.setUserId(userId);
                            replaceView.startView();
                            if (replaceView == topVideoView) {
                                replaceView = bottomVideoView;
                            } else {
                                replaceView = topVideoView;
                            }
                        } else {
                            // For any other arrival, a slot showing a main speaker is kept first,
                            // then a slot showing the user's own id. If neither applies,
                            // replaceView is overwritten and then flipped, so arrivals alternate:
                            // with top A, bottom B and replaceView top, C replaces A and D then
                            // replaces B.
                            boolean needChangeReplaceView = false;
                            if (topVideoView.isRoleMainSpeaker() || bottomVideoView.isRoleMainSpeaker()) {
                                if (topVideoView.isRoleMainSpeaker()) {
                                    replaceView = bottomVideoView;
                                } else if (bottomVideoView.isRoleMainSpeaker()) {
                                    replaceView = topVideoView;
                                }
                            } else {
                                if (topVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                                    replaceView = bottomVideoView;
                                } else if(bottomVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                                    replaceView = topVideoView;
                                } else {
                                    needChangeReplaceView = true;
                                }
                            }
                            replaceView.stopView(stopShare);
                            replaceView.setUserId(userId);
                            replaceView.startView();
                            // A slot shown as type 1 is brought to the front as an overlay again
                            // after its restart.
                            if (replaceView.getShowingType() == 1) {
                                replaceView.bringToFrontOverlay();
                            }
                            if (needChangeReplaceView) {
                                changeReplaceView();
                            }
                        }
                    }
                }

                // Fires even when the count did not change, for example 2 to 2 after a
                // replacement.
                meetingFragment.onVideoCountChanged(preCount, videoCount);
            }
        } else {
            LogUtil.i(TAG, "view manager, video is showing, return : " + userId);
        }
    }

    private void showVideoViewWithDesktopSharing(long userId) {
        showVideoViewWithDesktopSharing(userId, true);
    }

    /**
     * Only the top slot is used, as type 1 over a desktop of type 3. With one video already
     * showing, the top slot is restarted with the new user and the count stays at 1. With two,
     * nothing is shown, but the user's kept id is still cleared.
     */
    private void showVideoViewWithDesktopSharing(long userId, boolean stopShare) {
        if(videoCount == 0) {
            videoCount++;

            desktopView.showDesktopView(3);
            topVideoView.showView(1, userId);

            topVideoView.startView();

            replaceView = topVideoView;
        } else if (videoCount == 1) {
            topVideoView.stopView(stopShare);
            topVideoView.setUserId(userId);
            topVideoView.showView(1);
            topVideoView.startView();
        }
        updateVideListWithDesktop(userId);
    }


    /**
     * A linear search over the four entries that clears only the first match to -1. With no match
     * the array is unchanged.
     */
    private void updateVideListWithDesktop(long userId) {
        int index = -1;
        for (int i = 0; i < 4; i++) {
            if (videoListWithDesktop[i] == userId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            videoListWithDesktop[index] = -1;
        }
    }

    public void stopPreviewMyVideo() {
        // Passes false for stopShare. If the user's own id is in neither slot, removeVideoView
        // falls through to stopVideoShare for it instead.
        removeVideoView(MainBusiness.getInstance().getconfMyUserId(), false);
    }

    /**
     * 关闭视频会议
     * 先更新videoCount，再更新显示模式和replaceView，最后在没有桌面共享时调用onVideoCountChanged
     */
    @Override
    public void removeVideoView(long userId) {
        removeVideoView(userId, true);
    }

    @Override
    public void removeVideoView(long userId, boolean stopShare) {
        LogUtil.i(TAG, "view manager, remove video : " + userId);
        int preCount = videoCount;
        if (topVideoView.getUserId() == userId || bottomVideoView.getUserId() == userId) {
            if(videoCount == 0) {
                return;
            } else if (videoCount == 1) {
                // With one video, removal only happens if replaceView holds the user. The show and
                // remove paths leave the lone occupied slot as replaceView. The cleared slot then
                // returns the screen to the desktop, or locks it to portrait when no desktop is
                // shown.
                if(replaceView.getUserId() == userId) {
                    videoCount--;
                    replaceView.showView(0);
                    replaceView.stopView(stopShare);
                    if (isDesktopShowing) {
                        desktopView.showDesktopView(3);
                    } else {
                        meetingFragment.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else if (videoCount == 2) {
                // With two videos, replaceView ends up as whichever slot remains, and that slot
                // gets type 3. For example, with replaceView on top holding user 4, removing 4
                // clears the top slot and makes the bottom slot the lone replaceView.
                videoCount--;
                if(replaceView.getUserId() == userId) {
                    replaceView.showView(0);
                    replaceView.stopView(stopShare);
                    if (replaceView == topVideoView) {
                        bottomVideoView.showView(3);
                        replaceView = bottomVideoView;
                    } else {
                        topVideoView.showView(3);
                        replaceView = topVideoView;
                    }
                } else {
                    replaceView.showView(3);
                    if (replaceView == topVideoView) {
                        bottomVideoView.showView(0);
                        bottomVideoView.stopView(stopShare);
                    } else {
                        topVideoView.showView(0);
                        topVideoView.stopView(stopShare);
                    }
                }
            }

            if (!isDesktopShowing) {
                meetingFragment.onVideoCountChanged(preCount, videoCount);
            }
        } else {
            // A user in neither slot who is the user themself still has the share stopped in
            // MainBusiness, so the share ends even without a visible slot.
            if (userId == MainBusiness.getInstance().getconfMyUserId()) {
                MainBusiness.getInstance().stopVideoShare(userId);
            }
        }
    }

    @Override
    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public void showVideo(long userId) {
        if(topVideoView.getUserId() == userId) {
            topVideoView.showVideo();
        } else if (bottomVideoView.getUserId() == userId) {
            bottomVideoView.showVideo();
        }
    }

    /**
     * The ratio and the two sizes below are pixel values from construction time.
     */
    public float getWhRatio() {
        return whRatio;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public boolean isDesktopShowing() {
        return isDesktopShowing;
    }

    /**
     * The desktop is only told while a share is showing, but both slots are told whatever their
     * visibility.
     */
    public void onBarVisibleChanged(boolean visible) {
        if (isDesktopShowing) {
            desktopView.onBarVisisbleChanged(visible);
        }
        topVideoView.onBarVisisbleChanged(visible);
        bottomVideoView.onBarVisisbleChanged(visible);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        LogUtil.i(TAG, "--> orientation changed:" + orientation);

        // Stored first so later show and toggle calls reuse it.
        currentOrientation = orientation;

        // When a slot is full screen, the other slot is notified first and the full-screen one
        // last, whether or not it is visible. When the desktop is full screen, the bottom slot is
        // not notified at all.
        if (topVideoView.isFullScreen()) {
            bottomVideoView.onOrientationChanged(orientation, false);
            topVideoView.onOrientationChanged(orientation, false);
        } else if (bottomVideoView.isFullScreen()) {
            topVideoView.onOrientationChanged(orientation, false);
            bottomVideoView.onOrientationChanged(orientation, false);
        } else if (desktopView.isFullScreen()) {
            topVideoView.onOrientationChanged(orientation, false);
            desktopView.onOrientationChanged(orientation);
        } else {
            // Only visible slots are notified in this case, and then their stacking order is
            // restored.
            if (topVideoView.isVisible()) {
                topVideoView.onOrientationChanged(orientation, false);
            }
            if (bottomVideoView.isVisible()) {
                bottomVideoView.onOrientationChanged(orientation, false);
            }
            updateZOrder();
        }

        //修改desktop的方向
        if(isDesktopShowing) {
            // When the desktop was full screen, it is notified a second time here, after the
            // branch above.
            desktopView.onOrientationChanged(orientation);
            if (desktopView.getShowingType() == 1) {
                desktopView.bringToFront();
            }
        }
    }

    /**
     * Raises every slot shown as type 1. If both are, the bottom slot ends up in front because it
     * is raised last.
     */
    private void updateZOrder() {
        if (topVideoView.getShowingType() == 1) {
            topVideoView.bringToFront();
        }

        if (bottomVideoView.getShowingType() == 1) {
            bottomVideoView.bringToFront();
        }
    }

    /**
     * Flips between 1 and 0, switches the shared camera for the user's own id, and restarts the
     * preview. The preview restarts on the top slot's surface when that slot holds the user; in
     * any other case it uses the bottom slot's surface.
     */
    public void toggleCamera() {
        if (currentCamera == 1) {
            currentCamera = 0;
        } else {
            currentCamera = 1;
        }
        LogUtil.i(TAG, "--> toggle camera" + currentCamera);
        long userId = MainBusiness.getInstance().getconfMyUserId();
        MainBusiness.getInstance().changeShareCamera(userId, currentCamera);
        MainBusiness.getInstance().stopVideoPreview();
        if (topVideoView.getUserId() == userId) {
            MainBusiness.getInstance().startVideoPreview(currentCamera, topVideoView.getSurfaceView(), 2);
            topVideoView.onOrientationChanged(currentOrientation, true);
        } else {
            MainBusiness.getInstance().startVideoPreview(currentCamera, bottomVideoView.getSurfaceView(), 2);
            bottomVideoView.onOrientationChanged(currentOrientation, true);
        }
    }

    /**
     * Passes a slot's view-status change up to the fragment unchanged.
     */
    public void onViewStatusChanged(long userId, boolean view) {
        meetingFragment.onViewStatusChanged(userId, view);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Delegates to the presenter, which must already be set; it may return null for an unknown
     * user.
     */
    public CbTangUser getUserById(long userId) {
        return userListPresenter.getUserById(userId);
    }

    @Override
    public boolean onTopViewClicked() {
        meetingFragment.toggleBar();
        return true;
    }

    @Override
    public void onTopViewDoubleClicked() {
        LogUtil.i(TAG, "top video max button clicked");
        // While sync is on, only a main speaker may change the layout. Nothing happens unless both
        // slots are counted.
        if (SyncService.get().isSyncOn() && !userListPresenter.getMySelf().isRoleMainSpeaker()) {
            LogUtil.i(TAG, "sync on, button clicked disabled");
            return;
        }
        if(videoCount == 2) {
            // Three cases: a maximized top slot goes back to the split layout (type 2), and so
            // does a top slot shown as type 1, which also sets the desktop to type 2. Otherwise
            // the top slot becomes type 3 and the bottom slot and desktop become front overlays
            // (type 1).
            if (topVideoView.isShowingMax()) {
                topVideoView.showView(2);
                if (bottomVideoView.isVisible()) {
                    bottomVideoView.showView(2);
                }
            } else {
                if (topVideoView.getShowingType() == 1) {
                    if (bottomVideoView.isVisible()) {
                        bottomVideoView.showView(2);
                    }
                    topVideoView.showView(2);
                    if (isDesktopShowing) {
                        desktopView.showDesktopView(2);
                    }
                } else {
                    topVideoView.showView(3);
                    if (bottomVideoView.isVisible()) {
                        bottomVideoView.showView(1);
                        bottomVideoView.bringToFrontOverlay();
                    }
                    if (isDesktopShowing) {
                        desktopView.showDesktopView(1);
                        desktopView.bringToFront();
                    }
                }
            }
            // Sends the new layout; sendSyncMessage itself does nothing unless sync is on and the
            // user is a main speaker.
            sendSyncMessage();
        }
    }

    @Override
    public boolean onBottomViewClicked() {
        meetingFragment.toggleBar();
        return true;
    }

    @Override
    public void onBottomViewDoubleClicked() {
        LogUtil.i(TAG, "bottom video max button clicked");
        if (SyncService.get().isSyncOn() && !userListPresenter.getMySelf().isRoleMainSpeaker()) {
            LogUtil.i(TAG, "sync on, button clicked disabled");
            return;
        }
        if(videoCount == 2) {
            if (bottomVideoView.isShowingMax()) {
                bottomVideoView.showView(2);
                if(topVideoView.isVisible()) {
                    topVideoView.showView(2);
                }
            } else {
                if (bottomVideoView.getShowingType() == 1) {
                    if(topVideoView.isVisible()) {
                        topVideoView.showView(2);
                    }
                    bottomVideoView.showView(2);
                } else {
                    bottomVideoView.showView(3);
                    if(topVideoView.isVisible()) {
                        topVideoView.showView(1);
                        topVideoView.bringToFrontOverlay();
                    }
                }
            }
            sendSyncMessage();
        }
    }

    @Override
    public void sendSyncMessage() {
        CbTangUser mySelf = MainBusiness.getInstance().getconfMyUser();
        // Only a main speaker with sync on broadcasts; a null own user from MainBusiness sends
        // nothing.
        if (SyncService.get().isSyncOn() && mySelf != null && mySelf.isRoleMainSpeaker()) {
            List<Long> videos = new ArrayList<>();
            int layout = 1;
            long currentId;
            // With two videos and one slot of type 3, the layout is 2 and the current id is that
            // slot's user, checking top first. Both slot ids are listed.
            if (videoCount == 2 && (topVideoView.getShowingType() == 3 || bottomVideoView.getShowingType() == 3)) {
                layout = 2;
                if (topVideoView.getShowingType() == 3) {
                    currentId = topVideoView.getUserId();
                } else {
                    currentId = bottomVideoView.getUserId();
                }
                videos.add(topVideoView.getUserId());
                videos.add(bottomVideoView.getUserId());
            } else {
                // Otherwise the layout is 1, and only positive ids are listed. The current id
                // prefers a slot showing the same account as the user (top first), then top, then
                // bottom, else -1. For example, top 9 and bottom 7 on the user's account give [9,
                // 7] with current 7.
                long topVideoId = topVideoView.getUserId();
                long bottomVideoId = bottomVideoView.getUserId();
                if (topVideoId > 0 && userListPresenter.isSameAccountUser(mySelf.getUserId(), topVideoId)) {
                    currentId = topVideoId;
                } else if (bottomVideoId > 0 && userListPresenter.isSameAccountUser(mySelf.getUserId(), bottomVideoId)) {
                    currentId = bottomVideoId;
                } else if (topVideoId > 0) {
                    currentId = topVideoId;
                } else if (bottomVideoId > 0) {
                    currentId = bottomVideoId;
                } else {
                    currentId = -1L;
                }
                if (topVideoId > 0) {
                    videos.add(topVideoId);
                }
                if (bottomVideoId > 0) {
                    videos.add(bottomVideoId);
                }
            }

            // While the user shares their own desktop, the layout is forced to 2 and the current
            // id to the user's own id, whatever was chosen above.
            if (MainBusiness.getInstance().isMyDesktopSharing()) {
                layout = 2;
                currentId = MainBusiness.getInstance().getconfMyUserId();
            }

            SyncService.get().sendSyncMessage(MainBusiness.getInstance().isMyDesktopSharing(), videos, layout, currentId);
        }
    }

    @Override
    public long[] getShowingVideoIds() {
        // Top then bottom, with -1 for a hidden slot whatever id that slot still holds.
        long[] ids = new long[] {-1, -1};
        if(topVideoView.isVisible()) {
            ids[0] = topVideoView.getUserId();
        }
        if (bottomVideoView.isVisible()) {
            ids[1] = bottomVideoView.getUserId();
        }
        return ids;
    }

    private int getCurrentLayout() {
        // Gives 1 only when two videos are counted and neither slot is maximized, and 2 in every
        // other case, including zero or one video.
        return videoCount >= 2 && (!topVideoView.isShowingMax() && !bottomVideoView.isShowingMax()) ? 1 : 2;
    }

    /**
     * The ids are collected before any removal, because each removal changes the slots' types and
     * replaceView. The user's own id is removed with stopShare false, and every other id with
     * stopShare true.
     */
    private void stopAllVideoSync() {
        List<Long> videos = new ArrayList<>();

        if(topVideoView.isVisible()) {
            long userId = topVideoView.getUserId();
            if (userId > 0) {
                videos.add(userId);
            }
        }
        if (bottomVideoView.isVisible()) {
            long userId = bottomVideoView.getUserId();
            if (userId > 0) {
                videos.add(userId);
            }
        }
        for (long userId : videos) {
            if (userId == MainBusiness.getInstance().getconfMyUserId()) {
                stopPreviewMyVideo();
            } else {
                removeVideoView(userId);
            }
        }
    }

    @Override
    public void showSyncVideos(List<Long> videoIds) {
        long[] showingVideos = getShowingVideoIds();
        StringBuffer sb = new StringBuffer();
        sb.append("--> showing:").append(showingVideos[0]).append(", ").append(showingVideos[1])
                .append("; sync videos:").append(videoIds.toString());
        LogUtil.i("ViewManager", sb.toString());

        // An empty list stops every video. The list is also written to below, so callers must pass
        // a mutable list.
        if (videoIds.size() == 0) {
            stopAllVideoSync();
        } else {
            SyncMediaData current = SyncService.get().getCurrentSyncMedia();
            // In layout 2, a current video missing from the list replaces the list's last entry.
            // For example, [4, 6] with current 8 becomes [4, 8], and [4] becomes [8].
            if (SyncService.get().getCurrentLayout() == 2 && current != null && current.isVideo()) {
                if (!videoIds.contains(current.getUserid())) {
                    if (videoIds.size() == 2) {
                        videoIds.set(1, current.getUserid());
                    } else if (videoIds.size() == 1) {
                        videoIds.set(0, current.getUserid());
                    }
                }
            }

            // For a single id: if neither shown id is in the list, everything is stopped and the
            // id is shown fresh. Otherwise the slot that doesn't hold it is removed with stopShare
            // false.
            if (videoIds.size() == 1) {
                long videoId = videoIds.get(0);
                if (!videoIds.contains(showingVideos[0]) && !videoIds.contains(showingVideos[1])) {
                    stopAllVideoSync();
                    showSyncVideoView(videoId);
                } else {
                    if (topVideoView.isVisible() && topVideoView.getUserId() == videoId) {
                        removeVideoView(bottomVideoView.getUserId(), false);
                    } else if( bottomVideoView.isVisible() && bottomVideoView.getUserId() == videoId) {
                        removeVideoView(topVideoView.getUserId(), false);
                    }
                }
            } else {
                // Each shown id that stays in the list lowers count, and replaceIndex points at
                // the other slot. For example, showing [4, 5] with list [4, 6] leaves count 1 and
                // replaceIndex 1, so replaceView becomes the slot holding 5, which is what 6
                // replaces.
                int count = videoCount;
                int replaceIndex = -1;
                if (count == 2) {
                    if (showingVideos[0] > 0 && videoIds.contains(showingVideos[0])) {
                        replaceIndex = 1;
                        count--;
                    }
                    if (showingVideos[1] > 0 && videoIds.contains(showingVideos[1])) {
                        replaceIndex = 0;
                        count--;
                    }
                    if (count == 1) {
                        if (topVideoView.getUserId() == showingVideos[replaceIndex]) {
                            replaceView = topVideoView;
                        }
                        if (bottomVideoView.getUserId() == showingVideos[replaceIndex]) {
                            replaceView = bottomVideoView;
                        }
                    } else if (count == 2) {
                        stopAllVideoSync();
                    }
                }
                // Ids already showing are ignored by showVideoView; new ones fill empty slots
                // first, then replaceView through the sync path.
                for (long id : videoIds) {
                    showSyncVideoView(id);
                }

                int layout = getCurrentLayout();
                int syncLayout = SyncService.get().getCurrentLayout();
                // A synced layout 1 that differs locally resets both slots to type 2, without
                // checking whether either slot is visible.
                if (syncLayout == 1 && layout != syncLayout) {
                    topVideoView.showView(2);
                    bottomVideoView.showView(2);
                } else if (syncLayout == 2) {
                    // In layout 2, the slot holding the current video becomes type 3 with the
                    // other slot as a front overlay, unless it is already maximized. Without a
                    // current video, two slots fall back to type 2.
                    if (current != null && current.isVideo()) {
                        if (current.getUserid() == topVideoView.getUserId()) {
                            if (!topVideoView.isShowingMax()) {
                                topVideoView.showView(3);
                                bottomVideoView.showView(1);
                                bottomVideoView.bringToFrontOverlay();
                            }
                        } else if (current.getUserid() == bottomVideoView.getUserId() && !bottomVideoView.isShowingMax()){
                            topVideoView.showView(1);
                            bottomVideoView.showView(3);
                            topVideoView.bringToFrontOverlay();
                        }
                    } else if (videoCount == 2) {
                        topVideoView.showView(2);
                        bottomVideoView.showView(2);
                    }
                }
            }
        }
    }

    @Override
    public void onMonitorStart() {
        // Only runs with sync off. It removes every shown video whose user is known, is not a main
        // speaker, and is not the user themself; a user the presenter returns null for is left
        // showing.
        if (!SyncService.get().isSyncOn()) {
            long[] videos = getShowingVideoIds();
            for (long id : videos) {
                CbTangUser user = getUserById(id);
                if (user != null && !user.isRoleMainSpeaker()
                        && id != MainBusiness.getInstance().getconfMyUserId()) {
                    removeVideoView(id);
                }
            }
        }
    }

    @Override
    public int getCurrentCamera() {
        return currentCamera;
    }

    @Override
    public void setCurrentCamera(int currentCamera) {
        this.currentCamera = currentCamera;
    }
}
