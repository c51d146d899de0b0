package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Desktop sharing button: ON while the own screen is shared, OFF otherwise.
 */
public class ShareItem extends BottomMenuItem {
    private static final String LABEL_START = "共享屏幕";
    private static final String LABEL_STOP = "停止共享";

    public ShareItem(Context context) {
        super(context);
    }

    public ShareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateView(STATE state) {
        if (state == STATE.ON) {
            show(android.R.drawable.ic_menu_close_clear_cancel, LABEL_STOP, true);
        } else {
            show(android.R.drawable.ic_menu_share, LABEL_START, true);
        }
    }
}
