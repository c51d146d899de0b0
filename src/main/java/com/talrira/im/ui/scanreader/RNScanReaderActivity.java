/*
 * Hosts the React Native scan reader screen inside a native activity. onCreate asks for camera
 * permission through PermissionUtils. It adds RNScanReaderFragment to the layout container only
 * once permission is held, either at once or when the approved callback runs after the system
 * prompt. onRequestPermissionsResult forwards results so that callback can fire. The screen can be
 * opened plainly or from a Cordova plugin that expects a result; releasing the back key finishes
 * the activity and the menu key is swallowed.
 */
package com.talrira.im.ui.scanreader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.talrira.android.app.PermissionUtils;
import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.base.ReactFragment;
import com.talrira.im.utils.LogUtils;

import org.apache.cordova.CordovaPlugin;

@SuppressWarnings("ALL")
public class RNScanReaderActivity extends BaseActivity {

    public static final String TAG = "RNScanReaderActivity";

    private ReactFragment fragment;
    private PermissionUtils mPermissionUtils;

    public static void start(Context context) {
        Intent intent = new Intent(context, RNScanReaderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Marks the intent with isNeedResult and starts it through the plugin's Cordova interface, so
     * the result is routed back to that plugin with the given request code.
     */
    public static void startForResult(CordovaPlugin context, int requestcode) {
        Intent intent = new Intent();
        intent.setClass(context.cordova.getActivity(), RNScanReaderActivity.class);
        intent.putExtra("isNeedResult", true);//是否需要返回结果
        //核心是使用了CordovaInterface的startActivityForResult
        context.cordova.startActivityForResult(context, intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rnscanreader);
        setHeadTitle("二维码");

        mPermissionUtils = PermissionUtils.getInstance(this);
        PermissionUtils.RequestPermissionsCallback callback = new PermissionUtils.RequestPermissionsCallback() {
            @Override
            public void approved() {
                initView();
            }

            @Override
            public void rejected() {

            }
        };
        // Returns true when camera permission is already granted; otherwise initView waits for
        // approved(). Rejection leaves the container empty.
        if (checkPageNeedPermissions(callback)) {
            LogUtils.e("DDD checkPageNeedPermissions(callback) is true");
            initView();
        }
    }

    /**
     * 检测扫码需要的权限
     */
    private boolean checkPageNeedPermissions(PermissionUtils.RequestPermissionsCallback callback) {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };

        return mPermissionUtils.checkPermission(permissions[0], callback);
    }

    private void initView() {
        LogUtils.e("DDD initView");
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of a second one being stacked on the container.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof ReactFragment) {
            fragment = (ReactFragment) getSupportFragmentManager().findFragmentById(R.id.layout_container);
            return;
        }
        fragment = new RNScanReaderFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, fragment).commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu key releases are consumed so nothing else reacts to them.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        if (getReactNativeHost().hasInstance()) {
        }

        // Releasing the back key finishes the activity directly, without going through
        // onBackPressed or the React fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handlerOnBackPressed();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void handlerOnBackPressed() {
        finish();
    }

    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    public void onBackPressed() {
        // Back handling goes to the fragment assigned in initView; its result is only logged and
        // the activity is not finished here.
        boolean handled = fragment.onBackPressed();
        LogUtils.d("handled=" + handled);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionUtils invoke the callback passed in onCreate.
        mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
