/*
 * Static facade that passes each call unchanged to the IAppUtils implementation given to init, so
 * shared code can reach host-provided URLs, user and token data, toasts and chat navigation
 * without holding a reference. init must run first: until then mIAppUtils is null and every
 * forwarder throws NullPointerException. Only part of IAppUtils is exposed here, because the
 * department-id, inner-mail and getphonebyid methods have no static forwarder.
 */
package com.mivinia.call.bridge;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;

public class AppUtils {

    private static IAppUtils mIAppUtils;

    /**
     * A later call replaces the earlier bridge for every caller.
     */
    public static void init(IAppUtils bridge) {
        mIAppUtils = bridge;
    }

    public static String getBASE_API_URL() {
        return mIAppUtils.getBASE_API_URL();
    }

    public static String getBASE_H5_URL() {
        return mIAppUtils.getBASE_H5_URL();
    }

    public static String getJ_ECODE() {
        return mIAppUtils.getJ_ECODE();
    }

    public static String getUserId() {
        return mIAppUtils.getUserId();
    }

    public static String getDid() {
        return mIAppUtils.getDid();
    }

    public static String getUserToken() {
        return mIAppUtils.getUserToken();
    }

    public static String getApiUrl(String path) {
        return mIAppUtils.getApiUrl(path);
    }

    /**
     * Java picks the overload by the argument's declared type, BaseResponse or BaseResponsei3, and
     * the matching interface method is called.
     */
    public static boolean showApiSucceedErrorToast(BaseResponse response) {
        return mIAppUtils.showApiSucceedErrorToast(response);
    }

    public static boolean showApiSucceedErrorToast(BaseResponsei3 response) {
        return mIAppUtils.showApiSucceedErrorToast(response);
    }

    public static void showApiErrorToast() {
        mIAppUtils.showApiErrorToast();
    }

    public static TokenInfo getTokenInfo() {
        return mIAppUtils.getTokenInfo();
    }

    public static void startPrivateChatByImid(String imId, String displayName) {
        mIAppUtils.startPrivateChatByImid(imId, displayName);
    }

    public static boolean useImId() {
        return mIAppUtils.useImId();
    }

    public static String getAppAssistJobNumber() {
        return mIAppUtils.getAppAssistJobNumber();
    }

    public static boolean externalEmailJumpSupport() {
        return mIAppUtils.externalEmailJumpSupport();
    }


    public static boolean RONGCLOUDE_DISABLED() {
        return mIAppUtils.RONGCLOUDE_DISABLED();
    }

    public static boolean disableContactPhone() {
        return mIAppUtils.disableContactPhone();
    }
}
