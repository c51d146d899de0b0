// Stand-in for the Kinggrid iAppOffice control (not served by any registry): its licence check refuses every copyright key, so no document is ever opened.
package com.kinggrid.iappoffice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.ViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the document settings the app passes in. {@link #init()} verifies the copyright key set
 * with {@link #setCopyRight}; this stand-in has no licence data and treats every key as invalid,
 * so init answers {@link #LICENCE_INVALID} and every operation that needs the licence (open, new,
 * upload, insert image, signature) stops there: it logs, tells the user, and does nothing.
 */
public class IAppOffice {
    private static final String TAG = "IAppOffice";

    /** Result of {@link #init()} for an invalid or missing copyright key. */
    public static final int LICENCE_INVALID = -1;

    private static Context lastContext;

    private final Activity activity;
    private String copyRight;
    private String agentAction;
    private String clientAction;
    private boolean clearTrace;
    private OnUpLoadStateListener upLoadStateListener;
    private String userName;
    private String fileName;
    private String fileType;
    private String recordId;
    private String webUrl;
    private int editType;
    private boolean pgfType;
    private boolean readOnly;
    private boolean reviseMode;
    private boolean reviewingPaneRightDefault;
    private boolean screenshotForbid;
    private final List<ActionType> menuHiddenList = new ArrayList<>();
    private final List<ViewType> viewHiddenList = new ArrayList<>();

    public interface OnUpLoadStateListener {
        void success();

        void error();
    }

    public IAppOffice(Activity activity) {
        this.activity = activity;
        lastContext = activity.getApplicationContext();
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    /**
     * Verifies the copyright key. Every key is refused here.
     *
     * @return {@link #LICENCE_INVALID}
     */
    public int init() {
        Log.w(TAG, "init: copyright key refused (" + (TextUtils.isEmpty(copyRight) ? "none" : "invalid") + ")");
        return LICENCE_INVALID;
    }

    public void unInit() {
        upLoadStateListener = null;
    }

    public void setServiceAction(String agentAction, String clientAction) {
        this.agentAction = agentAction;
        this.clientAction = clientAction;
    }

    /**
     * True when some installed app offers the office agent service set with
     * {@link #setServiceAction}.
     */
    public boolean isWPSInstalled() {
        if (TextUtils.isEmpty(agentAction)) {
            return false;
        }
        List<ResolveInfo> services = activity.getPackageManager()
                .queryIntentServices(new Intent(agentAction), 0);
        return services != null && !services.isEmpty();
    }

    public void setIsClearTrace(boolean clearTrace) {
        this.clearTrace = clearTrace;
    }

    public void setOnUpnLoadStateListener(OnUpLoadStateListener listener) {
        this.upLoadStateListener = listener;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public void setPGFType(boolean pgfType) {
        this.pgfType = pgfType;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setIsReviseMode(boolean reviseMode) {
        this.reviseMode = reviseMode;
    }

    public void setShowReviewingPaneRightDefault(boolean show) {
        this.reviewingPaneRightDefault = show;
    }

    public void setIsScreenshotForbid(boolean forbid) {
        this.screenshotForbid = forbid;
    }

    public void setMenuHiddenList(List<ActionType> list) {
        menuHiddenList.clear();
        if (list != null) {
            menuHiddenList.addAll(list);
        }
    }

    public void setViewHiddenList(List<ViewType> list) {
        viewHiddenList.clear();
        if (list != null) {
            viewHiddenList.addAll(list);
        }
    }

    /**
     * Opens the document (local when {@code local} is true, else from the web url). Refused: the
     * licence is invalid.
     */
    public void appOpen(boolean local) {
        refuse("appOpen " + (local ? fileName : webUrl));
    }

    public void newAndOpen() {
        refuse("newAndOpen " + fileName);
    }

    /**
     * Uploads the saved document. Refused: the licence is invalid. The upload listener is not
     * called, since nothing was attempted.
     */
    public void uploadFileToServer(String url, String recordId, String fileName, String fileType, String localPath) {
        refuse("uploadFileToServer " + fileName);
    }

    public static void insertImage(String imagePath) throws RemoteException {
        Log.w(TAG, "insertImage refused: no licensed document is open");
    }

    public static void showSignature(Context context, String userName, int type) {
        Log.w(TAG, "showSignature refused: no licensed document is open");
    }

    private void refuse(final String what) {
        Log.w(TAG, what + " refused: copyright key invalid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(lastContext, "金格控件授权无效，无法打开文档", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
