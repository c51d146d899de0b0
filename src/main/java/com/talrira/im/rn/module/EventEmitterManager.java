/*
 * Bridges a signature flow between React Native and native screens. JS calls sendJsEventToApp with
 * "signpad" to open the sign pad for a result, and the result arrives through onActivityResult
 * because the constructor registers this module as an activity event listener. The saved image
 * path is uploaded with OAAPIUtils, and on a success status the returned image URL is emitted to
 * JS as the saveSignCompletion event.
 */
package com.talrira.im.rn.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.talrira.signpad.ActivitySignPad;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.talrira.im.api.OAAPIUtils;
import com.talrira.im.api.base.BaseModelCallbackOA;
import com.talrira.im.api.oa.response.SaveSignatureResponse;

import okhttp3.Call;
import okhttp3.Response;

public class EventEmitterManager extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final String TAG = EventEmitterManager.class.getSimpleName();

    /**
     * Kept as the React context so the upload callback can reach the JS event emitter.
     */
    private ReactContext mContext;

    public EventEmitterManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, which is the class's simple name,
        // EventEmitterManager.
        return TAG;
    }

    /**
     * 模块的通用方法，可以与 RN 交互
     * <p>
     * RN 通过此方法发送事件给 Native 层。
     */
    @ReactMethod
    public void sendJsEventToApp(String funcName, String params, ReadableMap readableMap) {
        // Only the signpad function name is handled; params and readableMap are not read, and any
        // other name does nothing.
        if ("signpad".equals(funcName)) {
            Intent intent = new Intent(mContext, ActivitySignPad.class);
            Bundle extra = new Bundle();
            extra.putFloat("penWidth", 11);
            intent.putExtras(extra);
            // Without a current activity there is nothing to start the sign pad from, so the call
            // is dropped.
            if (getCurrentActivity() != null)
                getCurrentActivity().startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Matches on the result code 30000 alone, not on the request code 200, and reads the image
        // path from the saveUrl extra.
        if ((resultCode == 30000) && intent != null) {
            String path = intent.getStringExtra("saveUrl");
            uploadImage(path);
        }
    }



    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void uploadImage(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OAAPIUtils.getInstance().saveSignature(path, new BaseModelCallbackOA<SaveSignatureResponse>(SaveSignatureResponse.class) {
                        @Override
                        public void onSuccess(SaveSignatureResponse response, Call call, Response response1) {
                            super.onSuccess(response, call, response1);
                            // Status code "1" is treated as success; any other code, or a missing
                            // status, emits nothing to JS.
                            if (response.getStatus() != null && "1".equals(response.getStatus().getCode())) {
                                WritableNativeMap params = new WritableNativeMap();
                                params.putString("imageURL", response.getImageURL());
                                mContext
                                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                        .emit("saveSignCompletion", params);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).run();

    }

    public static class Result {
        public String imageURL;
        public Status status;
    }

    public static class Status {
        public String msg;
        public int code;
    }
}
