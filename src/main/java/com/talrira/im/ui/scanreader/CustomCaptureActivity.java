package com.talrira.im.ui.scanreader;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.activity.CaptureActivity;
import com.talrira.im.ui.rong.CommonSigleTextActivity;
import com.talrira.im.webview.CommonWebViewActivity;

/**
 * 扫一扫：不返回结果，扫码后直接处理。
 * 以 http 开头的内容在应用内网页打开，其他内容以文本显示。
 */
public class CustomCaptureActivity extends CaptureActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CustomCaptureActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onScanResult(String text) {
        if (text.startsWith("http")) {
            CommonWebViewActivity.start(this, text, "", false);
        } else {
            CommonSigleTextActivity.start(this, text);
        }
        finish();
    }
}
