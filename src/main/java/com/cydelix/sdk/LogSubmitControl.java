/*
 * Collects the SDK's log files into a timestamped zip, uploads it, then sends a feedback record
 * built from the upload response and the user's description. The outcome reaches the TangCallback
 * as a BaseResp. The steps are chained: feedback is sent only after the upload succeeds, and
 * success is reported only after both HTTP calls succeed. An empty userId, a failed zip, a missing
 * zip file, a failed upload and a failed feedback call each end with a failure BaseResp carrying a
 * message. Zipping runs on the calling thread, while the later results arrive through
 * BaseSubscriber callbacks.
 */
package com.cydelix.sdk;

import android.os.Build;
import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.core.util.DateUtil;
import com.cydelix.http.biz.req.FeedbackReq;
import com.cydelix.http.biz.resp.UploadlogResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.okhttp3.MediaType;
import com.cydelix.reference.okhttp3.MultipartBody;
import com.cydelix.reference.okhttp3.RequestBody;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.util.Util;

import java.io.File;
import java.util.Date;

public class LogSubmitControl <T> {
    /**
     * Receives every outcome of logSubmit; the asynchronous paths check it for null before use.
     */
    private TangCallback<T> mCallback;

    public LogSubmitControl(TangCallback<T> mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Requires a non-empty userId; descs goes unchanged into the feedback request as its
     * description.
     */
    public void logSubmit(final String userId , final String descs){
        if(TextUtils.isEmpty(userId)){
            BaseResp<T> temp = new BaseResp<T>();
            temp.setReturn(false , 0 , "userId must input");
            mCallback.onCallback(temp);
        }else {
            final StringBuilder result = new StringBuilder("");
            // Writes the client type, SDK version, host package name and device maker, model and
            // API level to the log before zipping.
            result.append("clientType:Android" + "  SDKVersion:" + SDKConfig.SDK_VERSION + " from:" + TangSdkApp.getAppContext().getPackageName()
            ).append(Build.MANUFACTURER + ", model" + ":" +
                    Build.MODEL + ", sdk:" + Build.VERSION.SDK_INT);
            LogUtil.i("LogSubmit" , result.toString());
            String basePath = ConferenceContext.getInstance().getLogPath();
            // Log and temp directories are made by plain concatenation, so a base path of /x/logs/
            // gives /x/logs/log and /x/logs/temp.
            String logPath = basePath + "log";
            String zipFilePath = basePath + "temp";
            final File file = new File(zipFilePath);
            // mkdir creates only the last level, so the base directory must already exist.
            if(!file.exists()){
                file.mkdir();
            }
            // Names the zip after the current local time to the second, so two submits within the
            // same second target the same file name.
            zipFilePath = zipFilePath + File.separator + DateUtil.getDateTime("yyyy_MM_dd_HH_mm_ss" , new Date()) + ".zip";
            boolean zipSucc = Util.zipLogFiles(logPath , zipFilePath);
            if(zipSucc){
                File zipFile = new File(zipFilePath);
                // Rechecks the file on disk even after zipLogFiles reports success, and reports a
                // separate error if it is absent.
                if(zipFile.exists()){
                    RequestBody fileBody = RequestBody.create(MediaType.parse("application/zip") , zipFile);
                    // Sends the zip as the multipart field "logfile" under its own file name.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("logfile" , zipFile.getName() , fileBody);
                    // The upload also carries the userId and the SDK version string.
                    HttpMethods.getInstance().uploadlog(userId , SDKConfig.SDK_VERSION , body , new BaseSubscriber<UploadlogResp>() {
                        @Override
                        public void onSuccess(UploadlogResp uploadlogResp) {
                            FeedbackReq req = new FeedbackReq();
                            // Feedback reuses the upload response, so it can only be built after
                            // the upload succeeds.
                            req.setFeedbackReq(uploadlogResp);
                            req.setDescription(descs);
                            HttpMethods.getInstance().feedback(req, new BaseSubscriber<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    if(mCallback != null){
                                        BaseResp<T> temp = new BaseResp<T>();
                                        temp.setReturn(true);
                                        mCallback.onCallback(temp);
                                    }
                                }

                                @Override
                                public void onFailed(int code, String err) {
                                    if(mCallback != null){
                                        BaseResp<T> temp = new BaseResp<T>();
                                        // The HTTP failure code is dropped; the BaseResp carries 0
                                        // and the error text only.
                                        temp.setReturn(false , 0 , err);
                                        mCallback.onCallback(temp);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String err) {
                            if(mCallback != null){
                                BaseResp<T> temp = new BaseResp<T>();
                                // An upload failure ends the chain here, so no feedback request is
                                // sent.
                                temp.setReturn(false , 0 , err);
                                mCallback.onCallback(temp);
                            }
                        }
                    });
                } else if(mCallback != null){
                    BaseResp<T> temp = new BaseResp<T>();
                    temp.setReturn(false , 0 , "zip file not found");
                    mCallback.onCallback(temp);
                }
            } else if(mCallback != null){
                BaseResp<T> temp = new BaseResp<T>();
                temp.setReturn(false , 0 , "zip log files failed");
                mCallback.onCallback(temp);
            }
        }
    }
}
