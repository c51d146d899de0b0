/*
 * Base screen for the app's activities: it wraps each subclass's layout in a shared frame with a
 * header bar, tints the status bar, and connects the activity to EventBus and to a React Native
 * delegate. onCreate installs the base layout, choosing the immersive or plain one from the
 * "immersive" intent extra. initBase then looks up the header views and the content container, so
 * later setContentView calls from subclasses land inside that container. Resume, pause, destroy,
 * activity results and permission results are forwarded to the React delegate. EventBus events
 * drive finishing, logout and fingerprint unlock, and a lock screen is launched when the intent
 * asks for one.
 */
package com.talrira.im.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.talrira.im.R;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.lock.LockActivity;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.DialogControllerUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.utils.fingerprints.FingerprintUtils;
import com.talrira.im.webview.MyWebChromeClient;
import com.mivinia.call.bridge.CallBridgeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, FingerprintUtils.OnCancelListener, PermissionAwareActivity {

    private static final String TAG = "BaseActivity";

    protected View mHeadArrow;
    protected View mHeadImage;
    /**
     * Container in the base layout that receives subclass content; it is null until initBase runs,
     * which makes both setContentView overrides fall back to the framework behaviour before then.
     */
    private FrameLayout mContentView;
    protected RelativeLayout mHeadLayout;
    protected View mHeadLayoutBottomLine;
    protected LinearLayout mHeadTitleLayout;
    protected TextView mHeadTitleView;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    /**
     * Back arrow drawn to the left of the left button; its bounds are set once in initBase so
     * setCompoundDrawables can draw it.
     */
    private Drawable mBtnBackDrawable;

    protected Context mContext;
    /**
     * Created in initBase; every lifecycle, activity-result and permission callback in this class
     * is passed on to it.
     */
    private MyReactActivityDelegate mReactActivityDelegate;

    /**
     * When false, setStatusBarColor(int) does nothing; notSetStatusBarColor must clear it before
     * super.onCreate, because the first colouring happens inside initBase.
     */
    private boolean mSetStatusBarColor = true;
    // intent 中 uifrom 为此值时需要显示手势锁
    public static final int NEED_GESTURE = 1;

    /**
     * Created only when fingerprint auth is enabled at onCreate, otherwise it stays null.
     */
    private FingerprintUtils.FingerprintCore mFingerprintCore = null;
    protected boolean gesturePasswordEnable = false;

    /**
     * Success is broadcast as an unlock event for other subscribers, failures and errors are shown
     * as toasts and logged with their code, and the start result is ignored.
     */
    private FingerprintUtils.FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintUtils.FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            EventBus.getDefault().post(new EventManager.OnRNUnLock());
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {

        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            ToastUtils.show(R.string.fingerprint_recognition_failed);
            LogUtils.e("DDD onAuthenticateFailed helpId:" + helpId);
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            LogUtils.e("DDD onAuthenticateError errMsgId:" + errMsgId);
            ToastUtils.show(R.string.fingerprint_recognition_error);
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false and gives the plain layout; ImmersiveBaseActivity sets
        // the extra to true before calling this method.
        boolean mIsImmersive = getIntent().getBooleanExtra("immersive", false);
        if (mIsImmersive) {
            // Calls the framework method directly, bypassing any override of setContentView, so
            // the base frame becomes the window content.
            super.setContentView(R.layout.layout_immersive_base);
        } else {
            super.setContentView(R.layout.layout_base);
        }

        // Must follow the base layout, since it finds the header and container views in it.
        initBase();

        // Pairs with the unregister in onDestroy, so eventBusEnable should return the same value
        // for the whole life of the activity.
        if (eventBusEnable()) {
            EventBus.getDefault().register(this);
        }

        if (AppUtils.enableFingerprintAuth()) {
            initFingerprints();
        }
    }

    /**
     * Subclasses that override this must call super, or the header fields and mContentView stay
     * null and the header and setContentView methods no longer work as described.
     */
    protected void initBase() {
        // The hardware volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContentView = (FrameLayout) super.findViewById(R.id.layout_container);
        mHeadLayout = (RelativeLayout) super.findViewById(R.id.layout_head);
        mHeadLayoutBottomLine = super.findViewById(R.id.layout_head_bottom_line);
        mBtnLeft = (Button) super.findViewById(R.id.btn_left);
        mBtnRight = (Button) super.findViewById(R.id.btn_right);
        mHeadTitleLayout = (LinearLayout) super.findViewById(R.id.layout_head_title);
        mHeadTitleView = (TextView) super.findViewById(R.id.tv_title);
        mHeadImage = super.findViewById(R.id.image_head);
        mHeadArrow = super.findViewById(R.id.image_head_arrow);

        mBtnBackDrawable = getResources().getDrawable(R.drawable.icon_top_back);
        // A compound drawable needs bounds to be drawn; here they are its minimum size.
        mBtnBackDrawable.setBounds(0, 0, mBtnBackDrawable.getMinimumWidth(), mBtnBackDrawable.getMinimumHeight());

        mContext = this;

        mReactActivityDelegate = new MyReactActivityDelegate(this, null);
        setStatusBarColor();

        initLock();
    }

    protected void initLock() {
        // LockActivity is started on top only when the intent's uifrom matches NEED_GESTURE and
        // LockManager allows it; the check runs on every onCreate, including when the activity is
        // recreated with the same intent.
        if(isNeedLock() && LockManager.couldShow()){
            LockActivity.start(mContext);
        }
    }

    private boolean isNeedLock() {
        // A missing extra reads as 0, which never equals NEED_GESTURE (1).
        int mFrom = getIntent().getIntExtra("uifrom", 0);
        return mFrom == NEED_GESTURE;
    }


    /**
     * Same effect as setHeadVisibility but takes a flag: true shows the header and its bottom
     * line, false sets both to GONE so they take no space.
     */
    protected void supportActionBar(boolean actionBarEnable) {
        int visibility = actionBarEnable ? View.VISIBLE : View.GONE;
        mHeadLayout.setVisibility(visibility);
        mHeadLayoutBottomLine.setVisibility(visibility);
    }

    @Override
    public void setContentView(View view) {
        // Before initBase the container is unknown, so the view becomes the whole window content;
        // afterwards it is added to the container and fills it in both directions.
        if (mContentView == null) {
            super.setContentView(view);

        } else {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // addView appends, so a second setContentView call stacks the new view in the
            // container instead of replacing the first.
            mContentView.addView(view, lp);
        }
    }

    /**
     * 请求存储权限
     */
    protected void requestWritePermission() {
        //Android 6.0申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 permissions are granted at install, so nothing runs. The request is
            // sent only when neither storage permission is granted; if either one is granted, it
            // only logs. Request code 1 is also used by the location and calendar helpers.
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("未申请权限，提交申请");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                LogUtils.d("已经申请过权限");
            }
        }
    }

    protected void requestLocationPermission(){
        //Android 6.0申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Same rule as the storage request: the request goes out only when both location
            // permissions are missing, with request code 1.
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("未申请权限，提交申请");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                LogUtils.d("已经申请过权限");
            }
        }
    }

    /**
     * 日历权限
     */
    protected void requestCalendar(){
        //Android 6.0申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for calendar access only when both read and write are denied; otherwise it only
            // logs.
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.d("未申请权限，提交申请");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR}, 1);
            } else {
                LogUtils.d("已经申请过权限");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContentView == null) {
            super.setContentView(layoutResID);

        } else {
            // Inflating with a null parent drops the root's XML layout params;
            // setContentView(View) then gives the view MATCH_PARENT in both directions.
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
            setContentView(view);
        }
    }

    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
        mHeadLayoutBottomLine.setVisibility(visibility);
    }

    /**
     * Switches the header to text mode: it shows the title view, hides the head image and arrow,
     * and clears the left button's text, which the setTitle methods write to.
     */
    public void setHeadTitle(String title) {
        mHeadTitleLayout.setVisibility(View.VISIBLE);
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setText(title);
        mHeadImage.setVisibility(View.GONE);
        mHeadArrow.setVisibility(View.GONE);
        mBtnLeft.setText("");
    }

    public void setLeftVisibility(int visibility) {
        mBtnLeft.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    /**
     * The inherited setTitle is redirected to the left button text with the back arrow shown,
     * through setTitle(String, boolean).
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId), false);
    }

    public void setTitle(int titleId, boolean cleanBackBtn) {
        setTitle(getString(titleId), cleanBackBtn);
    }

    /**
     * Changes only the left button text; whatever drawable the button has stays.
     */
    public void setTitle(String title) {
        mBtnLeft.setText(title);
    }

    /**
     * With cleanBackBtn true, all compound drawables are removed from the left button; with false,
     * the back arrow is placed on its left.
     */
    public void setTitle(String title, boolean cleanBackBtn) {
        mBtnLeft.setText(title);
        if (cleanBackBtn) {
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        } else {
            mBtnLeft.setCompoundDrawables(mBtnBackDrawable, null, null, null);
        }
    }

    /**
     * Stores the current time in milliseconds under lock_onpause_time before finishing;
     * onBackPressed writes the same key, so both ways of leaving update it.
     */
    public void onLeftClick(View v) {
        PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis());
        finish();
    }

    public void onRightClick(View v) {

    }

    public Button getBtn_left() {
        return mBtnLeft;
    }

    /**
     * Replaces only the field, not the view in the layout; the header and title methods then act
     * on the new button.
     */
    public void setBtn_left(Button btn_left) {
        this.mBtnLeft = btn_left;
    }

    public Button getBtn_right() {
        return mBtnRight;
    }

    public void setBtn_right(Button btn_right) {
        this.mBtnRight = btn_right;
    }

    public Drawable getBtn_back() {
        return mBtnBackDrawable;
    }

    public void setBtn_back(Drawable btn_back) {
        this.mBtnBackDrawable = btn_back;
    }

    /**
     * 当前activity是否处于前台
     */
    private boolean mIsCurrentActivity;
    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause; the finish event below uses it so that, of all
        // registered activities, only the one in front closes.
        mIsCurrentActivity = true;
        mReactActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsCurrentActivity = false;
        mReactActivityDelegate.onPause();
    }

    @Override
    public void onBackPressed() {
        PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis());
        super.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        LogUtils.i("");
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters under the same condition used in onCreate, then destroys the React delegate.
        if (eventBusEnable()) {
            EventBus.getDefault().unregister(this);
        }

        mReactActivityDelegate.onDestroy();
    }

    protected boolean eventBusEnable() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result, whatever its request code, goes to the React delegate and then to the web
        // view file-chooser handler.
        super.onActivityResult(requestCode, resultCode, intent);
        if (mReactActivityDelegate != null) {
            mReactActivityDelegate.onActivityResult(requestCode, resultCode, intent);
        }

        MyWebChromeClient.onFileChooseResult(requestCode, resultCode, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNFinishAndroidCurrentActivity event) {
        if (mIsCurrentActivity) {
            finish();
        }
    }

    protected void setStatusBarColor(int color) {
        // On Lollipop and later the real status bar is recoloured; on KitKat a coloured overlay is
        // used; below KitKat nothing happens.
        if (!mSetStatusBarColor) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window must not have the translucent flag for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // KitKat has no status bar colour API, so the bar is made translucent and a coloured
            // view of status bar height is added to the decor view; each call adds one more such
            // view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusView = createStatusBarView(this, color);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(statusView);
            // The activity's root content then fits system windows, so it is padded below the
            // translucent bar instead of being drawn under it.
            setRootView(this);
        }
    }

    protected void notSetStatusBarColor() {
        mSetStatusBarColor = false;
    }

    protected void setStatusBarColor() {
        // Default colour, from layout_top_background; initBase applies it when the activity is
        // created.
        int color = getResources().getColor(R.color.layout_top_background);
        setStatusBarColor(color);
    }

    private static void setRootView(Activity activity) {
        // Expects android.R.id.content to have a child, which holds once the base layout is set.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        ((ViewGroup) parent.getChildAt(0)).setFitsSystemWindows(true);
    }

    private static View createStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);

        return statusBarView;
    }

    protected static int getStatusBarHeight(Activity acitivity) {
        // Looks up the platform's status_bar_height dimension by name; if it is absent,
        // getIdentifier returns 0 and getDimensionPixelOffset throws Resources.NotFoundException.
        int resourceId = acitivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return acitivity.getResources().getDimensionPixelOffset(resourceId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 处理退出登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLogoutAndClear event) {
        // Every registered activity receives this event, so each open screen that registered
        // disposes the call database, clears login state, opens the login screen and finishes.
        CallBridgeManager.getInstance().disposeDB();
        AppUtils.logoutAndClear();
        LoginActivity.start(mContext);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnExit event) {
        finish();
    }


    @Override
    public void requestPermissions(final String[] permissions, final int requestCode, PermissionListener listener) {
        // React Native permission requests go to the delegate; their results reach it through
        // onRequestPermissionsResult, after the framework's own handling.
        mReactActivityDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mReactActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 指纹解锁操作
    private void initFingerprints() {
        // Built with this activity and connected to mResultListener once for each creation.
        mFingerprintCore = new FingerprintUtils.FingerprintCore(this);
        mFingerprintCore.setResultListener(mResultListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNopenFingerprintUnlockPage event) {
        // Shows the fingerprint modal with this activity as its cancel listener, then starts
        // scanning; nothing happens while fingerprint auth is disabled.
        if (AppUtils.enableFingerprintAuth()) {
            DialogControllerUtils.showFingerprintAuthModal(this, this);

            mFingerprintCore.startAuthenticate();
            ToastUtils.show("开始指纹识别");
            LogUtils.d("DDD \"开始指纹识别\"");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mFingerprintCore.cancelAuthenticate();
    }

}
