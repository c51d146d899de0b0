/*
 * Declares a constructor, a static method and two stop methods whose bodies are all empty, so
 * every call returns without any effect.
 */
package cn.midaza.h5calllibpalmap;

import android.content.Context;
import android.webkit.WebView;

public class JavaScriptCall {

    public static void navigatorThis(Context mContext,String msg) {
    }

    public JavaScriptCall(Context mContext, WebView mWebView, int mBarHeight) {
    }

    public void nativeGyroAndAcceStop() {
    }

    public void nativeBLEStop() {
    }
}
