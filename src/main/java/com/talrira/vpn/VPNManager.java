/*
 * Holds the app-wide "tunnel started" flag written by VPNActivityCycle. Finds the installed SSL
 * service's component, and opens ClientActivity when the system reports a VPN while the flag is
 * false.
 */
package com.talrira.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

public class VPNManager {
	/**
	 * Eagerly created, so instance() never returns null.
	 */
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
		// Example: VPN enabled and flag false opens ClientActivity; with the flag true, or VPN
		// disabled, nothing happens.
		if (status && !isStarted()) {
			activity.startActivity(new Intent(activity, ClientActivity.class));
		}
	}

	/**
	 * 安全客户端的 SSL 服务。Android 5.0 起只能用显式 Intent 绑定服务,所以按 action 找到已安装的服务
	 */
	public static Intent serviceIntent(Context context) {
		Intent intent = new Intent(VPNActivityCycle.KOAL_SERVICE);
		// Returns null when no installed service handles the action; the intent is then returned
		// without a component.
		ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
		if (service != null) {
			intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
		}
		return intent;
	}

	private boolean isStarted;

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isConnected) {
		isStarted = isConnected;
	}
}
