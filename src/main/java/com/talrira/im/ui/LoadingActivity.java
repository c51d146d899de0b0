/*
 * Splash screen that shows a startup image loaded by SplashUtil, then moves on to the main or
 * login screen. Two delayed runnables on one handler race to call doEnter: a fallback posted in
 * onCreate and a normal one posted when the image list completes. The skip button is a third path.
 * The isSkip flag lets a timer enter only if nothing has entered yet, and onDestroy cancels any
 * pending runnables.
 */
package com.talrira.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talrira.feature.splash.SplashUtil;
import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.view.CountDownProgressView;

public class LoadingActivity extends BaseActivity implements SplashUtil.OnUpdatedStartupImageList {

    public static final String TAG = "LoadingActivity";

    private Unbinder unbinder;

    private final Handler handler = new Handler();


    public static void start(Context context) {
        Intent starter = new Intent(context, LoadingActivity.class);
        starter.putExtra("skipMonitorLocktime", true);
        context.startActivity(starter);
    }

    @BindView(R.id.imageView2)
    protected ImageView imageView;
    @BindView(R.id.button_skip)
    protected CountDownProgressView countDownProgressView;

    private boolean isSkip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // notSetStatusBarColor is called only on API 19 (KitKat), and before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            notSetStatusBarColor();
        }
        super.onCreate(savedInstanceState);
        supportActionBar(false);
        setContentView(R.layout.activity_loading);
        unbinder = ButterKnife.bind(this);
        SplashUtil.updateStartupImageList(this, imageView);
        //广告时长再加五秒后如果还没有进入（OnStartupImageListComplete 未触发），直接进入
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With a show duration of 3000 ms, the fallback fires 8000 ms after onCreate and
                // enters only if neither the completion timer nor a skip has done so already.
                if (!isSkip) {
                    doEnter();
                    isSkip = true;
                }
            }
        }, AppUtils.getAdvImgShowDuration() + 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // Marks the screen as entered, so no timer runnable will call doEnter afterwards.
        isSkip = true;
        unbinder.unbind();
    }

    public void onClickSkip(View v) {
        // Sets isSkip first, so pending timers will not enter a second time.
        isSkip = true;
        doEnter();
    }


    /**
     * 开启自动登录且已登录时直接进入主界面，否则进入登录界面
     */
    private void doEnter() {
        // Auto-login defaults to on when the preference was never written; both branches finish
        // this activity, so Back does not return to the splash screen.
        if (PreferenceHelper.getBoolean("login_auto_login", true) && AppUtils.isLogged()) {
            MainActivity.start(this, 1);
            finish();
        } else {
            LoginActivity.start(this);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStartupImageListSuccess(Bitmap result) {
        LogUtils.e("DDD onStartupImageListSuccess" + " bitmap:" + result);
    }

    @Override
    public void OnStartupImageListComplete() {
        LogUtils.e("DDD OnStartupImageListComplete:");
        // The countdown skip button appears only when AppUtils.isAdvImgShowSkipButton() is true.
        if (AppUtils.isAdvImgShowSkipButton()) {
            countDownProgressView.setVisibility(View.VISIBLE);
            countDownProgressView.setProgressType(CountDownProgressView.ProgressType.COUNT);
            countDownProgressView.start();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isSkip) {
                    doEnter();
                    isSkip = true;
                }
            }
        }, AppUtils.getAdvImgShowDuration());
    }

    @Override
    public void OnStartupImageListError() {
        // Nothing is scheduled here, so after a load error, entry relies on the fallback timer
        // from onCreate or on the skip button.
        LogUtils.e("DDD OnStartupImageListError:");
        LogUtils.e("从服务器读取启动图失败");
    }
}
