/*
 * Host-side services the module depends on: base URLs, user id, token and device data, API error
 * toasts, chat navigation and feature switches. AppUtils forwards most of these methods to the
 * implementation given to its init.
 */
package com.mivinia.call.bridge;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;

public interface IAppUtils {
    String getBASE_API_URL();

    String getBASE_H5_URL();

    String getJ_ECODE();

    String getUserId();

    String getDid();

    String getUserToken();

    String getApiUrl(String path);

    /**
     * Overloaded for the two response types, and AppUtils exposes both overloads.
     */
    boolean showApiSucceedErrorToast(BaseResponse response);

    boolean showApiSucceedErrorToast(BaseResponsei3 response);

    void showApiErrorToast();

    TokenInfo getTokenInfo();

    void startPrivateChatByImid(String imId, String displayName);

    boolean useImId();

    /**
     * 找管理员的工号
     */
    String getAppAssistJobNumber();

    boolean externalEmailJumpSupport();

    /**
     * 禁用融云
     */
    boolean RONGCLOUDE_DISABLED();

    /**
     * 禁用个人电话
     */
    boolean disableContactPhone();

    /**
     * This method and the four after it have no forwarder in AppUtils.
     */
    String getCurrentUserDepartmentIds();

    String getInnerMailPath();

    String innerMailName();

    boolean innerMailSupport();

    boolean getphonebyid();
}
