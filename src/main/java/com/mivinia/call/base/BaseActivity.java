/*
 * Base activity that fixes the setup order for every screen. onCreate hides the title bar, then
 * initView runs loadViewLayout, findViewById, setListener and processLogic in turn before coloring
 * the status bar. It keeps references to a shared top bar (left icon and text, title, right icon
 * and text), which setTopTitle fills and shows. It also offers helpers for toasts, dp/px
 * conversion, the soft keyboard, Glide image loading and RecyclerView dividers. Status-bar
 * coloring depends on the API level and can be switched off with notSetStatusBarColor.
 */
package com.mivinia.call.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.RecycleViewDivider;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 应用上下文
     */
    protected Context appcontext;
    /**
     * 上拉刷新下拉加载控制
     */
    protected boolean hasMore;
    protected Activity mContext;

    public static final String TAG = "BaseActivity";
    /**
     * 顶部View
     */
    protected RelativeLayout top_view;
    /**
     * 顶部左侧ImageView
     */
    protected ImageView top_iv_left;
    /**
     * 顶部左侧TextView
     */
    protected TextView top_tv_left;
    /**
     * 顶部左侧LinearLayout
     */
    protected LinearLayout top_rl_left;
    /**
     * 顶部标题
     */
    protected TextView top_tv_title;

    /**
     * 顶部右侧ImageView
     */
    protected ImageView top_iv_right;
    /**
     * 顶部右侧TextView
     */
    protected TextView top_tv_right;

    /**
     * requestWindowFeature only takes effect before any content is set, which is why it comes
     * ahead of super.onCreate and the layout step in initView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        appcontext = getApplication();
        mContext = this;
        initView();
    }

    /**
     * 提示错误或信息Toast
     *
     * @param message 文字提示内容
     */
    protected void showToast(String message) {
        ToastUtils.show(getApplicationContext(), message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The order matters. Views can only be found after loadViewLayout sets the layout, and
     * listeners and logic use those views. setStatusBarColor runs last, so a subclass that skips
     * coloring has to call notSetStatusBarColor in one of the earlier steps.
     */
    private void initView() {
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        setStatusBarColor();

    }

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 加载布局文件
     */
    protected abstract void loadViewLayout();

    /**
     * 获取控件
     */
    @CallSuper
    protected void findViewById() {
        // Subclasses that override this method must call it, because of @CallSuper, so that the
        // top-bar fields get filled. Each field stays null when the layout lacks that id.
        top_iv_left = (ImageView) findViewById(R.id.top_iv_left);
        top_tv_left = (TextView) findViewById(R.id.top_tv_left);
        top_rl_left = (LinearLayout) findViewById(R.id.top_rl_left);
        top_tv_title = (TextView) findViewById(R.id.top_tv_title);
        top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
        top_tv_right = (TextView) findViewById(R.id.top_tv_right);

    }

    /**
     * 处理逻辑
     */
    protected abstract void processLogic();

    /**
     * Shows only the parts asked for. The left area becomes visible and finishes the activity on
     * tap when a back icon or back text is asked for.
     */
    protected void setTopTitle(boolean hasbackiv, String backtitle, String title, boolean hasrightiv, String tvright) {
        // Each branch looks up its view again instead of using the stored field. Only the right
        // text view is null-checked before use.
        if (hasbackiv) {
            top_iv_left = (ImageView) findViewById(R.id.top_iv_left);
            top_iv_left.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(backtitle)) {
            top_tv_left = (TextView) findViewById(R.id.top_tv_left);
            top_tv_left.setText(backtitle);
            top_tv_left.setVisibility(View.VISIBLE);
        }

        // One click area serves both the back icon and the back text. It calls finish, so the left
        // side acts as a back button.
        if (hasbackiv || !TextUtils.isEmpty(backtitle)) {
            top_rl_left = (LinearLayout) findViewById(R.id.top_rl_left);
            top_rl_left.setVisibility(View.VISIBLE);
            top_rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (!TextUtils.isEmpty(title)) {
            top_tv_title = (TextView) findViewById(R.id.top_tv_title);
            top_tv_title.setVisibility(View.VISIBLE);
            top_tv_title.setText(title);
        }

        if (hasrightiv) {
            top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
            top_iv_right.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(tvright)) {
            top_tv_right = (TextView) findViewById(R.id.top_tv_right);
            if (checkNotNull(top_tv_right, "top_tv_right")) {
                top_tv_right.setText(tvright);
                top_tv_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logs a warning and returns false when the view is missing, so callers can skip the update.
     */
    protected boolean checkNotNull(View view, String viewName) {
        if (null == view) {
            Log.w(TAG, viewName + " is null");
            return false;
        }
        return true;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.0, 10.3dp gives 20.6
     * + 0.5 = 21.1, which becomes 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 31px at density 2.0 gives 15.5 + 0.5 = 16.0, which becomes 16.
     */
    protected int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void hideSoftInput(final Activity activity) {
        // new Handler() binds to the calling thread's Looper, so the hide runs as a later message
        // and reads the focused view at that moment. Nothing happens when the activity or its
        // focus is null.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        });

    }

    public void hideSoftInput(final View v) {
        // Also deferred through the calling thread's Looper. v must be non-null when the message
        // runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }

    public void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 用Glide加载网络图片, 加载中和失败时显示默认图片
     */
    public void displayImage(String strUrl, ImageView imageView, int testid) {
        // Using the application context ties the load to the app's lifetime rather than this
        // activity's. The same resource id serves as both placeholder and error image.
        Glide.with(getApplicationContext())
                .load(strUrl)
                .placeholder(testid)
                .error(testid)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    /*
    内存低的时候，调用垃圾回收器
     */
    @Override
    public void onLowMemory() {
        // Asks the runtime for a garbage collection before passing the low-memory callback to the
        // framework.
        Runtime.getRuntime().gc();
        super.onLowMemory();
    }

    protected void addHspiteLine(@NonNull RecyclerView listview, @ColorRes int color) {
        // Resolves the color resource to a value and passes it to RecycleViewDivider together with
        // HORIZONTAL and 1.
        listview.addItemDecoration(new RecycleViewDivider(getApplication(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(color)));
    }

    protected void addHspiteLine(@NonNull RecyclerView listview) {
        addHspiteLine(listview, R.color.spiteColor);
    }

    /**
     * 状态栏着色, 5.0以上直接设置颜色, 4.4上用透明状态栏加一个同色的View
     */
    public void setStatusBarColor(int colorId) {
        // colorId is a color value, not a resource id; the no-argument overload resolves the
        // resource first. Below API 19 neither branch runs, so nothing changes.
        Log.e(TAG,"setStatusBarColor(int color):"+colorId);
        if (mSetStatusBarColor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //取消状态栏透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //设置状态栏颜色
                window.setStatusBarColor(colorId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.e(TAG,"setStatusBarColor(int color) in 4.4");
                // 透明状态栏
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 添加一个和状态栏一样高的View
                View statusBarView = createStatusBarView(this, colorId);
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                decorView.addView(statusBarView);
                // 让根布局为状态栏留出空间
                setRootView(this);
            }
        }
    }

    public void setStatusBarColor() {
        Log.e(TAG,"setStatusBarColor");
        int colorId = getResources().getColor(R.color.layout_top_background);
        setStatusBarColor(colorId);
    }

    /**
     * 设置根布局参数
     */
    private static void setRootView(Activity activity) {
        // Takes the first child of the content frame, which is the layout set in loadViewLayout,
        // so a layout must already be set.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        ((ViewGroup) parent.getChildAt(0)).setFitsSystemWindows(true);
    }

    /**
     * 创建假的状态视图
     */
    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * Starts as true when the object is built. Clearing it only has an effect if it happens before
     * initView reaches setStatusBarColor.
     */
    private boolean mSetStatusBarColor = true;

    protected void notSetStatusBarColor() {
        mSetStatusBarColor = false;
    }


    /**
     * 获取状态栏的高度
     */
    protected static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Reads the platform's own status_bar_height dimension. getDimensionPixelOffset truncates
        // it to whole pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = activity.getResources().getDimensionPixelOffset(resourceId);
        return result;
    }
}
