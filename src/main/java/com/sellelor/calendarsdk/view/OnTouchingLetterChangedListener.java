package com.sellelor.calendarsdk.view;

/**
 * 字母索引条上触到的字母变化；s 为空串表示回到顶部
 */
public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String s);
}
