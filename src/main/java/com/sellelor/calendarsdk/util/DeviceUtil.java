package com.sellelor.calendarsdk.util;

import android.content.Context;

import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 界面语言是否为英文
     */
    public static boolean isEn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "en".equals(locale.getLanguage());
    }
}
