/*
 * Mounts WorkManagerModule with the same email and userName properties as the work tab, and as a
 * TabReactFragment reports tabFocus with its component name on each resume.
 */
package com.talrira.im.ui.home;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.utils.AppUtils;

public class TabWorkManagerFragment extends TabReactFragment {
    @Override
    public String getMainComponentName() {
        return "WorkManagerModule";
    }

    @Override
    protected void initBundle() {
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        appendBundle("email", userInfo.getEmail());
        appendBundle("userName", userInfo.getUsername());
    }
}
