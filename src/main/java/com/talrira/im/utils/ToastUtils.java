package com.talrira.im.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast显示，使用 init 传入的 Application
 */
public class ToastUtils {

    private static WeakReference<Application> mContext;
    private static Toast mToast;

    public static void init(WeakReference<Application> application) {
        mContext = application;
    }

    public static void show(int resId) {
        Context context = getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(final CharSequence message) {
        Context context = getContext();
        if (context != null) {
            // 取消上一个 Toast，新消息替换旧消息而不是排队
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }

            if (message != null && message.length() != 0) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        }
    }

    private static Context getContext() {
        return mContext == null ? null : mContext.get();
    }
}
