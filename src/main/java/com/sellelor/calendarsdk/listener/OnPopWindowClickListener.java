package com.sellelor.calendarsdk.listener;

import android.widget.PopupWindow;

/**
 * 弹出窗口的确定与取消；窗口由回调方关闭
 */
public interface OnPopWindowClickListener<T> {
    void onConfirm(PopupWindow pop, T result);

    void onCancle(PopupWindow pop);
}
