/*
 * Decides when the app must show LockActivity. Activities report their lifecycle here: onCreate
 * and onPause store the current time as lock_onpause_time through alive(), and onResume opens the
 * lock screen if more than LOCK_DURATION seconds have passed. When runtime monitoring is
 * configured, onResume also schedules a one-second repeating check on a shared Handler, which
 * onPause cancels.
 */
package com.talrira.im.ui.lock;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.MyApplication;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.UserPreferenceHelper;
import com.talrira.im.utils.fingerprints.FingerprintUtils;

public class LockManager {
    public static final String TAG = "LockManager";
    /**
     * Seconds, defaulting to 60; isNeedLock multiplies this by 1000, so the default threshold is
     * 60000 ms.
     */
    private static final long LOCK_DURATION = AppUtils.getLong("LOCK_DURATION", 1 * 60);
    private static LockManager mInstance = new LockManager();
    public static LockManager getInstance() {
        return mInstance;
    }

    /**
     * True if gestures are allowed and a password is stored, or if fingerprint auth is allowed and
     * switched on.
     */
    public static boolean enabled() {
        return (AppUtils.useGesturePassword() && hasGesturePassword()) //手势密码
                || (AppUtils.enableFingerprintAuth() && FingerprintUtils.isOpened()); //指纹
    }
    /**
     * Defaults to true both when the key is absent and when reading it throws.
     */
    public static boolean getGesturePasswordEnable() {
        boolean ret = true;
        try {
            ret = UserPreferenceHelper.getBoolean("gesture_enable", ret);
        } catch (Exception ex) {
            LogUtils.e("DDD " + "getGesturePasswordEnable failure:" + ex.getMessage());
        }
        return ret;
    }
    /**
     * Returns null if reading throws and an empty string if unset; hasGesturePassword treats both
     * as no password.
     */
    public static String getGesturePassword() {
        String ret = null;
        try {
            ret = UserPreferenceHelper.getString("gesture_pwd", "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
        return ret;
    }
    public static boolean hasGesturePassword() {
        return !TextUtils.isEmpty(getGesturePassword());
    }

    private final long intervalLockCheck = 1 * 1000;
    private Handler mLockCheckHandler = new Handler();
    private Runnable mLockCheckTask = null;

    private LockManager() {
    }

    public void alive() {
        PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis());
    }

    public void onCreate() {
        LogUtils.d("");
        alive();
    }

    public void onResume(Activity activity) {
        LogUtils.d("");
        checkLock(activity);
        startMonitorLocktimeIfConfig(activity);
    }

    public void setGesturePasswordEnable(Boolean enabled) throws Exception {
        UserPreferenceHelper.putBoolean("gesture_enable", enabled);
    }

    public static boolean isOpened() {
        return getGesturePasswordEnable();
    }
    public void checkLock(Activity activity) {
        if((AppUtils.useGesturePassword() || AppUtils.enableFingerprintAuth()) && isNeedLock()) {
            if (activity != null) {
                LockActivity.start(activity);
                activity.overridePendingTransition(0, 0);
            }else{
                LockActivity.start(MyApplication.getAppContext());
            }
        }
    }

    /**
     * A missing timestamp defaults to now, giving a gap of 0, so nothing locks until alive() has
     * stored a time. Example: paused at t and resumed at t+61000 ms with the default 60 s gives
     * 61000 > 60000, so it locks.
     */
    public static boolean isNeedLock() {
        return couldShow() && (System.currentTimeMillis() - PreferenceHelper.getLong("lock_onpause_time", System.currentTimeMillis()) > (LOCK_DURATION * 1000L));
    }

    public static boolean couldShow() {
        return enabled()//setting enable
                && isOpened()//gesture password lock switched on
                && AppUtils.isLogged();//already logged
    }

    public void onPause() {
        LogUtils.d("");
        alive();
        cancelMonitorLocktime();
    }

    private void cancelMonitorLocktime() {
        if(mLockCheckTask != null){
            mLockCheckHandler.removeCallbacks(mLockCheckTask);
        }
    }

    /**
     * alive() runs before the early return, so every resume restarts the idle clock. The task
     * checks and then re-posts itself every 1000 ms without calling alive(). While an activity
     * stays resumed, it therefore trips once LOCK_DURATION has passed since the resume.
     */
    private void startMonitorLocktimeIfConfig(Activity activity) {
        LockManager.getInstance().alive();
        if(!AppUtils.runtimeMonitorLock() || activity.getIntent().getBooleanExtra("skipMonitorLocktime", false)){
            return;
        }
        mLockCheckTask = new Runnable() {
            @Override
            public void run() {
                LogUtils.e("DDD " + "run");
                LockManager.getInstance().checkLock(activity);
                mLockCheckHandler.postDelayed(mLockCheckTask, intervalLockCheck);
            }
        };

        mLockCheckHandler.postDelayed(mLockCheckTask, intervalLockCheck);
    }
}
