package com.tang.gnettangsdkui.interfaces;

import android.app.Dialog;

/**
 * Click on an entry of a menu shown by PromptUtil.showMenu; which is the entry's index.
 */
public interface OnMenuClickListener {
    void onClick(Dialog dialog, int which);
}
