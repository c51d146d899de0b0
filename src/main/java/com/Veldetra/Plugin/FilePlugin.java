/*
 * Gives the web side three file actions: checking whether a URL already has a local downloaded
 * copy, opening a local file in a matching app, and downloading a URL. The first two answer at
 * once with a JSON object. A download answers later through the success or error callback handed
 * to HttpUtil. Each call stores its callback, and for the first two its parsed argument, in
 * fields, but replies go through the callback passed in. Unknown actions return false.
 */
package com.Veldetra.Plugin;

import android.content.Intent;
import android.os.Message;

import com.talrira.im.download.DownloadHelper;
import com.talrira.im.utils.CallbackUtil;
import com.talrira.im.utils.FileTypeUtil;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.HttpUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件当相关插件
 * 判断网络文件是否已经下载到本地
 *
 **/
public class FilePlugin extends CordovaPlugin {
    private CallbackContext callbackContext;
    private JSONObject jsondata;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        Message msg = new Message();
        boolean isOk = false;
        if (action.equals("webFileIsDownload")) {
            // The argument arrives as a JSON string, not an object, so it is parsed here; "url" is
            // required or getString throws.
            String mData = args.getString(0);// 参数
            JSONObject jobject = new JSONObject(mData);
            jsondata = jobject;
            String url = jsondata.getString("url");
            String downLoadPath = DownloadHelper.getDestFilePath(url);
            HashMap<String, Object> hash = new HashMap<String, Object>();
            // A null path from DownloadHelper means there is no local copy, and the reply then
            // reports isDownload false.
            if (downLoadPath == null) {
                hash.put("isDownload", false);
                hash.put("path", null);
                hash.put("fileName", null);
            } else {
                hash.put("isDownload", true);
                hash.put("path", downLoadPath);
                // For example, a path ending in "/docs/a.pdf" gives the fileName "a.pdf"; a path
                // with no slash is returned whole.
                hash.put("fileName", this.getFilename(downLoadPath));
            }
            callbackContext.success(new JSONObject(hash));
            isOk = true;
        } else if (action.equals("openLocalFile")) {
            String mData = args.getString(0);// 参数
            JSONObject jobject = new JSONObject(mData);
            jsondata = jobject;
            String path = jsondata.getString("path");
            HashMap<String, Object> hash = new HashMap<String, Object>();
            // There are three outcomes, all sent through success: "success" when an app was
            // started, "noSupport" when startActivity threw (for example when no app handles the
            // type), and "noExist" when the file is absent.
            if (path != null && FileUtils.isExist(new File(path))) {
                Intent intent = FileTypeUtil.getIntentByPath(path);
                try {
                    cordova.getActivity().startActivity(intent);
                    hash.put("status", "success");
                } catch (Exception e) {
                    hash.put("status", "noSupport");
                }
                callbackContext.success(new JSONObject(hash));
                isOk = true;
            } else {
                hash.put("status", "noExist");
                callbackContext.success(new JSONObject(hash));
                isOk = true;
            }
        } else if (action.equals("downLoadWebFile")) {
            // Here the argument is the URL string itself, not a JSON object. execute returns true
            // right away, before the download finishes.
            String fileurl = args.getString(0);// 参数
            HttpUtil.download(webView.getContext(), fileurl, new CallbackUtil.SuccessCallback() {
                        @Override
                        public void run(HashMap<String, Object> attribution) {
                            callbackContext.success(new JSONObject(attribution));
                        }
                    },
                    new CallbackUtil.ErrorCallback() {
                        @Override
                        public void run(HashMap<String, String> attribution) {
                            // a download that fails after the header hands no details (null)
                            callbackContext.error(attribution == null ? new JSONObject() : new JSONObject(attribution));
                        }
                    });
            isOk = true;
        }
        return isOk;
    }

    private Object getFilename(String mpath) {
        return mpath.substring(mpath.lastIndexOf("/") + 1);
    }

}
