/*
 * Turns an Rx stream of BaseResponse envelopes into the BaseCallback calls that subclasses
 * implement. onNext unwraps each envelope by its status code, while onError maps the throwable to
 * a localized message with code -1. Both terminal events unsubscribe before reporting.
 */
package com.cydelix.http.subscriber;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.biz.resp.ForceVersion;
import com.cydelix.http.callback.BaseCallback;
import com.cydelix.net.http.HttpErrorCode;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.rx.Subscriber;
import com.cydelix.reference.rx.exceptions.CompositeException;
import com.cydelix.tangmeeting.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

public abstract class BaseSubscriber<T> extends Subscriber<BaseResponse<T>> implements BaseCallback<T> {

    @Override
    public void onCompleted() {
        unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // Released before onFailed runs, just as onCompleted does.
        unsubscribe();
        if (e == null) {
            onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_failed));
        } else {
            // Connection-level failures, including any CompositeException and any message
            // containing "Failed to connect to", get the network-error text; every other throwable
            // gets the generic problem text.
            if (e instanceof UnknownHostException || e instanceof TimeoutException || e instanceof SocketTimeoutException
                    || e instanceof CompositeException || e instanceof ConnectException || e instanceof SSLHandshakeException
                    || (e.getMessage() != null && e.getMessage().contains("Failed to connect to"))) {
                onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_error));
            } else {
                onFailed(-1, TangSdkApp.getAppContext().getString(R.string.gnet_network_has_problem));
            }
            LogUtil.i("TAG", "onError():" + e.getClass() + ", " + e.getMessage());
        }
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        // Status 0 passes the raw result to onSuccess; 52229 expects a ForceVersion result and
        // reports its getUs() text; any other status is looked up in HttpErrorCode.
        if (t.getStatus() == 0) {
            onSuccess(t.getResult());
        } else if (t.getStatus() == 52229) {
            ForceVersion forceVersion = (ForceVersion) t.getResult();
            onFailed(t.getStatus(), forceVersion.getUs());
        } else {
            onFailed(t.getStatus(), HttpErrorCode.getCodeMessage(t.getStatus()));
        }
    }

}
