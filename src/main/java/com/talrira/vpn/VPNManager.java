package com.talrira.vpn;

import android.app.Activity;
import android.content.Intent;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

public class VPNManager {
	private static VPNManager mInstance = new VPNManager();

	private VPNManager() {
	}

	public static VPNManager instance() {
		return mInstance;
	}

	/**
	 * 每次被回调到前台时检查连接
	 */
	public void onResume(Activity activity) {
		LogUtils.d("");
		check(activity);
	}

	public void check(Activity activity) {
		boolean status = AppUtils.isVPNEnabled();
		if (status && !isStarted()) {
			activity.startActivity(new Intent(activity, ClientActivity.class));
		}
	}

	private boolean isStarted;

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isConnected) {
		isStarted = isConnected;
	}
}
