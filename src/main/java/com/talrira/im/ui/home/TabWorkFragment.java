/*
 * Work tab that mounts WorkModule, passes the current user's email and username under email and
 * userName, and sends tabFocus on every resume through TabReactFragment.
 */
package com.talrira.im.ui.home;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.utils.AppUtils;

public class TabWorkFragment extends TabReactFragment{

    @Override
    public String getMainComponentName() {
        return "WorkModule";
    }

    @Override
    protected void initBundle() {
        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        appendBundle("email", userInfo.getEmail());
        appendBundle("userName", userInfo.getUsername());
    }

}
