/*
 * Fragment that hosts a React Native component using the application's shared
 * ReactInstanceManager, so it can sit inside any activity. onAttach creates the root view and
 * fetches the manager. onCreateView returns that view, and onActivityCreated runs initBundle, adds
 * the token keys and starts the component. Pause, resume, back press and activity results go to
 * the manager. onDestroy unmounts the view, releases the host and drops the manager reference.
 * EventBus is off unless a subclass overrides eventBusEnable.
 */
package com.talrira.im.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.talrira.im.MyApplication;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public abstract class ReactFragment extends Fragment implements DefaultHardwareBackBtnHandler {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private Bundle mBundle = new Bundle();

    public abstract String getMainComponentName();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.d("");
        mReactRootView = new MyReactRootView(context);
        // Requires the application object to be MyApplication; any other Application class makes
        // this cast throw.
        mReactInstanceManager = ((MyApplication) getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of super is discarded, and the root view built in onAttach is returned
        // instead.
        return mReactRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("");
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        initBundle();
        // Depends on onAttach having set both fields. Registration here is paired with the
        // unregister in onDestroy.
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), getLaunchOptions());
        if (eventBusEnable()) {
            EventBus.getDefault().register(this);
        }
    }

    protected abstract void initBundle();

    @Nullable
    protected Bundle getLaunchOptions() {
        TokenInfo tokenInfo = AppUtils.getTokenInfo();
        mBundle.putString("uid", tokenInfo.getUid());
        mBundle.putString("did", tokenInfo.getDid());
        mBundle.putString("usertoken", tokenInfo.getUserToken());
        // Logs uid and did but not the user token.
        Log.v("ReactFragment", "getLaunchOptions:uid=" + tokenInfo.getUid() + ",did=" + tokenInfo.getDid());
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
    protected Bundle appendBundle(String key, Bundle bundle) {
        mBundle.putBundle(key, bundle);
        return mBundle;
    }

    /**
     * Not a framework callback, so the host activity must call it. It reports handled whenever a
     * manager exists, and returns false only after onDestroy.
     */
    public boolean onBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Registers this fragment as the back handler. When JavaScript does not consume a back
            // press, the manager calls invokeDefaultOnBackPressed, which here only logs.
            mReactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d("");
        super.onDestroy();
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
        }
        // Nulling the reference turns later back presses, pauses, resumes and results into no-ops
        // through their null checks.
        mReactInstanceManager = null;
        if (eventBusEnable()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    protected boolean eventBusEnable() {
        return false;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        LogUtils.d("");
    }
}
