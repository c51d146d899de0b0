package com.talrira.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.WeakHashMap;

/**
 * 每个 Context 最多一个的加载对话框。同一 Context 再次 show 只更新文字，
 * dismiss(context) 关闭该 Context 的对话框。
 */
public class LoadDialog {

    private static final WeakHashMap<Context, LoadingDialog> mDialogs = new WeakHashMap<>();

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(final Context context, String message) {
        if (context == null) {
            return;
        }
        // 正在关闭的 Activity 不能再显示对话框
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        LoadingDialog dialog = mDialogs.get(context);
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            final LoadingDialog created = dialog;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (mDialogs.get(context) == created) {
                        mDialogs.remove(context);
                    }
                }
            });
            mDialogs.put(context, dialog);
        }
        dialog.setTitle(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        if (context == null) {
            return;
        }
        LoadingDialog dialog = mDialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
