/*
 * Base activity for React Native screens that passes the stored login token, plus any keys a
 * subclass adds, to the component as launch options. createReactActivityDelegate runs initBundle
 * first, so subclasses can call appendBundle. It then calls getLaunchOptions, which writes uid,
 * did and usertoken into the same Bundle. EventBus registration lasts from onCreate to onDestroy
 * while eventBusEnable returns true. mIsCurrentActivity tracks the resumed state, so a finish
 * event closes only the foreground screen.
 */
package com.talrira.im.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactFragmentActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.MyWebChromeClient;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MyReactFragmentActivity extends ReactFragmentActivity {

    /**
     * True only between onResume and onPause; onEvent reads it to decide whether this instance
     * finishes.
     */
    private boolean mIsCurrentActivity;
    private Bundle mBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (eventBusEnable()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBusEnable()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Recreates the Bundle if the field is null, so initBundle, appendBundle and
        // getLaunchOptions always have a target.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        initBundle();
        MyReactActivityDelegate reactActivityDelegate = new MyReactActivityDelegate(this, getMainComponentName());
        // Because this runs after initBundle, the token keys overwrite any uid, did or usertoken a
        // subclass appended.
        reactActivityDelegate.setLaunchOptions(getLaunchOptions());
        return reactActivityDelegate;
    }

    protected abstract void initBundle();

    @Nullable
    protected Bundle getLaunchOptions() {
        TokenInfo tokenInfo = AppUtils.getTokenInfo();
        mBundle.putString("uid", tokenInfo.getUid());
        mBundle.putString("did", tokenInfo.getDid());
        mBundle.putString("usertoken", tokenInfo.getUserToken());
        return mBundle;
    }

    protected Bundle appendBundle(String key, String value) {
        mBundle.putString(key, value);
        return mBundle;
    }

    protected Bundle appendBundle(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return mBundle;
    }

    protected boolean eventBusEnable() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsCurrentActivity = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsCurrentActivity = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super hands the result to the React delegate
        super.onActivityResult(requestCode, resultCode, intent);
        // Also hands every result to the web view's file-chooser callback, whatever the request
        // code.
        MyWebChromeClient.onFileChooseResult(requestCode, resultCode, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNFinishAndroidCurrentActivity event) {
        // Every registered instance receives the event, but only the resumed one finishes, e.g.
        // with two stacked screens only the top one closes.
        if (mIsCurrentActivity) {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so the base class never receives its key-up.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
