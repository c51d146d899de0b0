/*
 * React root view that reports each intercepted touch to LockManager as user activity and logs
 * what both touch paths return, leaving dispatch itself unchanged.
 */
package com.talrira.im.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.react.ReactRootView;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.utils.LogUtils;

public class MyReactRootView extends ReactRootView {
    public MyReactRootView(Context context) {
        super(context);
        init();
    }

    public MyReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called before super, so a gesture counts as activity even when a child view ends up
        // handling it.
        LockManager.getInstance().alive();
        LogUtils.v("");
        boolean result = super.onInterceptTouchEvent(ev);
        LogUtils.v("result=" + result);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtils.v("");
        boolean result = super.onTouchEvent(ev);
        LogUtils.v("result=" + result);
        return result;
    }
}
