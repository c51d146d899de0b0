/*
 * Supplies the React Native "LoginModule" component for the login activity, adding the stored
 * user's username and icon and the intent's force_first_login flag, default false, as bundle
 * entries.
 */
package com.talrira.im.ui.login;

import android.os.Bundle;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.base.ReactFragment;
import com.talrira.im.utils.AppUtils;

public class RNLoginFragment extends ReactFragment {

	@Override
	public String getMainComponentName() {
		return "LoginModule";
	}
	
	@Override
	protected void initBundle() {
		boolean forceFirstLogin= getActivity().getIntent().getBooleanExtra("force_first_login", false);
		UserInfo userInfo = AppUtils.getCurrentUserInfo();
		Bundle userInfoBundle = new Bundle();
		userInfoBundle.putString("username", userInfo.getUsername());
		userInfoBundle.putString("icon", userInfo.getIcon());
		appendBundle("userInfo", userInfoBundle);
		appendBundle("forceFirstLogin", forceFirstLogin);
	}
}
