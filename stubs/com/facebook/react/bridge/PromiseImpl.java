// Stand-in for React Native 0.40 (bridge needs native libraries): a Promise that hands its outcome to two callbacks.
package com.facebook.react.bridge;

/**
 * Passes the resolved value to the resolve callback, or a map with "code" and "message" to the
 * reject callback. Either callback may be null; only the first outcome is delivered.
 */
public class PromiseImpl implements Promise {

    private static final String DEFAULT_ERROR = "EUNSPECIFIED";

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        Callback resolve = mResolve;
        mResolve = null;
        mReject = null;
        if (resolve != null) {
            resolve.invoke(value);
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable e) {
        reject(code, e == null ? null : e.getMessage(), e);
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        Callback reject = mReject;
        mResolve = null;
        mReject = null;
        if (reject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message);
            reject.invoke(error);
        }
    }

    @Override
    public void reject(String message) {
        reject(DEFAULT_ERROR, message, null);
    }
}
