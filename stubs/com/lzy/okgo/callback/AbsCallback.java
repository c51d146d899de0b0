// Stand-in for OkGo 2.x (not served by any registry): the callback a request reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * convertSuccess runs on a worker thread; every other method is called on the main thread, in the
 * order onBefore, [onCacheSuccess or onCacheError], onSuccess or onError, onAfter.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful (2xx) response into the result; an exception here ends in onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A stored response, handed over before the network answer when the cache mode asks for it. */
    public void onCacheSuccess(T t, Call call) {
    }

    /** response is null when no answer arrived (network failure). */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    /** t is the result after onSuccess (e null), or null with the exception after onError. */
    public void onAfter(T t, Exception e) {
    }

    /** progress runs from 0 to 1; networkSpeed is in bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
