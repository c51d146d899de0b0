/*
 * Supplies the initial properties for the React lock screen component LockScreebModule: the
 * current user's username, uid, name and icon, the isBack flag from the hosting activity's intent,
 * and the stored gesture password as gp.
 */
package com.talrira.im.ui.lock;

import android.util.Log;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.base.ReactFragment;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.UserPreferenceHelper;

public class RNLockFragment extends ReactFragment {
    private static final String TAG = "RNLockFragment";
    public boolean isBack;

    @Override
    public String getMainComponentName() {
        return "LockScreebModule";
    }

    @Override
    protected void initBundle() {
        UserInfo u = AppUtils.getCurrentUserInfo();
        appendBundle("username", u.getUsername());
        appendBundle("uid", AppUtils.getTokenInfo().getUid());
        appendBundle("name", u.getName());
        appendBundle("icon", u.getIcon());
        appendBundle("isBack", getActivity().getIntent().getBooleanExtra(LockActivity.IS_BACK, false));
        // Stays null if reading the preference throws, so the component then gets a null gp rather
        // than an empty string.
        String password = null;
        try {
            password = UserPreferenceHelper.getString("gesture_pwd", "");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
        appendBundle("gp", password);
    }
}
