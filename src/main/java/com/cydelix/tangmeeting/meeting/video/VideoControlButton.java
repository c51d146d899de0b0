/*
 * Provides a small video overlay with two mutually exclusive buttons, one to toggle the camera and
 * one to close the video. setState picks which button is visible and shows or hides the whole
 * overlay. Clicks are passed to an optional ClickListener, and the user id is only stored for
 * callers to read back.
 */
package com.cydelix.tangmeeting.meeting.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydelix.tangmeeting.R;

public class VideoControlButton extends LinearLayout {

    public static final int STATE_CAMERA = 1;
    public static final int STATE_CLOSE = 2;
    public static final int STATE_GONE = 4;

    private View btnToggleCamer;
    private View btnCloseVideo;

    /**
     * -1 means no state yet, so the first setState call always applies and isShowing reports false
     * until then.
     */
    private int currentState = -1;
    private long userId;
    private ClickListener clickListener;

    public VideoControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.gnet_layout_video_control_btns, this);
        btnToggleCamer = root.findViewById(R.id.vc_toggle_camera);
        btnCloseVideo = root.findViewById(R.id.vc_close_video);

        // Both buttons start hidden, but the overlay itself stays visible until setState is
        // called.
        btnToggleCamer.setVisibility(GONE);
        btnCloseVideo.setVisibility(GONE);

        // A click without a listener set is ignored.
        btnToggleCamer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onToggleCameraClicked();
                }
            }
        });
        btnCloseVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCloseVideoClicked();
                }
            }
        });
    }

    public VideoControlButton(Context context) {
        this(context, null);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Repeating the current state returns early. A value other than the three constants changes no
     * view but is still stored as currentState.
     */
    public void setState(int state) {
        if (currentState == state) {
            return;
        }

        switch (state) {
            case STATE_CAMERA:
                btnToggleCamer.setVisibility(VISIBLE);
                btnCloseVideo.setVisibility(GONE);
                show();
                break;
            case STATE_CLOSE:
                btnToggleCamer.setVisibility(GONE);
                btnCloseVideo.setVisibility(VISIBLE);
                show();
                break;
            case STATE_GONE:
                btnToggleCamer.setVisibility(GONE);
                btnCloseVideo.setVisibility(GONE);
                hide();
                break;
        }

        currentState = state;
    }

    /**
     * Tracks only setState, so direct show or hide calls do not change the result.
     */
    public boolean isShowing() {
        return currentState > -1 && currentState != STATE_GONE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public interface ClickListener {
        void onToggleCameraClicked();
        void onCloseVideoClicked();
    }
}
