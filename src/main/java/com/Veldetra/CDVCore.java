package com.Veldetra;

import android.app.Activity;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * 宿主 Activity 的 Cordova 核心处理：接收 Cordova 发给宿主的消息（onMessage），
 * 并保存等待 Activity 结果（电子签名，请求码 1）的回调。
 */
public class CDVCore extends CordovaPlugin {
    public static final String TAG = "CDVCore";

    /**
     * 等待电子签名结果的回调；宿主收到结果后回调并置空
     */
    public CallbackContext callbackContext;

    public CDVCore(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * "exit"（navigator.app.exitApp() 或加载 about:blank）关闭宿主页面；
     * "onReceivedError" 记录加载失败的地址
     */
    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            Activity activity = cordova.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } else if ("onReceivedError".equals(id) && data instanceof JSONObject) {
            JSONObject error = (JSONObject) data;
            Log.e(TAG, String.format("onReceivedError errorCode=%s, description=%s, url=%s",
                    error.optInt("errorCode"), error.optString("description"), error.optString("url")));
        }
        return null;
    }
}
