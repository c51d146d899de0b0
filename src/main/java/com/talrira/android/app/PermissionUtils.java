package com.talrira.android.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查。已授权时 check 方法返回 true；未授权时向用户申请并返回 false，
 * 结果由 Activity 转给 onRequestPermissionsResult，再回调 RequestPermissionsCallback。
 */
public class PermissionUtils {

    /**
     * 打电话需要的权限
     */
    public static final int REQUEST_PERMISSIONS_CALL = 101;
    /**
     * 发短信需要的权限
     */
    public static final int REQUEST_PERMISSIONS_SMS = 102;
    /**
     * checkPermission 申请单个权限时使用
     */
    private static final int REQUEST_PERMISSION_SINGLE = 103;

    private final Context mContext;
    private int mPendingRequestCode = -1;
    private RequestPermissionsCallback mPendingCallback;

    public static PermissionUtils getInstance(Context context) {
        return new PermissionUtils(context);
    }

    private PermissionUtils(Context context) {
        mContext = context;
    }

    /**
     * 检查单个权限；未授权且 context 是 Activity 时申请该权限，callback 可为 null
     */
    public boolean checkPermission(String permission, RequestPermissionsCallback callback) {
        return check(new String[]{permission}, REQUEST_PERMISSION_SINGLE, callback);
    }

    /**
     * 检查 requestCode（REQUEST_PERMISSIONS_CALL 或 REQUEST_PERMISSIONS_SMS）对应的权限
     */
    public boolean checkPermissions(int requestCode, RequestPermissionsCallback callback) {
        String[] permissions;
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CALL:
                permissions = new String[]{Manifest.permission.CALL_PHONE};
                break;
            case REQUEST_PERMISSIONS_SMS:
                permissions = new String[]{Manifest.permission.SEND_SMS};
                break;
            default:
                throw new IllegalArgumentException("unknown requestCode: " + requestCode);
        }
        return check(permissions, requestCode, callback);
    }

    private boolean check(String[] permissions, int requestCode, RequestPermissionsCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            return true;
        }
        if (mContext instanceof Activity) {
            mPendingRequestCode = requestCode;
            mPendingCallback = callback;
            ActivityCompat.requestPermissions((Activity) mContext, permissions, requestCode);
        }
        return false;
    }

    /**
     * 由 Activity 的 onRequestPermissionsResult 转来；全部授权回调 approved，否则 rejected
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPendingRequestCode) {
            return;
        }
        RequestPermissionsCallback callback = mPendingCallback;
        mPendingRequestCode = -1;
        mPendingCallback = null;
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.approved();
        } else {
            callback.rejected();
        }
    }

    public interface RequestPermissionsCallback {
        void approved();

        void rejected();
    }
}
