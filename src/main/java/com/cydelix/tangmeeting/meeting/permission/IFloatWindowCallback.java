package com.cydelix.tangmeeting.meeting.permission;

import android.content.Context;

/**
 * Answers of FloatWindowManager: success() once the floating window may be shown, viewClick()
 * when the user taps the floating window.
 */
public interface IFloatWindowCallback {

    void viewClick(Context context);

    void success();
}
