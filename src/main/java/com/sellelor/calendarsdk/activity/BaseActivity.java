package com.sellelor.calendarsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * SDK 界面的基类。界面自带标题栏（common_title_tv），不用窗口标题。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
