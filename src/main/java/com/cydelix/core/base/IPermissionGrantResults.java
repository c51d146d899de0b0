package com.cydelix.core.base;

import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity that passes the answer of its next permission request (permission to grant result)
 * to the callback set here, once.
 */
public interface IPermissionGrantResults {
    void setGrantedCallback(TangCallback<Map<String, Integer>> callback);

    TangCallback<Map<String, Integer>> getGrantedCallback();

    /** Hands a permission request's answer to the activity's callback, if one is set, and clears it. */
    static void deliver(IPermissionGrantResults activity, String[] permissions, int[] grantResults) {
        TangCallback<Map<String, Integer>> callback = activity.getGrantedCallback();
        if (callback != null) {
            activity.setGrantedCallback(null);
            Map<String, Integer> results = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
            BaseResp<Map<String, Integer>> resp = new BaseResp<>();
            resp.setReturn(true, results);
            callback.onCallback(resp);
        }
    }
}
