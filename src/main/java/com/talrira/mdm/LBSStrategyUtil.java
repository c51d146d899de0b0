/*
 * Fetches the location strategy from the server and caches its interval and strategy string in
 * preferences. get rebuilds an LBSStrategy from that cache, so it returns whatever the last
 * successful request stored.
 */
package com.talrira.mdm;

import android.util.Log;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.util.PreferenceUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * LBS定位策略
 */

public class LBSStrategyUtil {
    public static final String LBS_INTERVAL = "lbs_interval";
    public static final String LBS_STRATEGY = "lbs_strategy";

    public static void request(){
        APIUtils.getInstance().lbsStrategy(new BaseModelCallback<LBSStrategyResponse>(LBSStrategyResponse.class) {

            @Override
            public final void onSuccess(LBSStrategyResponse result, Call call, Response response) {
                super.onSuccess(result, call, response);
                // The cache is written only when showApiSucceedErrorToast returns false for the
                // result; otherwise the previous values stay.
                if(AppUtils.showApiSucceedErrorToast(result) == false){
                    PreferenceUtil.putInt(LBS_INTERVAL,result.getData().getInterval());
                    PreferenceUtil.putString(LBS_STRATEGY,result.getData().getStrategy());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failures are only logged, and the cached strategy stays unchanged.
                Log.e("LBSStrategyUtil",e.getMessage(),e);
            }
        });
    }

    public static LBSStrategy get(){
        int interval = PreferenceUtil.getInt(LBS_INTERVAL);
        String strategy = PreferenceUtil.getString(LBS_STRATEGY);
        return new LBSStrategy(interval,strategy);
    }
}
