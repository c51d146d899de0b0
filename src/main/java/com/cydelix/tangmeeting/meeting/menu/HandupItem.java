package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Hand-up button. ON: the hand is raised, OFF: not raised; ENABLE and DISABLE make it usable or
 * grey it (no audio) and keep the hand state, which getPreState returns.
 */
public class HandupItem extends BottomMenuItem {
    private static final String LABEL = "举手";

    // no initialisers: the base constructor already calls updateView
    private STATE handState;
    private boolean disabled;

    public HandupItem(Context context) {
        super(context);
    }

    public HandupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The hand state (ON or OFF) kept across ENABLE and DISABLE.
     */
    public STATE getPreState() {
        return handState == null ? STATE.OFF : handState;
    }

    @Override
    protected void updateView(STATE state) {
        if (state == STATE.ON || state == STATE.OFF) {
            handState = state;
            disabled = false;
        } else if (state == STATE.ENABLE) {
            disabled = false;
        } else if (state == STATE.DISABLE) {
            disabled = true;
        }
        show(getPreState() == STATE.ON ? R.drawable.gnet_ic_handup_speak : R.drawable.gnet_ic_handup, LABEL, !disabled);
    }
}
