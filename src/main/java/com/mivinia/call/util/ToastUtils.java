/*
 * Shows short toasts using a context set once through init. It keeps at most one toast alive by
 * cancelling the previous one before each new message.
 */
package com.mivinia.call.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast显示
 */
public class ToastUtils {

    private static WeakReference<? extends Context> mContext;
    private static Toast mToast;

    public static void init(WeakReference<? extends Context> applicationContext) {
        mContext = applicationContext;
    }

    /**
     * The passed context is ignored, and the one from init is used.
     */
    public static void show(Context context, final CharSequence message) {
        show(message);
    }

    public static void show(Context context, int resId) {
        show(resId);
    }

    public static void show(int resId) {
        // init must have run first. If the referenced context has been collected, nothing is
        // shown.
        Context context = mContext.get();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(final CharSequence message) {
        Context context = mContext.get();
        if (context != null) {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }

            // A null or empty message still cancels the current toast, so it can be used to clear
            // it.
            if (message != null && message.length() != 0) {
                mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                mToast.show();
            }
        }

    }
}
