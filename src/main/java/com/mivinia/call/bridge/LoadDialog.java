package com.mivinia.call.bridge;

import android.content.Context;

/**
 * 通讯录模块的加载对话框，交给宿主应用通过 CallBridgeManager 显示和关闭
 */
public class LoadDialog {

    public static void show(Context context) {
        CallBridgeManager.getInstance().showLoadingDialog(context);
    }

    public static void dismiss(Context context) {
        CallBridgeManager.getInstance().dismissLoadingDialog(context);
    }
}
