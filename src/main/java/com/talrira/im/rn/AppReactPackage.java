package com.talrira.im.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.talrira.dcloud.webview.DCloudWebViewManager;
import com.talrira.develop.rn.DevelopModule;
import com.talrira.im.rn.component.ReactHJTextViewManager;
import com.talrira.im.rn.module.DataModule;
import com.talrira.im.rn.module.EventEmitterManager;
import com.talrira.im.rn.module.ReactToLocalManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 本应用的 React Native 原生模块与视图组件。
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new ReactToLocalManager(reactContext),
                new EventEmitterManager(reactContext),
                new DataModule(reactContext),
                new DevelopModule(reactContext),
                new DCloudWebViewManager(reactContext));
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new ReactHJTextViewManager());
    }
}
