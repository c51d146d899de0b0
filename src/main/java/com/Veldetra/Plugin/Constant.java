package com.Veldetra.Plugin;

import android.os.Environment;

/**
 * 插件常量
 */
public interface Constant {

    /**
     * 金格 iAppOffice 授权码（试用）：本版本不带授权码
     */
    String COPYRIGHT_VALUE_FORTRY = "";

    /**
     * SD 卡根目录
     */
    String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
}
