package com.cydelix.core.base;

import com.cydelix.sdk.TangCallback;

import java.util.Map;

/**
 * An activity that passes the answer of its next permission request (permission to grant result)
 * to the callback set here, once.
 */
public interface IPermissionGrantResults {
    void setGrantedCallback(TangCallback<Map<String, Integer>> callback);

    TangCallback<Map<String, Integer>> getGrantedCallback();
}
