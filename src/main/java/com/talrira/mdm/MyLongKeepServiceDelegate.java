/*
 * Supplies the app-specific hooks of LongKeepServiceDelegate. checkUpReport sends the lbsReport
 * request through APIUtils and only logs the outcome, while checkReport has an empty body.
 */
package com.talrira.mdm;

import android.util.Log;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.utils.AppUtils;
import com.mobile.deivce.manage.LongKeepServiceDelegate;

import okhttp3.Call;
import okhttp3.Response;

public class MyLongKeepServiceDelegate extends LongKeepServiceDelegate {
    public static final String TAG = "MyLongKeepServiceDelega";
    @Override
    public void checkUpReport() {
        // Both callbacks call their super methods first, so any base-class handling runs before
        // logging. Success is logged only when AppUtils.showApiSucceedErrorToast returns false for
        // the response.
        APIUtils.getInstance().lbsReport(new BaseModelCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                super.onSuccess(baseResponse, call, response);
                if (!AppUtils.showApiSucceedErrorToast(baseResponse)) {
                    Log.i(TAG, "checkUpReport success");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Log.e(TAG, e.getMessage(),e);
            }
        });
    }

    @Override
    public void checkReport() {

    }
}
