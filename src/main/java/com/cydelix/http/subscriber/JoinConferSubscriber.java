/*
 * Raw-typed BaseSubscriber whose onNext checks one extra status code before the usual envelope
 * unwrapping.
 */
package com.cydelix.http.subscriber;

import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.biz.resp.ForceVersion;
import com.cydelix.http.callback.BaseCallback;
import com.cydelix.net.http.HttpErrorCode;

public abstract class JoinConferSubscriber extends BaseSubscriber implements BaseCallback {

    @Override
    public void onNext(BaseResponse t) {
        if (t.getStatus() == 0) {
            onSuccess(t.getResult());
        } else if (t.getStatus() == 50732) {
            String result = (String) t.getResult();
            onFailed(t.getStatus(), result);
        } else if (t.getStatus() == 52229) {
            ForceVersion forceVersion = (ForceVersion) t.getResult();
            onFailed(t.getStatus(), forceVersion.getUs());
        } else {
            onFailed(t.getStatus(), HttpErrorCode.getCodeMessage(t.getStatus()));
        }
    }
}
