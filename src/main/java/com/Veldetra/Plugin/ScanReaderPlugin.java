/*
 * Starts a QR scan from the web "capture" action after checking camera permission. When
 * "needResult" is non-empty and not "0", the scanner is launched for a result, and the callback
 * stays open until onActivityResult answers with the scanned text or "cancelled". Otherwise a
 * separate capture screen opens and the call succeeds at once. Without camera permission, only a
 * toast is shown and the call goes to the base class.
 */
package com.Veldetra.Plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talrira.android.app.PermissionUtils;
import com.talrira.im.ui.scanreader.CustomCaptureActivity;
import com.talrira.im.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanReaderPlugin extends CordovaPlugin {
    public static final String TAG = "ScanReaderPlugin";

    CallbackContext callbackContext;
    private PermissionUtils mPermissionUtils = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        this.callbackContext = callbackContext;
        // 校验摄像头权限
        mPermissionUtils = PermissionUtils.getInstance(this.webView.getContext());
        // Permission is checked before the action is examined, so every action, not just
        // "capture", triggers the check and, when it is denied, the toast.
        boolean isPermissions = mPermissionUtils.checkPermission(Manifest.permission.CAMERA, null);
        // 没有访问权限，弹出失败
        if (isPermissions) {
            if (action.equals("capture")) {
                // The argument is a JSON string, and "needResult" must be present or getString
                // throws.
                String mData = args.getString(0);// 参数
                JSONObject obj = new JSONObject(mData);
                String needResult = obj.getString("needResult");
                if (!TextUtils.isEmpty(needResult) && !needResult.equals("0")) {
                    Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
                    this.cordova.startActivityForResult(this, intent, 0XA1);
                    PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
                    r.setKeepCallback(true);
                    callbackContext.sendPluginResult(r);
                    return true;
                } else {
                    //直接跳转
                    CustomCaptureActivity.start(cordova.getActivity());
                    callbackContext.success();
                    return true;
                }
            }
        } else {
            ToastUtils.show("您没有开启摄像头权限");
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0XA1, the code passed to startActivityForResult in execute, is
        // answered here; on success the "qr_scan_result" extra is the payload.
        if (resultCode == Activity.RESULT_OK && requestCode == 0XA1) {
            String result = intent.getStringExtra("qr_scan_result");
            this.callbackContext.success(result);
        } else if (requestCode == 0XA1) {
            this.callbackContext.error("cancelled");
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
