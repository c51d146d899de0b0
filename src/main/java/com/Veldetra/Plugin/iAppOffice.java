/*
 * Connects Cordova calls to an IAppOffice document control, which opens local files, server files
 * or new blank documents in an external office app. Each execute call first tears down and
 * rebuilds the control and its broadcast receivers through init, then copies the call's JSON
 * arguments into instance fields that openDoc, openWebFile or newDoc pass to the control. Results
 * come back as broadcasts. GetReceiver tracks saves and, on close, answers the stored
 * CallbackContext with whether a save happened, while ImgPathReceiver inserts images and shows
 * signatures. Upload results arrive through a listener that deletes the local copy on success and
 * retries once on failure.
 */
package com.Veldetra.Plugin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.ViewType;

import com.talrira.im.utils.ToastUtils;
import com.talrira.util.KinggridUtils;
import com.talrira.util.LogUtil;
import com.kinggrid.iappoffice.IAppOffice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class iAppOffice extends CordovaPlugin implements Constant {


    private String copyRight = COPYRIGHT_VALUE_FORTRY; // 版权
    /**
     * Static, so one control is shared by every plugin instance; init calls unInit on the previous
     * control before it builds the next one.
     */
    private static IAppOffice iappoffice;// 金格控件实例化对象，每次执行时重新创建
    private String userName = KinggridUtils.PUBLIC_USER_NAME;
    private Context mContext;

    private String url;
    private String fileId;
    private boolean isReadOnly;
    private boolean isReviseMode;
    private boolean isScreenShotForbidden;
    private boolean isGIF;
    /**
     * Overwritten by openDoc's arguments, the new-file dialog, or openWebFile (fileId + fileType).
     * deleteFile and the upload retry resolve it under DOWNLOAD_DIR.
     */
    private String fileName = SDCARD_ROOT_PATH + "/123.doc";
    private String fileType = ".doc";
    /**
     * Ends with a slash so fileName can be appended directly; for example fileId "1001" with
     * fileType ".docx" gives ".../localfiles/1001.docx".
     */
    private static String DOWNLOAD_DIR =  Environment.getExternalStorageDirectory().getPath().toString() + "/localfiles/";
    private boolean isPGF;
    private ImgPathReceiver imgReceiver;
    /**
     * hasSaved decides whether a close deletes the local copy and is cleared by init and
     * openWebFile, while isSave is what the close callback reports and is cleared after every
     * close.
     */
    private boolean hasSaved = false;
    /**
     * Replaced on every execute call, so a close broadcast answers whichever call was made last.
     */
    private CallbackContext callbackContext;
    private GetReceiver getRec;

    // logs
    private boolean isNeedLog = true;// 日志开关
    private float log_Version = 1.0f;// 日志版本号
    boolean isSave = false;

    /**
     * init runs before the action is checked, so unknown actions and the not-installed case also
     * rebuild the control and re-register receivers. Flag arguments arrive as strings: "1" means
     * true, any other number false, and a non-numeric string makes Integer.valueOf throw
     * NumberFormatException.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        boolean result = true;
        init(action);
        this.callbackContext = callbackContext;
        // When the office app is missing, only a toast is shown and false is returned; the
        // callback is never answered.
        if(!iappoffice.isWPSInstalled()){
            Toast.makeText(cordova.getActivity().getApplicationContext(), "wps未安装！", Toast.LENGTH_SHORT).show();
            result = false;
        }else if(action.equals("openDoc")) {
            Log.v("zxg", "iappoffice plugin open Do");
            // 文件名
            fileName = args.getString(0);
            // 文件后缀名
            fileType = args.getString(1);
            // 是否为PGF文件
            isPGF = (1 == Integer.valueOf(args.getString(2)));
            // 是否为只读文件
            isReadOnly = (1 == Integer.valueOf(args.getString(3)));
            // 当前登陆人姓名
            userName = args.getString(4);
            openDoc();
        }else if(action.equals("openWebFile")) {
            // web文件链接
            url = args.getString(0);
            // 典型业务应用中唯一标识一份文件的id，例如OA中公文的id
            fileId = args.getString(1);
            // 是否为PGF文件
            isPGF = (1 == Integer.valueOf(args.getString(2)));
            // 是否为只读文件
            isReadOnly = (1 == Integer.valueOf(args.getString(3)));
            // 当前登陆人姓名
            userName = args.getString(4);
            // 是否为留痕状态
            isReviseMode = (1 == Integer.valueOf(args.getString(5)));
            // 是否禁止截屏录屏
            isScreenShotForbidden = (1 == Integer.valueOf(args.getString(6)));
            // Arguments are url, fileId, PGF flag, read-only flag, user name, revise-mode flag and
            // screenshot-forbid flag, in that order.
            openWebFile();
        }else if(action.equals("newDoc")) {
            // Takes no arguments; the file name is asked for in a dialog.
            newDoc();
        } else if(action.equals("setCopyRight")) {
            String str = args.getString(0);
            setCopyRight(str);
        }else {
            result = false;
        }
        return result;
    }
    private void setCopyRight(String cpyrt) {
    }
    private void newDoc() {

        LayoutInflater factory = LayoutInflater.from(mContext);
        // The layout and field ids are resolved by name at run time, so the host app must contain
        // a newfile_dialog layout with an editname view. getIdentifier returns 0 for a missing
        // name, and inflating 0 throws.
        View mView =  factory.inflate(mContext.getResources().getIdentifier("newfile_dialog", "layout", mContext.getPackageName()), null);
        final EditText editName = (EditText) mView.findViewById(mContext.getResources().getIdentifier("editname", "id", mContext.getPackageName()));
        // Built on the activity rather than mContext, because an application context cannot host a
        // dialog window.
        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
        builder.setTitle("提示");
        builder.setView(mView);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String filename = editName.getText().toString();
                // Empty input falls back to "test", so openNewFile creates
                // SDCARD_ROOT_PATH/test.doc; typing "report" gives SDCARD_ROOT_PATH/report.doc.
                if (!"".equals(filename)) {
                    fileName = filename;
                } else {
                    fileName = "test";
                }
                openNewFile();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();


    }

    /**
     * Creates a .doc file whatever fileType holds, and reports any exception to the stored
     * callback.
     */
    protected void openNewFile() {
        try {
            String f = SDCARD_ROOT_PATH + "/" + fileName + ".doc";
            iappoffice.setFileName(f);
            iappoffice.setFileType(".doc");
            iappoffice.newAndOpen();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
    }

    /**
     * 初始化
     *
     * @param action
     */
    private void init(String action) {
        // Releases the control from the previous call before the static field is replaced.
        if (iappoffice != null) {
            iappoffice.unInit();
        }
        iappoffice = new IAppOffice(cordova.getActivity());// 实例化控件对象
        iappoffice.setCopyRight(copyRight);
        iappoffice.init();

        iappoffice.setServiceAction(
                "cn.wps.moffice.agent.OfficeServiceAgent_jxsw",
                "cn.wps.moffice.client.OfficeServiceClient_jxsw");


        LogForDebug("iAppOffice Inited");
        iappoffice.setIsClearTrace(true);
        hasSaved = false;

        mContext = cordova.getActivity().getApplicationContext();// 获取application context对象
        // Old receivers are unregistered before new ones are registered, so repeated execute calls
        // do not stack handlers that would each answer a close.
        if (getRec != null) {
            mContext.unregisterReceiver(getRec);
        }
        if (imgReceiver != null) {
            mContext.unregisterReceiver(imgReceiver);
        }
        // 注册广播监听
        registerIntentFilters();

        // 注册签章监听
        IntentFilter imgpahtfilter = new IntentFilter();
        imgpahtfilter.addAction("com.kinggrid.imgpath");
        imgpahtfilter.addAction("com.kinggrid.iappoffice.fullsignature.show");
        imgReceiver = new ImgPathReceiver();

        mContext.getApplicationContext().registerReceiver(imgReceiver, imgpahtfilter);
        // A new listener is made on each init, so the single retry is allowed once per execute
        // call. The retry reads url, fileId, fileName and fileType as they stand when the error
        // arrives.
        iappoffice.setOnUpnLoadStateListener(new IAppOffice.OnUpLoadStateListener() {
            private boolean retried = false;

            @Override
            public void success() {
                // A successful upload removes the local copy at DOWNLOAD_DIR + fileName.
                deleteFile();
                LogForDebug("Update Success");
            }

            @Override
            public void error() {
                LogForDebug("Update Error");
                if (!retried) {
                    retried = true;
                    iappoffice.uploadFileToServer(url, fileId, fileName, fileType,
                            DOWNLOAD_DIR + fileName);
                }
            }
        });

    }

    /**
     * Writes to both the LogUtil file log and logcat, prefixed with the version; for example
     * "Delete" is written as "FingerMessage_1.0:Delete".
     */
    private void LogForDebug(String Msg) {
        if ( isNeedLog ) {
            LogUtil.writeMsg("FingerMessage_" + log_Version + ":" + Msg);
            Log.e("TalriRa_" + log_Version+ "======", Msg);
        }
    }

    /**
     * 此方法用来设置对常用功能菜单中的菜单项进行隐藏
     */
    private void setCommonMenuHidden() {
        // Applied only by openWebFile; local files opened by openDoc keep the full menu.
        ArrayList<ActionType> actionlist = new ArrayList<ActionType>();
        actionlist.add(ActionType.AT_COPY);// 拷贝
        actionlist.add(ActionType.AT_CUT);// 剪切
        actionlist.add(ActionType.AT_QUICK_CLOSE_REVISEMODE);// 快速关闭修订模式
        actionlist.add(ActionType.AT_SHARE);// 分享
        actionlist.add(ActionType.AT_SAVEAS);// 另存为
        iappoffice.setMenuHiddenList(actionlist);
    }

    /**
     * 此方法用来设置对WPS界面中的按钮项进行隐藏
     */
    private void setCommonViewHidden() {
        // Also applied only for server files, through openWebFile.
        ArrayList<ViewType> list = new ArrayList<ViewType>();
        list.add(ViewType.VT_FILE_SHARE);// 文件菜单中的分享
        list.add(ViewType.VT_FILE_SAVEAS);// 文件菜单中的另存为
        list.add(ViewType.VT_MENU_FILE);// 文件菜单
        iappoffice.setViewHiddenList(list);
    }

    /**
     * 打开本地文件
     */
    private void openDoc() {

        // The path is SDCARD_ROOT_PATH + "/" + fileName, with fileName used exactly as passed,
        // while the suffix is sent separately through setFileType.
        try {

            // 设置用户名 accountName 字符串类型 用来给用户标记
            iappoffice.setUserName(userName);
            // 设置文件类型，word excel ppt .doc .docx .dotx...
            iappoffice.setFileType(fileType);
            // 设置是否为PGF格式
            iappoffice.setPGFType(isPGF);
            // 设置文件是否为只读模式
            iappoffice.setReadOnly(isReadOnly);
            // 设置文件名字
            iappoffice.setFileName(SDCARD_ROOT_PATH + "/" + fileName);

            ToastUtils.show("正在打开");
            // The open runs on a new thread after a 2 second sleep, so execute returns first. The
            // surrounding catch covers only the setup calls above, and an interrupted sleep skips
            // the open without reaching the callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        iappoffice.appOpen(true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }

    }

    /**
     * 打开服务器文件
     */
    private void openWebFile() {

        // hasSaved is cleared again here so that a save from an earlier document cannot keep this
        // file's local copy. The file name is derived, for example fileId "1001" + ".docx" gives
        // "1001.docx", and is given to the control without a directory.
        try {
            hasSaved = false;
            fileName = fileId + fileType;
            iappoffice.setFileName(fileName);
            // 设置用户名 accountName 字符串类型 用来给用户标记
            iappoffice.setUserName(userName);
            // 设置唯一性Id标记，用来标记所打开的文件
            iappoffice.setRecordId(fileId);
            // 设置是否为PGF格式
            iappoffice.setPGFType(isPGF);
            // 设置文件是否为只读模式 true 只读 false 非只读
            iappoffice.setReadOnly(isReadOnly);

            // 设置是否为留痕模式
            iappoffice.setIsReviseMode(isReviseMode);
            // In revise mode the reviewing pane is not shown by default.
            if (isReviseMode) {
                iappoffice.setShowReviewingPaneRightDefault(false);
            }
            // 设置是否禁止截屏录屏
            iappoffice.setIsScreenshotForbid(isScreenShotForbidden);
            // 设置文件在线打开路径
            iappoffice.setWebUrl(url);
            // 设置编辑类型 0 在线编辑 ；1 离线编辑
            iappoffice.setEditType(0);
            // 加载定制配置
            setCommonViewHidden();
            setCommonMenuHidden();
            LogForDebug("OpenWebFileBegin");

            ToastUtils.show("正在打开");

            // appOpen(false) opens from the web URL set above, using the same 2 second delayed
            // background start as openDoc.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        iappoffice.appOpen(false); // 打开服务器文件为false
                        // 打开本地文件为true
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }

    }
    // 注册广播，监听控件的按键、保存及关闭事件
    public void registerIntentFilters() {
        // One GetReceiver is registered under seven single-action filters and tells the events
        // apart by action string. This needs mContext, which init sets before calling here.
        IntentFilter backFilter = new IntentFilter();
        backFilter.addAction("com.kinggrid.iappoffice.back");

        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.kinggrid.iappoffice.home");

        IntentFilter saveFilter = new IntentFilter();
        saveFilter.addAction("com.kinggrid.iappoffice.save");

        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("com.kinggrid.iappoffice.close");

        IntentFilter notFindFilter = new IntentFilter();
        notFindFilter.addAction("com.kinggrid.notfind.office");

        IntentFilter addPicFilter = new IntentFilter();
        addPicFilter.addAction("com.kinggrid.iappoffice.save.pic");

        IntentFilter homekeyFilter = new IntentFilter();
        homekeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        getRec = new GetReceiver();

        mContext.registerReceiver(getRec, backFilter);// 监听回退按钮
        mContext.registerReceiver(getRec, homeFilter);// 监听Home按钮
        mContext.registerReceiver(getRec, saveFilter);// 监听保存按钮
        mContext.registerReceiver(getRec, closeFilter);// 监听关闭按钮
        mContext.registerReceiver(getRec, notFindFilter);// 监听未找到办公软件
        mContext.registerReceiver(getRec, addPicFilter);// 监听在线插图按钮
        mContext.registerReceiver(getRec, homekeyFilter);// 截获Home键

    }

    // 删除本地临时文件
    public boolean deleteFile() {
        // Returns true only when the file existed and delete succeeded; a missing file returns
        // false without logging.
        boolean bRet = false;
        File file = new File(DOWNLOAD_DIR + fileName);
        if (file.exists()) {
            LogForDebug("Delete");
            bRet = file.delete();
        }
        return bRet;
    }

    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    /**
     * Unregisters both receivers and releases the control when Cordova destroys the plugin.
     */
    public void onDestroy() {
        mContext.getApplicationContext().unregisterReceiver(imgReceiver);
        if (getRec != null) {
            mContext.unregisterReceiver(getRec);
        }

        iappoffice.unInit();

        super.onDestroy();
        Log.v("zxg", "phonegap, onDestroy");

    }

    public void onReset() {
        super.onReset();
        Log.v("zxg", "phonegap, onReset");
    }

    /**
     * Each action is tested separately and most are only logged; only save, close and save.pic
     * change state or call the control.
     */
    private class GetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.kinggrid.iappoffice.back".equals(intent.getAction())) {// 返回键
                Log.v("zxg", "BROADCAST_BACK_DOWN");
            }
            if ("com.kinggrid.iappoffice.home".equals(intent.getAction())) {// Home键
                Log.v("zxg", "BROADCAST_HOME_DOWN");
            }
            if ("com.kinggrid.iappoffice.save".equals(intent.getAction())) {// 文件已保存
                Log.v("zxg", "BROADCAST_FILE_SAVE");
                hasSaved = true;
                isSave = true;
            }
            // Answers the stored callback with {"isSave": true or false} and then clears isSave,
            // so the next close reports only saves made after this one.
            if ("com.kinggrid.iappoffice.close".equals(intent.getAction())) {// 文件已关闭，回传是否保存过
                Log.v("zxg", "BROADCAST_FILE_CLOSE");
                JSONObject js = new JSONObject();
                try {
                    js.put("isSave", isSave);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callbackContext.success(js);
                isSave = false;
                // The local copy is kept when any save was seen since the last init or
                // openWebFile, because hasSaved is not cleared on close.
                if ( hasSaved == false ) {
                    deleteFile();
                }
            }
            if ("com.kinggrid.notfind.office".equals(intent.getAction())) {
                // 未找到办公软件
                Log.v("zxg", "com.kinggrid.notfind.office");
            }
            if ("com.kinggrid.iappoffice.save.pic".equals(intent.getAction())) {
                // 在线插图了某张图片，并保存
                Log.v("zxg", "BROADCAST_FILE_SAVE_PIC");
                // The control is initialised again after an image has been inserted and saved.
                iappoffice.init();
            }
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // The reason extra separates a short Home press ("homekey") from the recent-apps
                // key ("recentapps"); both are only logged.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    // reason="homekey" 短按HOME键 长按HOME键＝="recentapps"
                    Log.v("zxg", "homekey || recentapps key pressed ");
                }
            }
        }

    }
    /**
     * Public, unlike GetReceiver. It handles image insertion and signature display through static
     * IAppOffice calls rather than the shared instance.
     */
    public class ImgPathReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.kinggrid.imgpath".equals(intent.getAction())) {
                String imgPathString = intent.getExtras().getString("imgpath");
                Log.d("zxg", "imgPathString: " + imgPathString);
                try {
                    IAppOffice.insertImage(imgPathString);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if ("com.kinggrid.iappoffice.fullsignature.show".equals(intent.getAction())) {
                // Shows the signature for the user name from the last openDoc or openWebFile call.
                IAppOffice.showSignature(mContext, userName, 1);
            }

        }
    }

    /**
     * Copies a bundled asset in 1 KB chunks only when the target path does not exist yet, so an
     * existing file is never overwritten. The loop stops when read returns -1 at end of stream.
     */
    private void copyAssetsFileToSDCard(String fileName, String toFilePath)
            throws IOException {
        InputStream myInput;
        OutputStream myOutput = null;
        File file = new File(toFilePath);

        if (!file.exists()) {
            myOutput = new FileOutputStream(toFilePath);
            myInput = cordova.getActivity().getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        }
    }
}
