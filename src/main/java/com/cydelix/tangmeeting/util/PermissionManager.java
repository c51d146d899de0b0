package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.IPermissionGrantResults;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;

import java.util.Map;

/**
 * Asks for a permission and reports whether it is held. The answer to a request reaches the
 * callback through the activity's IPermissionGrantResults; an activity without it gets false.
 */
public class PermissionManager {
    private static final int REQUEST_CALL = 21;
    private static final int REQUEST_CAMERA = 22;
    private static final int REQUEST_CONTACTS = 23;

    public static void checkCallPermission(Activity activity, TangCallback<Boolean> callback) {
        check(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL, callback);
    }

    public static void checkCameraPermission(Activity activity, TangCallback<Boolean> callback) {
        check(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA, callback);
    }

    public static void checkContactsPermission(Activity activity, TangCallback<Boolean> callback) {
        check(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                REQUEST_CONTACTS, callback);
    }

    private static void check(Activity activity, final String[] permissions, int requestCode,
                              final TangCallback<Boolean> callback) {
        Context context = activity != null ? activity : TangSdkApp.getAppContext();
        if (allGranted(context, permissions)) {
            answer(callback, true);
            return;
        }
        if (!(activity instanceof IPermissionGrantResults)) {
            answer(callback, false);
            return;
        }
        ((IPermissionGrantResults) activity).setGrantedCallback(new TangCallback<Map<String, Integer>>() {
            @Override
            public void onCallback(BaseResp<Map<String, Integer>> resp) {
                Map<String, Integer> results = resp.getData();
                boolean granted = results != null;
                for (String permission : permissions) {
                    Integer result = results == null ? null : results.get(permission);
                    if (result == null || result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                answer(callback, granted);
            }
        });
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void answer(TangCallback<Boolean> callback, boolean granted) {
        if (callback == null) {
            return;
        }
        BaseResp<Boolean> resp = new BaseResp<>();
        resp.setReturn(true, granted);
        callback.onCallback(resp);
    }
}
