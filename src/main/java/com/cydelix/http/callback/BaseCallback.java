/*
 * Callback pair reporting a decoded result or a failure code with a message.
 */
package com.cydelix.http.callback;

public interface BaseCallback<T> {
    void onSuccess(T response);

    void onFailed(int code, String msg);
}
