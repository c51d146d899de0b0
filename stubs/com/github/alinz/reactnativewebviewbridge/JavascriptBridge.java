// Stand-in for react-native-webview-bridge's JavaScript interface (no React web view here): logs what pages send.
package com.github.alinz.reactnativewebviewbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Added to a web view as "WebViewBridge". A page's WebViewBridge.send(message) has no React
 * component to reach, so the message is only logged.
 */
public class JavascriptBridge {

    private static final String TAG = "JavascriptBridge";

    public JavascriptBridge(WebView webView) {
    }

    @JavascriptInterface
    public void send(String message) {
        Log.i(TAG, "message from page: " + message);
    }
}
