package com.talrira.dcloud.webview;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nullable;

public class DCloudWebViewManager extends ReactContextBaseJavaModule {
    public static final String TAG = "DCloudWebViewManager";


    /**
     * JavaScript reaches this module under this name, so renaming it breaks those calls.
     */
    @Override
    public String getName() {
        return "DCloudWebView";
    }

    public DCloudWebViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Exposed to JavaScript; source may be null.
     */
    @ReactMethod
    public void openWebView(@Nullable ReadableMap source, Promise promise) {
    }

    @ReactMethod
    public void openWebApp(@Nullable ReadableMap source, Promise promise) {

    }

}
