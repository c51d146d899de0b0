/*
 * Adapts the app's static AppUtils helpers to the IAppUtils bridge interface, so the call module
 * can read base URLs, the current user's token and ids, and feature switches through one object.
 * Most methods forward straight to AppUtils. A few add their own logic: showing toasts for failed
 * API responses, copying the app token into the bridge TokenInfo type, and falling back to a local
 * database lookup when the user has no department ids. User and token reads dereference the
 * results of AppUtils.getCurrentUserInfo and getTokenInfo directly, without null checks.
 */
package com.talrira.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.CommonUtils;
import com.talrira.im.utils.MetaDataUtils;
import com.talrira.im.utils.ToastUtils;
import com.google.gson.Gson;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.base.BaseResponsei3;
import com.mivinia.call.bridge.IAppUtils;
import com.mivinia.call.bridge.TokenInfo;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

public class AppUtilsImpl implements IAppUtils {

    @Override
    public String getBASE_API_URL() {
        return AppUtils.BASE_API_URL;
    }

    @Override
    public String getBASE_H5_URL() {
        return AppUtils.BASE_H5_URL;
    }

    @Override
    public String getJ_ECODE() {
        return AppUtils.J_ECODE;
    }

    @Override
    public String getUserId() {
        return AppUtils.getCurrentUserInfo().getId();

    }

    @Override
    public String getDid() {
        return AppUtils.getTokenInfo().getDid();
    }

    @Override
    public String getUserToken() {
        return AppUtils.getTokenInfo().getUserToken();
    }

    @Override
    public String getApiUrl(String path) {
        return AppUtils.getApiUrl(path);
    }

    /**
     * Returns true whenever the caller should treat the response as failed, meaning it is null or
     * not succeeded. A toast appears only when a failed response also carries an info object: the
     * server message if it is non-empty, otherwise the generic request error.
     */
    @Override
    public boolean showApiSucceedErrorToast(BaseResponse baseResponse) {
        // 请求出现错误
        if (baseResponse != null && !baseResponse.isSucceed() && baseResponse.getInfo() != null) {
            Gson gson = new Gson();
            // Gson serializes the info's toString text, so the log shows it as a quoted JSON
            // string rather than as the object's fields.
            Log.v("ApiUtils", gson.toJson(baseResponse.getInfo().toString()));
            String msg = baseResponse.getInfo().getMsg();
            if (!TextUtils.isEmpty(msg)) {
            	ToastUtils.show(msg);
            }else {
            	ToastUtils.show(R.string.request_error);
            }
        }
    	
        // The result does not depend on the toast above. For example, a null response returns true
        // without any toast.
        if (baseResponse == null || !baseResponse.isSucceed()) {
            return true;
        }

        return false;
    }

    /**
     * For the i3 response type, only a null response or a null getResult counts as an error, and
     * any success flag is not checked. The generic request error is toasted only in that case.
     */
    @Override
    public boolean showApiSucceedErrorToast(com.mivinia.call.api.base.BaseResponsei3 result) {
        boolean b = false;
        if (null == result || null == result.getResult()) {
            ToastUtils.show(R.string.request_error);
            b = true;
        }
        return b;
    }

    /**
     * Picks the message by connectivity: the network error text when no connection is reported,
     * otherwise the generic request error.
     */
    @Override
    public void showApiErrorToast() {
        if(!CommonUtils.isNetworkConnected(MyApplication.getAppContext())){
            ToastUtils.show(R.string.net_work_error);
        }else {
            ToastUtils.show(R.string.request_error);
        }
    }

    /**
     * Builds a new bridge TokenInfo on each call. Uid, token, path and did come from the app
     * token, but imid comes from the current user info.
     */
    @Override
    public TokenInfo getTokenInfo() {
        com.talrira.im.model.TokenInfo tokenInfo = AppUtils.getTokenInfo();
        TokenInfo bridgeTokenInfo = new TokenInfo();
        bridgeTokenInfo.setUid(tokenInfo.getUid());
        bridgeTokenInfo.setUserToken(tokenInfo.getUserToken());
        bridgeTokenInfo.setAppPath(tokenInfo.getAppPath());
        bridgeTokenInfo.setDid(tokenInfo.getDid());
        bridgeTokenInfo.setImid(AppUtils.getCurrentUserInfo().getImid());
        return bridgeTokenInfo;
    }

    @Override
    public void startPrivateChatByImid(String imid, String username) {
        AppUtils.startPrivateChatByImid(imid,username);
    }

    @Override
    public boolean useImId() {
        return AppUtils.useImId();
    }

    /**
     * Uses the department ids stored on the current user. When they are empty, it looks up the
     * user's member record by imid and uses that record's single deptId instead.
     */
    @Override
    public String getCurrentUserDepartmentIds() {
        String departmentids = AppUtils.getCurrentUserInfo().getDepartmentIds();
        if (TextUtils.isEmpty(departmentids)) {
            try {
                DepartmentMemberBean memberBean = DaoUtils.getInstance().getUserById(AppUtils.getCurrentUserInfo().getImid());
                if (memberBean != null) {
                    // A deptId of 42 becomes "42", so the fallback yields one id, not a list.
                    departmentids = String.valueOf(memberBean.deptId);
                }
            } catch (Exception e) {
                // A failed lookup is only printed, and the original empty or null value is
                // returned.
                e.printStackTrace();
            }
        }
        return departmentids;
    }

    @Override
    public String getAppAssistJobNumber() {
        // Read from the application's manifest meta-data under this key.
        return MetaDataUtils.getApplicationMeta(MyApplication.getAppContext(), "APP_ASSIST_JOB_NUMBER");
    }

    @Override
    public String getInnerMailPath() {
        // Returns the stored InnerMailPath setting, or this relative path when none is stored.
        return AppUtils.getString("InnerMailPath","defaultroot/mail/new.controller");
    }

    @Override
    public boolean externalEmailJumpSupport() {
        return AppUtils.externalEmailJumpSupport();
    }
    
    @Override
    public boolean RONGCLOUDE_DISABLED() {
        return AppUtils.RONGCLOUDE_DISABLED();
    }

    @Override
    public boolean disableContactPhone() {
        return AppUtils.disableContactPhone();
    }

    @Override
    public boolean getphonebyid() {
        return AppUtils.getphonebyid();
    }

    public boolean showallDepartments() {
        return AppUtils.showallDepartments();
    }

    @Override
    public String innerMailName() {
        return AppUtils.innerMailName();
    }

    @Override
    public boolean innerMailSupport() {
        return AppUtils.innerMailSupport();
    }

}
