/*
 * Shows the React SetGesturePasswordModule for choosing a gesture password. It moves on to
 * MainActivity once the screen reports either a saved password or a skip, and in both cases it
 * finishes so the user cannot return to it.
 */
package com.talrira.im.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.base.MyReactFragmentActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.utils.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetGesturePwdActivity extends MyReactFragmentActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SetGesturePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getMainComponentName() {
        return "SetGesturePasswordModule";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void initBundle() {
        // Prefers the icon of the user from loadLoginUser and falls back to the current user info
        // when that is null; couldSkip is always true, so the screen can offer a skip.
        UserInfo u = AppUtils.loadLoginUser();
        appendBundle("icon", u == null ? AppUtils.getCurrentUserInfo().getIcon() : u.getIcon());
        appendBundle("couldSkip", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNSetGesturePasswordSuccess e) {
        MainActivity.start(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNSkipGesturePassword e) {
        MainActivity.start(this);
        finish();
    }
}
