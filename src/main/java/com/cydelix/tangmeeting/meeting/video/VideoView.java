package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;

import org.webrtc.videoengine.ViERenderer;

/**
 * One video slot of the meeting screen (top or bottom): the container view of the slot, the
 * surface the engine draws the user's video into, and the slot's control button. Showing types:
 * 0 hidden, 1 small window over the other slot, 2 half of the screen, 3 the whole screen. The
 * own video is the camera preview and is shared while shown; another user's video is viewed.
 */
public class VideoView {
    private static final String TAG = "tangphone";
    /** width of the small window, part of the screen width */
    private static final float SMALL_WINDOW_PART = 0.3f;

    private final Context context;
    private final ViewManager manager;
    private final ViewGroup videoPool;
    private final RelativeLayout container;
    private final boolean isBottom;
    private final FrameLayout videoFrame;
    private final ImageView loadingView;
    private final VideoControlButton controlButton;

    private SurfaceView surfaceView;
    private long userId = -1;
    private int showingType = 0;
    private int orientation = 1;
    private boolean barVisible = true;
    private OnTouchEventListener onTouchEventListener;

    /**
     * videoPool is the view the slots share; container is this slot's own view, holding its
     * control button.
     */
    public VideoView(Context context, ViewManager manager, ViewGroup videoPool, RelativeLayout container, boolean isBottom) {
        this.context = context;
        this.manager = manager;
        this.videoPool = videoPool;
        this.container = container;
        this.isBottom = isBottom;
        controlButton = (VideoControlButton) container.findViewById(isBottom ? R.id.btn_bottom_video : R.id.btn_top_video);

        videoFrame = new FrameLayout(context);
        videoFrame.setBackgroundColor(Color.BLACK);
        loadingView = new ImageView(context);
        loadingView.setImageResource(R.drawable.tangsdk_video_loading);
        videoFrame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        container.addView(videoFrame, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTouchEventListener == null) {
                    return false;
                }
                return VideoView.this.isBottom ? onTouchEventListener.onBottomViewClicked()
                        : onTouchEventListener.onTopViewClicked();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onTouchEventListener != null) {
                    if (VideoView.this.isBottom) {
                        onTouchEventListener.onBottomViewDoubleClicked();
                    } else {
                        onTouchEventListener.onTopViewDoubleClicked();
                    }
                }
                return true;
            }
        });
        videoFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        container.setVisibility(View.GONE);
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        onTouchEventListener = listener;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isRoleMainSpeaker() {
        CbTangUser user = userId > 0 ? manager.getUserById(userId) : null;
        return user != null && user.isRoleMainSpeaker();
    }

    public boolean isVisible() {
        return showingType != 0;
    }

    public int getShowingType() {
        return showingType;
    }

    public boolean isFullScreen() {
        return showingType == 3;
    }

    public boolean isShowingMax() {
        return showingType == 3;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void showView(int type, long userId) {
        this.userId = userId;
        showView(type);
    }

    /**
     * Lays the slot out for the showing type (0 hides it).
     */
    public void showView(int type) {
        showingType = type;
        if (type == 0) {
            container.setVisibility(View.GONE);
        } else {
            applyLayout(type);
            container.setVisibility(View.VISIBLE);
        }
        updateControls();
    }

    public void hide() {
        showingType = 0;
        container.setVisibility(View.GONE);
        updateControls();
    }

    /**
     * Draws the user's video into the slot: the own camera is previewed and shared, another user's
     * video is viewed.
     */
    public void startView() {
        if (userId <= 0) {
            return;
        }
        if (surfaceView == null) {
            surfaceView = ViERenderer.CreateRenderer(context, true);
            videoFrame.addView(surfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(View.VISIBLE);
        MainBusiness business = MainBusiness.getInstance();
        if (userId == business.getconfMyUserId()) {
            int camera = manager.getCurrentCamera();
            business.startVideoPreview(camera, surfaceView, 2);
            changeCameraOrientation();
            CbTangUser myself = business.getconfMyUser();
            if (myself != null && !myself.isVideoShare()) {
                business.startVideoShare(userId, camera, 640, 360);
            }
            // the own preview needs no data from the meeting
            loadingView.setVisibility(View.GONE);
        } else {
            int ret = business.startViewVideo(userId, surfaceView);
            LogUtil.i(TAG, "--> view video of " + userId + " return " + ret);
        }
        manager.onViewStatusChanged(userId, true);
        updateControls();
    }

    /**
     * The video data of the user has arrived.
     */
    public void showVideo() {
        loadingView.setVisibility(View.GONE);
    }

    public void stopView() {
        stopView(true);
    }

    /**
     * Stops drawing the user's video and frees the slot. For the own video, stopShare also stops
     * sharing the camera; otherwise only the preview stops.
     */
    public void stopView(boolean stopShare) {
        if (userId <= 0) {
            return;
        }
        long stoppedId = userId;
        MainBusiness business = MainBusiness.getInstance();
        if (stoppedId == business.getconfMyUserId()) {
            business.stopVideoPreview();
            if (stopShare) {
                business.stopVideoShare(stoppedId);
            }
        } else {
            business.stopViewVideo(stoppedId);
        }
        if (surfaceView != null) {
            videoFrame.removeView(surfaceView);
            surfaceView = null;
        }
        userId = -1;
        manager.onViewStatusChanged(stoppedId, false);
        updateControls();
    }

    public void bringToFront() {
        container.bringToFront();
    }

    /**
     * Raises the slot over the other one, its surface included.
     */
    public void bringToFrontOverlay() {
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(true);
        }
        container.bringToFront();
    }

    /**
     * cameraOnly: only the camera picture follows (after the preview restarted on another camera);
     * otherwise the slot is laid out again too.
     */
    public void onOrientationChanged(int orientation, boolean cameraOnly) {
        this.orientation = orientation;
        if (userId > 0 && userId == MainBusiness.getInstance().getconfMyUserId()) {
            changeCameraOrientation();
        }
        if (!cameraOnly && showingType != 0) {
            applyLayout(showingType);
        }
    }

    public void onBarVisisbleChanged(boolean visible) {
        barVisible = visible;
        updateControls();
    }

    private boolean isLandscape() {
        return orientation == 3 || orientation == 4;
    }

    /**
     * The camera picture turns with the device; sideways the two sides are swapped for the camera.
     */
    private void changeCameraOrientation() {
        int cameraOrientation = orientation;
        if (orientation == 3) {
            cameraOrientation = 4;
        } else if (orientation == 4) {
            cameraOrientation = 3;
        }
        MainBusiness.getInstance().changeCameraOrientation(cameraOrientation);
    }

    /**
     * The slot's place in the video pool; a parent other than a RelativeLayout only takes the size.
     */
    private void applyLayout(int type) {
        RelativeLayout.LayoutParams lp = layoutParams(type);
        ViewGroup.LayoutParams current = container.getLayoutParams();
        if (container.getParent() instanceof RelativeLayout || current == null) {
            container.setLayoutParams(lp);
        } else {
            current.width = lp.width;
            current.height = lp.height;
            container.setLayoutParams(current);
        }
    }

    private RelativeLayout.LayoutParams layoutParams(int type) {
        int width = manager.getScreenWidth();
        int height = manager.getScreenHeight();
        if (videoPool != null && videoPool.getWidth() > 0 && videoPool.getHeight() > 0) {
            width = videoPool.getWidth();
            height = videoPool.getHeight();
        }
        int screenWidth = isLandscape() ? Math.max(width, height) : Math.min(width, height);
        int screenHeight = isLandscape() ? Math.min(width, height) : Math.max(width, height);
        RelativeLayout.LayoutParams lp;
        if (type == 3) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (type == 2) {
            if (isLandscape()) {
                lp = new RelativeLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(isBottom ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2);
                lp.addRule(isBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else {
            // small window in a corner: the top slot at the top left, the bottom slot at the bottom right
            int smallWidth = (int) (screenWidth * SMALL_WINDOW_PART);
            float ratio = manager.getWhRatio() > 0 ? manager.getWhRatio() : 0.75f;
            int smallHeight = isLandscape() ? (int) (smallWidth * ratio) : (int) (smallWidth / ratio);
            lp = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
            lp.addRule(isBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(isBottom ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        }
        return lp;
    }

    /**
     * The control of a shown slot is its own button; a small window is too small for it, so the
     * meeting screen's corner button (top slot left, bottom slot right) stands in. Both are hidden
     * with the bars. The own video offers the camera switch, another user's the close button.
     */
    private void updateControls() {
        boolean shown = isVisible() && userId > 0 && barVisible;
        int state = userId > 0 && userId == MainBusiness.getInstance().getconfMyUserId()
                ? VideoControlButton.STATE_CAMERA : VideoControlButton.STATE_CLOSE;
        if (controlButton != null) {
            controlButton.setState(shown && showingType != 1 ? state : VideoControlButton.STATE_GONE);
        }
        EventBus.getDefault().post(new VideoBtnCtrlEvent(isBottom ? 2 : 1, userId,
                shown && showingType == 1 ? state : VideoControlButton.STATE_GONE));
    }

    /**
     * Taps on the two slots.
     */
    public interface OnTouchEventListener {
        boolean onTopViewClicked();

        void onTopViewDoubleClicked();

        boolean onBottomViewClicked();

        void onBottomViewDoubleClicked();
    }
}
