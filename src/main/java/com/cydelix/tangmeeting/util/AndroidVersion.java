package com.cydelix.tangmeeting.util;

import android.os.Build;

public class AndroidVersion {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
