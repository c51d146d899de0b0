/*
 * Mounts AddressBookModule with the current user's name and job as initial properties; it extends
 * ReactFragment directly, so it sends no tabFocus event.
 */
package com.talrira.im.ui.home;

import com.talrira.im.base.ReactFragment;
import com.talrira.im.utils.AppUtils;

public class TabContactFragment extends ReactFragment {
    @Override
    public String getMainComponentName() {
        return "AddressBookModule";
    }

    @Override
    protected void initBundle() {
        appendBundle("name", AppUtils.getCurrentUserInfo().getName());
        appendBundle("job", AppUtils.getCurrentUserInfo().getJob());
    }
}
