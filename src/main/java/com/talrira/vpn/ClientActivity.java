package com.talrira.vpn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import koal.ssl.IAutoService;

/**
 * SSL VPN 连接界面:VPN 未启动时由 VPNManager 打开。绑定安全客户端的 SSL 服务并启动它,
 * 显示服务发来的进度;启动成功后记到 VPNManager 并关闭界面,失败时可以点"连接"重试。
 */
public class ClientActivity extends Activity {
    private static final String TAG = "ClientActivity";

    private IAutoService autoService;
    private ServiceConnection serviceConnection;
    private ServiceMon srvMonitor;
    private TextView logView;
    private Button connectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        srvMonitor = new ServiceMon();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VPNActivityCycle.ACTION_INTENT_STARTSERVER_INPROC);
        intentFilter.addAction(VPNActivityCycle.ACTION_INTENT_STARTSERVER_SUCCESS);
        intentFilter.addAction(VPNActivityCycle.ACTION_INTENT_STARTSERVER_FAILURE);
        intentFilter.addAction(VPNActivityCycle.ACTION_INTENT_DOWNLOADCFG_SUCCESS);
        intentFilter.addAction(VPNActivityCycle.ACTION_INTENT_NETWORK_CONNECTED);
        intentFilter.addAction(VPNActivityCycle.ACTION_INTENT_NETWORK_DISCONNECTED);
        registerReceiver(srvMonitor, intentFilter);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                autoService = IAutoService.Stub.asInterface(service);
                if (autoService == null) {
                    showLog("绑定SSL服务失败！请确认已安装安全客户端！");
                } else {
                    showLog("绑定SSL服务成功");
                    startAutoService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                autoService = null;
                showLog("SSL服务已断开");
                connectButton.setEnabled(true);
            }
        };
        showLog("绑定SSL服务...");
        try {
            Intent intent = VPNManager.serviceIntent(this);
            if (!bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                showLog("绑定SSL服务失败！请确认已安装安全客户端！");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            showLog("绑定SSL服务失败：" + e.getMessage());
        }
    }

    private void initView() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setText("安全网关连接");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(titleView);

        connectButton = new Button(this);
        connectButton.setText("连接");
        connectButton.setEnabled(false);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoService();
            }
        });
        root.addView(connectButton);

        ScrollView scrollView = new ScrollView(this);
        logView = new TextView(this);
        scrollView.addView(logView);
        root.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void startAutoService() {
        if (autoService == null) {
            showLog("SSL服务未启动");
            return;
        }
        try {
            if (autoService.isStarted()) {
                onStarted();
            } else {
                connectButton.setEnabled(false);
                showLog("启动安全服务...");
                autoService.start();
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            showLog("启动安全服务失败：" + e.getMessage());
            connectButton.setEnabled(true);
        }
    }

    private void onStarted() {
        VPNManager.instance().setStarted(true);
        finish();
    }

    private void showLog(String msg) {
        Log.i(TAG, msg);
        logView.append(msg + "\n");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(srvMonitor);
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // 没有绑定成功
        }
    }

    private class ServiceMon extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra(VPNActivityCycle.ACTION_INTENT_DATA);
            if (VPNActivityCycle.ACTION_INTENT_STARTSERVER_INPROC.equals(action)) {
                showLog(data);
            } else if (VPNActivityCycle.ACTION_INTENT_STARTSERVER_SUCCESS.equals(action)) {
                showLog("启动服务成功！");
                onStarted();
            } else if (VPNActivityCycle.ACTION_INTENT_STARTSERVER_FAILURE.equals(action)) {
                showLog("启动服务失败！");
                connectButton.setEnabled(true);
            } else if (VPNActivityCycle.ACTION_INTENT_DOWNLOADCFG_SUCCESS.equals(action)) {
                showLog("下载策略成功！");
            } else if (VPNActivityCycle.ACTION_INTENT_NETWORK_CONNECTED.equals(action)) {
                showLog("网络已链接");
            } else if (VPNActivityCycle.ACTION_INTENT_NETWORK_DISCONNECTED.equals(action)) {
                showLog("网络已断开");
            }
        }
    }
}
