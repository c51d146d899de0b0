/*
 * Variant of the base activity that lets content draw under a transparent status bar, with a
 * placeholder view, main_status_bar, that can be shown to push the main content below the bar or
 * hidden so the content sits at the top. onCreate requests the immersive base layout through the
 * intent extra and sets the window flags. initStatusBarViews sizes the placeholder and posts an
 * event whose handler applies needImmersive() 200 ms later. Status bar events from the React side
 * then toggle the placeholder, and every touch reports activity to LockManager.
 */
package com.talrira.im.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talrira.im.R;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机Status bar相关操作,状态栏转成透明背景的
 */
public abstract class ImmersiveBaseActivity extends BaseActivity {
    private static final String TAG = "ImmersiveBaseActivity";

    protected View mLayoutStatusBar;    //顶部状态栏
    protected View mLayoutMainContent;  //非状态栏

    private boolean mSetStatusBarColor = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before child views see the event, so touches they consume are reported too.
        LockManager.getInstance().alive();
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On KitKat the base colouring is turned off before super.onCreate, because initBase
        // applies it during that call and KitKat colouring adds an overlay view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            notSetStatusBarColor();
        }
        // Must come before super.onCreate so that BaseActivity reads immersive=true and installs
        // the immersive layout.
        getIntent().putExtra("immersive", true);
        super.onCreate(savedInstanceState);

        trans_status_bar();
    }

    private void trans_status_bar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the layout extends under the status bar while the window still
            // draws bar backgrounds, so the bar colour can be switched between transparent and the
            // default.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat only supports a translucent status bar; below KitKat nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNFinishAndroidCurrentActivity event) {

        LogUtils.d("DDD ImmersiveBaseActivity onEvent OnRNFinishAndroidCurrentActivity");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNcancelHiddenStatusBar event) {
        LogUtils.i("DDD EventManager OnRNcancelHiddenStatusBar hidden");
        // This event hides the placeholder, aligns the content to the top and makes the bar
        // transparent.
        setLayoutStatusBarVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNhiddenStatusBar event) {
        LogUtils.i("DDD EventManager OnRNhiddenStatusBar hidden");
        // This event shows the placeholder, moves the content below it and restores the default
        // bar colour.
        setLayoutStatusBarVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnTransStatusBarFinished event) {
        initStatusBar();
    }

    protected void initStatusBar() {
        // Waits 200 ms on a Handler for the main thread, since the event is delivered there; with
        // the default needImmersive() of false, the placeholder is hidden and the bar turns
        // transparent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLayoutStatusBarVisible(needImmersive());
            }
        }, 200);
    }

    protected boolean needImmersive() {
        // Subclasses return true to keep the placeholder visible below the status bar.
        return false;
    }

    protected void initStatusBarViews() {

        //沉浸式状态栏替换顶部状态栏
        mLayoutStatusBar = findViewById(R.id.main_status_bar);

        // Needs the content layout in place, because it looks views up by id; without a
        // main_status_bar, mLayoutMainContent stays unset and setLayoutStatusBarVisible does
        // nothing.
        if (mLayoutStatusBar != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    mLayoutStatusBar.getLayoutParams();
            params.height = getStatusBarHeight(this);
            mLayoutStatusBar.setLayoutParams(params);

            //获取主内容区域
            mLayoutMainContent = findViewById(R.id.main_content);
        }

        // Posted even when there is no placeholder; every registered immersive activity handles it
        // by running initStatusBar.
        EventBus.getDefault().post(new EventManager.OnTransStatusBarFinished());
    }

    public void setLayoutStatusBarVisible(boolean visible) {
        // Below KitKat the window never draws under the status bar, so there is nothing to adjust.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        //状态栏
        if (mLayoutStatusBar != null) {
            RelativeLayout.LayoutParams params;
            if (visible) {
                mLayoutStatusBar.setVisibility(View.VISIBLE);
                //让flow layout默认layout_below Status bar
                params = (RelativeLayout.LayoutParams) mLayoutMainContent.getLayoutParams();
                if (params == null) {
                    Log.w(TAG, "setLayoutStatusBarVisible:params is null");
                } else {
                    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.BELOW, R.id.main_status_bar);
                    mLayoutMainContent.setLayoutParams(params);
                }

                // Restores the default top colour; on KitKat this does nothing because colouring
                // was turned off in onCreate.
                setStatusBarColor();
            } else {
                mLayoutStatusBar.setVisibility(View.GONE);
                //让flow layout顶部贴levelTop
                params = (RelativeLayout.LayoutParams) mLayoutMainContent.getLayoutParams();
                if (params == null) {
                    Log.w(TAG, "setLayoutStatusBarVisible:params is null");
                } else {
                    params.removeRule(RelativeLayout.BELOW);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mLayoutMainContent.setLayoutParams(params);
                }
                // With a transparent bar, the content now aligned to the top shows through
                // underneath it.
                int color = getResources().getColor(android.R.color.transparent);
                setStatusBarColor(color);
            }
        }
    }
}
