/*
 * Wraps a BaseSubscriber and forwards every event to it. The request is bracketed with showDialog
 * on start and dismissDialog on completion or error. Both dialog hooks only write a log line.
 */
package com.cydelix.http.subscriber;

import android.util.Log;

import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.reference.rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<BaseResponse<T>> {
    private BaseSubscriber<T> mSubscriber;


    public ProgressSubscriber(BaseSubscriber<T> subscriber) {
        this.mSubscriber = subscriber;
    }

    @Override
    public void onStart() {
        showDialog();
    }

    /**
     * This wrapper unsubscribes before forwarding, and the wrapped subscriber then unsubscribes
     * itself in its own onCompleted.
     */
    @Override
    public void onCompleted() {
        dismissDialog();
        unsubscribe();
        mSubscriber.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        unsubscribe();
        dismissDialog();
        mSubscriber.onError(e);
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        mSubscriber.onNext(t);
    }

    private void showDialog() {
        Log.i("TAG","showDialog()");
    }

    private void dismissDialog() {
        Log.i("TAG","dismissDialog()");
    }

}
