package com.talrira.im.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.talrira.im.constant.PreferenceKey;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;

/**
 * 启动页：首次运行或升级后先进入欢迎页，否则进入广告页（LoadingActivity）。
 */
public class SplashActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isUpgrade()) {
            // 新版本重新展示欢迎页，按配置要求重新登录
            if (AppUtils.reloginWhenUpgrade()) {
                AppUtils.logout();
            }
            PreferenceHelper.putBoolean(PreferenceKey.SHOW_WELCOME, true);
            AppUtils.recordVersion();
        }
        if (AppUtils.ensurePermissionsAtSplash()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS);
        } else {
            enter();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        enter();
    }

    private void enter() {
        if (!AppUtils.skipWelcome() && PreferenceHelper.getBoolean(PreferenceKey.SHOW_WELCOME, true)) {
            WelcomeActivity.start(this);
        } else {
            LoadingActivity.start(this);
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
