/*
 * Hosts the lock screen, which is a React fragment placed by the layout, and reacts to bus events
 * posted by that screen or by the login flow. Unlocking, closing the gesture view and a cancelled
 * login each just finish it. Login success is handed to RNLoginActivity's helpers. Being kicked
 * offline opens LoginActivity before finishing. The back key never returns to the previous screen
 * here; it runs the two-press exit check instead.
 */
package com.talrira.im.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.talrira.im.R;
import com.talrira.im.base.ImmersiveBaseActivity;
import com.talrira.im.base.ReactFragment;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockActivity extends ImmersiveBaseActivity {
    public static final String TAG = "LockActivity";

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Sets skipMonitorLocktime so LockManager does not start its periodic lock check while the
     * lock screen itself is resumed; isBack is passed on for RNLockFragment to read.
     */
    public static void start(Context context, boolean isBack) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra("skipMonitorLocktime", true);
        intent.putExtra(IS_BACK, isBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "DDD " + TAG);
        setContentView(R.layout.activity_rnlock);
        supportActionBar(false);
        // Kept so onBackPressed can offer the key to the React fragment first.
        mFragment = getSupportFragmentManager().findFragmentById(R.id.rnlock_fragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }
    private Fragment mFragment;
    public static final String IS_BACK = "IS_BACK";
    /**
     * The fragment's result is only logged; confirmExitApp runs whether or not the fragment
     * handled the key.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        if(mFragment instanceof ReactFragment){
            handled = ((ReactFragment) mFragment).onBackPressed();
        }
        LogUtils.d("handled=" + handled);
        confirmExitApp();
    }

    private long mExitTime;
    /**
     * A first press, or one more than 2000 ms after the last, shows a toast and records the time;
     * a second press within that window exits the app. mExitTime starts at 0, so the very first
     * press always takes the toast branch.
     */
    protected void confirmExitApp() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.show(R.string.double_click_exit_app);
            mExitTime = System.currentTimeMillis();
        } else {
            AppUtils.exit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLoginSuccess e){
        RNLoginActivity.onRNLoginSuccess(this, mContext, e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLoginSuccessI3 e){
        RNLoginActivity.onRNLoginSuccessI3(this, mContext, e);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNUnLock onRNUnLock) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNcloseGesturePasswordView onRNcloseGesturePasswordView) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnLoginCancled e){
        finish();
    }

    /**
     * Sends the user to LoginActivity before closing the lock screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNkickedOfflineByOtherClient e) {
        LogUtils.i("EventManager.OnRNkickedOfflineByOtherClient");
        LoginActivity.start(mContext);
        finish();
    }
}
