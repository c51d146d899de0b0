package com.talrira.im.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.facebook.react.ReactActivityDelegate;

/**
 * ReactActivityDelegate 的本地实现：启动参数由宿主界面传入，生命周期方法对本包的界面开放。
 */
public class MyReactActivityDelegate extends ReactActivityDelegate {

    private Bundle mLaunchOptions;

    public MyReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
    }

    public void setLaunchOptions(Bundle launchOptions) {
        mLaunchOptions = launchOptions;
    }

    @Override
    protected Bundle getLaunchOptions() {
        return mLaunchOptions;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
