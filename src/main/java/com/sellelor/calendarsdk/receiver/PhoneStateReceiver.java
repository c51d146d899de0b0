package com.sellelor.calendarsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;

/**
 * 系统电话状态：来电响铃时发出 SDK 内部的来电广播。由界面动态注册。
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        LogUtil.i(TAG, "onReceive->state=%s", state);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            BroadcastUtil.sendIncomingPhone(context);
        }
    }
}
