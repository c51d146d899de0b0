package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * A button of the meeting's bottom bar: an icon over a label. Every item shows one of the states
 * of STATE; the subclass decides the icon and label of each state in updateView.
 */
public abstract class BottomMenuItem extends LinearLayout {

    /**
     * States of the bottom bar items. ON/OFF: the function is on or off (video, share, raised
     * hand), NONE: not available, ENABLE/DISABLE: usable or greyed, VOIP/PSTN: the audio way,
     * *_MUTE_ON/*_MUTE_OFF: muted or not, by VoIP or by phone.
     */
    public enum STATE {
        NONE, ON, OFF, ENABLE, DISABLE, VOIP, PSTN, VOIP_MUTE_ON, VOIP_MUTE_OFF, PSTN_MUTE_ON, PSTN_MUTE_OFF
    }

    protected ImageView iconView;
    protected TextView labelView;
    protected STATE state = STATE.NONE;

    public BottomMenuItem(Context context) {
        this(context, null);
    }

    public BottomMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int iconSize = CommonUtil.getPixelFromDp(context, 32);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateView(state);
    }

    public void setState(STATE state) {
        this.state = state;
        updateView(state);
    }

    /**
     * Shows the icon and label of the state.
     */
    protected abstract void updateView(STATE state);

    protected void show(int iconRes, String label, boolean enabled) {
        iconView.setImageResource(iconRes);
        labelView.setText(label);
        setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
