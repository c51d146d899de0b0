/*
 * Wraps an IAppOffice document editor. The constructor sets it up for editable, non-revision-mode
 * use with a configured server URL, record ID and user name. openFile then opens either that
 * default document or one given by URL and file ID. Each getInstance call makes a new, separately
 * configured editor.
 */
package com.talrira.util;

import android.app.Activity;
import android.text.TextUtils;

import com.talrira.im.utils.AppUtils;
import com.kinggrid.iappoffice.IAppOffice;

/**
 * 金格iWebOffice工具类
 */

public class KinggridUtils {
    private IAppOffice iAppOffice;
    public static final String DEFULT_FILE_TYPE = ".doc";
    /**
     * These settings are read by key through AppUtils.getString once, when the class is
     * initialized.
     */
    public static final String PUBLIC_USER_NAME = AppUtils.getString("KINGGRIDE_PUBLIC_USER", "admin");
    public static final String PUBLIC_FILE_URL = AppUtils.getString("KINGGRIDE_PUBLIC_URL", "http://www.kinggrid.com:8080/iWebOffice2009/OfficeServer.jsp");
    public static final String PUBLIC_FILE_ID = AppUtils.getString("KINGGRIDE_PUBLIC_FILE_ID", "1490444371683");
    public static final String PUBLIC_KEY = AppUtils.getString("KINGGRIDE_PUBLIC_KEY", "YOUR_KINGGRID_COPYRIGHT_KEY");

    public KinggridUtils(Activity activity) {
        iAppOffice = new IAppOffice(activity);
        iAppOffice.setCopyRight(PUBLIC_KEY);
        iAppOffice.init();
//		设置是否只读
        iAppOffice.setReadOnly(false);
//		设置是否留痕
        iAppOffice.setIsReviseMode(false);
        iAppOffice.setPGFType(false);
        iAppOffice.setWebUrl(PUBLIC_FILE_URL);
//        设置用户名
        iAppOffice.setUserName(PUBLIC_USER_NAME);
        iAppOffice.setFileType(DEFULT_FILE_TYPE);
        iAppOffice.setRecordId(PUBLIC_FILE_ID);
//        设置文件名
        iAppOffice.setFileName(PUBLIC_FILE_ID + DEFULT_FILE_TYPE);
//        修改编辑模式
        iAppOffice.setEditType(0);
    }

    /**
     * 打开文件
     *
     * @param webUrl 文件地址
     * @param fileId 文件ID
     */
    public void openFile(String webUrl, String fileId) {
        // An empty URL or file ID keeps whatever value was set last, so openFile(null, null)
        // reopens the current document settings.
        if (!TextUtils.isEmpty(webUrl)) {
            iAppOffice.setWebUrl(webUrl);
        }
        if (!TextUtils.isEmpty(fileId)) {
            iAppOffice.setRecordId(fileId);
            iAppOffice.setFileName(fileId + DEFULT_FILE_TYPE);
        }
        openFile();
    }

    /**
     * 打开文件
     */
    public void openFile() {
        iAppOffice.appOpen(false);
    }

    /**
     * Returns a new instance
     */
    public static KinggridUtils getInstance(Activity activity) {
        return new KinggridUtils(activity);
    }

}
