/*
 * Ties an activity's lifecycle to an external SSL VPN service. onCreate registers the ServiceMon
 * receiver for the service's status broadcasts, then starts the service and binds to it. A loading
 * dialog stays up until the bind callback runs, and that callback starts the tunnel when
 * autoStartEnabled is set. Incoming broadcasts become Handler messages, and start or stop results
 * update the started flag kept by the VPNManager singleton. onResume and a logout event start or
 * stop the tunnel, and onDestroy undoes the registration and binding.
 */
package com.talrira.vpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogUtils;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.talrira.cycle.IActivityCycle;
import com.talrira.im.event.EventManager;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadingDialog;

import koal.ssl.IAutoService;

public class VPNActivityCycle implements IActivityCycle {

	public static final String TAG = "ClientActivity";
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected; startAutoService
	 * and stopAutoService return early with a toast while it is null.
	 */
	private IAutoService autoService = null;
	private ServiceConnection serviceConnection = null;
	private ServiceMon srvMonitor = null;
	/**
	 * Created in onCreate and shared by the binding, start and stop steps. The start-success,
	 * start-failure and stop-success broadcasts dismiss it.
	 */
	private LoadingDialog dialog;

	public VPNActivityCycle(Activity context) {
		// The lifecycle methods use this stored activity, not the Activity they are passed, for
		// registering, binding and dialogs.
		this.context = context;
	}

