// Stand-in for React Native 0.40 (bridge and JS engine need native libraries): builds the React context and its native modules.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Creating the context is synchronous: a ReactApplicationContext is made, every package's
 * createNativeModules fills it, and each module is initialized. No JavaScript engine runs the
 * bundle, so a back press is reported to JavaScript as the "hardwareBackPress" event and then,
 * with nothing in JavaScript to handle it, passed to the default back handler.
 */
public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSBundle;
    private final boolean mUseDeveloperSupport;
    private ReactApplicationContext mCurrentReactContext;
    private boolean mHasStartedCreatingInitialContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundle,
                         boolean useDeveloperSupport) {
        mApplicationContext = applicationContext;
        mPackages = new ArrayList<>(packages);
        mJSBundle = jsBundle;
        mUseDeveloperSupport = useDeveloperSupport;
    }

    public void createReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithModules(modules);
        for (NativeModule module : modules) {
            module.initialize();
        }
        if (mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
        Log.i(TAG, "React context ready with " + modules.size() + " native modules; no JavaScript engine, "
                + mJSBundle + " is not run (developer support " + mUseDeveloperSupport + ")");
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    /**
     * Null until a root view has started an application or createReactContextInBackground ran.
     */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            mDefaultBackButtonImpl = null;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mDefaultBackButtonImpl = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
        }
    }

    /**
     * Destroys the context and its modules; a later root view starts a new one.
     */
    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
        mHasStartedCreatingInitialContext = false;
        mCurrentActivity = null;
        mDefaultBackButtonImpl = null;
    }
}
