/*
 * Settings tab that mounts SettingModule and fills its initial properties from the current user's
 * profile, the app version and the IM credentials. As a TabReactFragment, it also emits tabFocus
 * on each resume.
 */
package com.talrira.im.ui.home;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ApplicationUtils;

public class TabMoreFragment extends TabReactFragment {

    @Override
    public String getMainComponentName() {
        return "SettingModule";
    }

    @Override
    protected void initBundle() {
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        appendBundle("icon", userInfo.getIcon());
        appendBundle("job", userInfo.getJob());
        // The gender value is passed in its String.valueOf form.
        appendBundle("gender", String.valueOf(userInfo.getGender()));
        appendBundle("department", userInfo.getDepartment());
        appendBundle("componyPhone", userInfo.getCompanyPhone());
        // The company phone goes out under both "componyPhone" and "companyPhone", so a reader of
        // either key gets it.
        appendBundle("companyPhone", userInfo.getCompanyPhone());
        appendBundle("cellPhone",userInfo.getCellPhone());
        appendBundle("email", userInfo.getEmail());
        appendBundle("name", userInfo.getName());
        appendBundle("jobNum", userInfo.getEmployeeId());
        // Prefixed with "v", so version name 2.3.1 arrives as "v2.3.1".
        appendBundle("version", "v" + ApplicationUtils.getVersionName(getContext()));
        appendBundle("imid", userInfo.getImid());
        appendBundle("username", userInfo.getUsername());
        appendBundle("usertoken", userInfo.getUsertoken());
    }

}