	/**
	 * Packs data into a Bundle under MSG_KEY and posts it with msgID to the handler field, so
	 * broadcast callbacks hand their UI work to the Handler.
	 */
	private void handleMessage(Handler h, int msgID, String data) {
		Log.i(TAG, "handleMessage:" + data);
		Message msg = new Message();
		msg.what = msgID;
		Bundle bundle = new Bundle();
		bundle.putString(MSG_KEY, data);
		msg.setData(bundle);
		handler.sendMessage(msg); // 向Handler发送消息,更新UI
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data = msg.getData().getString(MSG_KEY);
			switch (msg.what) {
			case MSG_UPGRADE:
				// For MSG_UPGRADE, data is the extra from the upgrade broadcast. The positive
				// button asks the bound service to upgrade, and a RemoteException is logged and
				// shown as a toast.
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("自动升级").setMessage("最新版本：" + data + ",是否立即升级？")
						.setCancelable(true).setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dlg, int which) {
								try {
									autoService.upgrade();
								} catch (RemoteException e) {
									Log.e(TAG, e.getMessage(), e);
									ToastUtils.show(e.getMessage());
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							// Cancelling needs no action because AlertDialog buttons dismiss the
							// dialog themselves.
							public void onClick(DialogInterface dlg, int which) {
							}
						});
				DialogUtils.showDialogCheckIsFinishing(context, builder);
				break;
			}
		}
	};

	public static final String ACTION_INTENT_DATA = "data";
	public final static String ACTION_INTENT_STARTSERVER_INPROC = "koal.ssl.broadcast.startserver.inproc";
	public final static String ACTION_INTENT_STARTSERVER_SUCCESS = "koal.ssl.broadcast.startserver.success";
	public final static String ACTION_INTENT_STARTSERVER_FAILURE = "koal.ssl.broadcast.startserver.failure";
	public final static String ACTION_INTENT_DOWNLOADCFG_SUCCESS = "koal.ssl.broadcast.downloadcfg.success";
	public final static String ACTION_INTENT_STOPSERVER_SUCCESS = "koal.ssl.broadcast.stopserver.success";
	public final static String ACTION_INTENT_UPGRADE = "koal.ssl.broadcast.upgrade";
	public final static String ACTION_INTENT_NETWORK_CONNECTED = "koal.ssl.broadcast.network.connected";
	public final static String ACTION_INTENT_NETWORK_DISCONNECTED = "koal.ssl.broadcast.network.disconnected";
	public final static String ACTION_INTENT_CHECKAPPS_SUCCESS = "koal.ssl.broadcast.checkapps.success";
	public final static String ACTION_INTENT_CHECKAPPS_FAILURE = "koal.ssl.broadcast.checkapps.failure";

	public final static String KOAL_SERVICE = "koal.ssl.vpn.service";
	private boolean autoStartEnabled = true;
	private Activity context;
	private static final String MSG_KEY = "data";
	private static final int MSG_SHOWLOG = 1;
	/**
	 * MSG_SHOWLOG is 1 and MSG_UPGRADE is 2, giving the switch in handler distinct ids.
	 */
	private static final int MSG_UPGRADE = MSG_SHOWLOG + 1;

	@Override
	public void onCreate(Activity mainActivity, Bundle savedInstanceState) {
		dialog = new LoadingDialog(context);
		srvMonitor = new ServiceMon();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_INTENT_STARTSERVER_INPROC);
		intentFilter.addAction(ACTION_INTENT_STARTSERVER_SUCCESS);
		intentFilter.addAction(ACTION_INTENT_STARTSERVER_FAILURE);
		intentFilter.addAction(ACTION_INTENT_DOWNLOADCFG_SUCCESS);
		intentFilter.addAction(ACTION_INTENT_STOPSERVER_SUCCESS);
		intentFilter.addAction(ACTION_INTENT_UPGRADE);
		intentFilter.addAction(ACTION_INTENT_NETWORK_CONNECTED);
		intentFilter.addAction(ACTION_INTENT_NETWORK_DISCONNECTED);
		intentFilter.addAction(ACTION_INTENT_CHECKAPPS_SUCCESS);
		intentFilter.addAction(ACTION_INTENT_CHECKAPPS_FAILURE);
		// Registering before startService and bindService lets srvMonitor receive status
		// broadcasts sent while the service is starting up.
		context.registerReceiver(srvMonitor, intentFilter);
		// If no installed service matches the action, the intent stays implicit; the catches below
		// then turn a start or bind exception into a toast.
		final Intent i = VPNManager.serviceIntent(context);
		try {
			// Starting the service, as well as binding it, keeps it running after unbindService in
			// onDestroy until it is stopped.
			context.startService(i);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
			ToastUtils.show(e.getMessage());
		}
		dialog.setTitle("绑定SSL服务");
		dialog.show();
		ToastUtils.show("绑定SSL服务");
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				dialog.dismiss();
				// Wraps the raw binder in the AIDL proxy used for isStarted, start, stop and
				// upgrade.
				autoService = IAutoService.Stub.asInterface(service);
				Log.v(TAG, "onServiceConnected,ComponentName:" + name + ",autoService!=null:" + (autoService != null));
				if (autoService == null) {
					Log.w(TAG, "onServiceConnected:绑定SSL服务服务失败！请确认已安装安全客户端！");
					ToastUtils.show("绑定SSL服务服务失败！请确认已安装安全客户端！");
				} else {
					// With auto-start on, a bind completes straight into startAutoService, which
					// either records the flag or shows the start dialog.
					if (autoStartEnabled) {
						startAutoService();
					}
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Runs when the service process goes away; clearing the proxy makes later start or
				// stop calls show a toast instead of calling a dead binder.
				autoService = null;
			}
		};
		try {
			// BIND_AUTO_CREATE creates the service if it is not already running.
			context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
			ToastUtils.show(e.getMessage());
		}
	}

	@Override
	public void onDestroy(Activity mainActivity) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException if the
		// receiver was never registered.
		context.unregisterReceiver(srvMonitor);
		context.unbindService(serviceConnection);
	}

	@Override
	public void onResume(Activity mainActivity) {
		// On the first resume the bind has usually not finished, so autoService is null and this
		// only shows a toast; the bind callback then does the start.
		startAutoService();
		VPNManager.instance().check(mainActivity);
	}

	@Override
	public void onEvent(Object event) {
		if (event instanceof EventManager.OnRNLogout) {
			stopAutoService();
		}
	}

	/**
	 * Maps each registered action to a Handler message. Start success and stop success also update
	 * VPNManager's flag and dismiss the progress dialog.
	 */
	private class ServiceMon extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra(VPNActivityCycle.ACTION_INTENT_DATA);
			if (intent.getAction().equals(ACTION_INTENT_STARTSERVER_INPROC)) {
				handleMessage(handler, MSG_SHOWLOG, data);
			} else if (intent.getAction().equals(ACTION_INTENT_STARTSERVER_SUCCESS)) {
				dialog.dismiss();
				VPNManager.instance().setStarted(true);
				handleMessage(handler, MSG_SHOWLOG, "启动服务成功！");
			} else if (intent.getAction().equals(ACTION_INTENT_STARTSERVER_FAILURE)) {
				dialog.dismiss();
				handleMessage(handler, MSG_SHOWLOG, "启动服务失败！");
			} else if (intent.getAction().equals(ACTION_INTENT_DOWNLOADCFG_SUCCESS)) {
				handleMessage(handler, MSG_SHOWLOG, "下载策略成功！");
			} else if (intent.getAction().equals(ACTION_INTENT_STOPSERVER_SUCCESS)) {
				dialog.dismiss();
				VPNManager.instance().setStarted(false);
				// After a stop, check reopens ClientActivity if the system still reports the VPN
				// as enabled, because the flag is now false.
				VPNManager.instance().check(VPNActivityCycle.this.context);
				handleMessage(handler, MSG_SHOWLOG, "停止服务成功！");
			} else if (intent.getAction().equals(ACTION_INTENT_UPGRADE)) {
				handleMessage(handler, MSG_UPGRADE, data);
			} else if (intent.getAction().equals(ACTION_INTENT_NETWORK_CONNECTED)) {
				handleMessage(handler, MSG_SHOWLOG, "网络已链接");
			} else if (intent.getAction().equals(ACTION_INTENT_NETWORK_DISCONNECTED)) {
				handleMessage(handler, MSG_SHOWLOG, "网络已断开");
			} else if (intent.getAction().equals(ACTION_INTENT_CHECKAPPS_SUCCESS)) {
				handleMessage(handler, MSG_SHOWLOG, "后台应用服务检测成功：" + data);
			} else if (intent.getAction().equals(ACTION_INTENT_CHECKAPPS_FAILURE)) {
				handleMessage(handler, MSG_SHOWLOG, "后台应用服务检测失败：" + data);
			}
		}
	}

	/**
	 * Does not set the started flag itself when it calls start; that happens when the
	 * start-success broadcast arrives, which also dismisses the dialog shown here.
	 */
	public void startAutoService() {
		if (autoService == null) {
			ToastUtils.show("SSL服务未启动");
			return;
		}

		try {
			if (autoService.isStarted()) {
				VPNManager.instance().setStarted(true);
				Log.i(TAG, "安全服务已经启动！");
			} else {
				dialog.setTitle("启动安全服务...");
				dialog.show();
				autoService.start();
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
			Log.e(TAG, e1.getMessage(), e1);
			ToastUtils.show(e1.getMessage());
		}
	}

	/**
	 * Mirrors startAutoService. A live tunnel is stopped asynchronously, and the stop-success
	 * broadcast clears the flag; otherwise the flag is cleared right away.
	 */
	public void stopAutoService() {
		if (autoService == null) {
			ToastUtils.show("SSL服务未启动");
			return;
		}
		try {
			if (autoService.isStarted()) {
				dialog.setTitle("关闭安全服务...");
				dialog.show();
				autoService.stop();
			} else {
				VPNManager.instance().setStarted(false);
				ToastUtils.show("安全服务已经关闭！");
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
			Log.e(TAG, e1.getMessage(), e1);
			ToastUtils.show(e1.getMessage());
		}
	}

}
