package com.cydelix.tangmeeting.meeting.permission;

import android.content.Context;

/**
 * IFloatWindowCallback that does nothing; override what is needed.
 */
public class FloatWindowCallBackAdatper implements IFloatWindowCallback {

    @Override
    public void viewClick(Context context) {
    }

    @Override
    public void success() {
    }
}
