/*
 * React Native module exposed to JavaScript as DCloudWebView; it opens either a single page or a
 * web app from the url entry of a source map. Both methods get the url through the shared helper,
 * which rejects the promise when the url is missing. Otherwise the matching launcher starts on the
 * current Activity and the promise resolves true.
 */
package com.talrira.dcloud.webview;

import android.text.TextUtils;

import com.HBuilder.integrate.SDK_WebApp;
import com.HBuilder.integrate.SDK_WebView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nullable;

public class DCloudWebViewManager extends ReactContextBaseJavaModule {
    public static final String TAG = "DCloudWebViewManager";


    @Override
    public String getName() {
        return "DCloudWebView";
    }

    public DCloudWebViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void openWebView(@Nullable ReadableMap source, Promise promise) {
        String url = url(source, promise);
        // A null url means the helper has already rejected the promise, so nothing more happens.
        if (url != null) {
            SDK_WebView.start(getCurrentActivity(), "", url);
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void openWebApp(@Nullable ReadableMap source, Promise promise) {
        String url = url(source, promise);
        if (url != null) {
            // the app base, as CommonWebViewActivity.start derives it: the URL less its index.html
            SDK_WebApp.start(getCurrentActivity(), url.replaceFirst("index\\.html$", ""), null);
            promise.resolve(true);
        }
    }

    /**
     * The page's address under "url"; without one the promise is rejected and null returned.
     */
    private static String url(@Nullable ReadableMap source, Promise promise) {
        // A null map is handled like a map with no url, and an empty string is rejected as well.
        String url = source == null ? null : source.getString("url");
        if (TextUtils.isEmpty(url)) {
            promise.reject("OPEN_DCLOUD_WEB_ERROR", "source has no url");
            return null;
        }
        return url;
    }

}
