package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Own camera button: ON while the camera is shared, OFF when it may be shared, NONE when the user
 * has no right to share video (greyed, a click explains why).
 */
public class VideoItem extends BottomMenuItem {
    private static final String LABEL = "视频";

    public VideoItem(Context context) {
        super(context);
    }

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateView(STATE state) {
        if (state == STATE.ON) {
            show(R.drawable.tangsdk_btn_video_switch_pressed, LABEL, true);
        } else if (state == STATE.OFF) {
            show(R.drawable.tangsdk_btn_video_switch_normal, LABEL, true);
        } else {
            // stays clickable: the click tells the user that sharing video is not allowed
            show(R.drawable.tangsdk_btn_video_switch_disabled, LABEL, true);
            setAlpha(0.4f);
        }
    }
}
