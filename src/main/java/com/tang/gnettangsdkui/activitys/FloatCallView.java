package com.tang.gnettangsdkui.activitys;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.PromptUtil;

/**
 * Small window floating over other screens while the call screen is minimised. It can be
 * dragged; a tap performs its click (set with setOnClickListener), which brings the call back.
 * Showing it needs the "draw over other apps" permission.
 */
public class FloatCallView extends FrameLayout {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private ImageView mIconView;
    private boolean mShowing = false;
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean mMoved;
    private final int mTouchSlop;

    public FloatCallView(Context context) {
        super(context.getApplicationContext());
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setBackgroundResource(R.drawable.call_float_window_bg);
        mIconView = new ImageView(getContext());
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(mIconView, iconParams);

        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.width = (int) PromptUtil.convertDipToPx(getContext(), 64);
        mLayoutParams.height = (int) PromptUtil.convertDipToPx(getContext(), 64);
        mLayoutParams.x = getResources().getDisplayMetrics().widthPixels - mLayoutParams.width;
        mLayoutParams.y = (int) PromptUtil.convertDipToPx(getContext(), 120);
    }

    /** Shows the window; its icon tells a video call from a voice call. */
    public void show() {
        mIconView.setImageResource(TangSDKInstance.getInstance().haveVideoNeedRestore()
                ? R.drawable.call_floating_video_window : R.drawable.call_float_window_dial);
        if (!mShowing) {
            mWindowManager.addView(this, mLayoutParams);
            mShowing = true;
        }
    }

    public void dismiss() {
        if (mShowing) {
            mWindowManager.removeView(this);
            mShowing = false;
        }
    }

    /** Drags the window; a touch that did not move is a click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mLayoutParams.x;
                mDownY = mLayoutParams.y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mMoved = true;
                }
                if (mMoved && mShowing) {
                    mLayoutParams.x = mDownX + (int) dx;
                    mLayoutParams.y = mDownY + (int) dy;
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
