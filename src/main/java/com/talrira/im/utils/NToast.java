package com.talrira.im.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 使用调用方 Context 的短 Toast
 */
public class NToast {

    public static void shortToast(Context context, String message) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
