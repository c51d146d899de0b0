package com.sellelor.calendarsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.receiver.PhoneStateReceiver;

/**
 * SDK 内部广播（进程内）与系统电话状态广播的收发
 */
public class BroadcastUtil {

    public static final String ACTION_CALL_OUT_STATE = "com.sellelor.uc.action.calloutstate";
    public static final String EXTRA_CALL_OUT_STATE_MSG = "extra_conference_call_out_state_msg";
    public static final String ACTION_INCOMING_PHONE = "com.sellelor.uc.action.phonestate.incoming";

    /**
     * 呼出电话状态变化，消息内容为 CallStateContent
     */
    public static void registerConfCallOutStateReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_CALL_OUT_STATE));
    }

    public static void sendConfCallOutState(Context context, Message msg) {
        Intent intent = new Intent(ACTION_CALL_OUT_STATE);
        intent.putExtra(EXTRA_CALL_OUT_STATE_MSG, msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 有电话打进来（由 PhoneStateReceiver 发出）
     */
    public static void registerIncomingPhoneBroadcast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_INCOMING_PHONE));
    }

    public static void sendIncomingPhone(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_INCOMING_PHONE));
    }

    /**
     * 系统的电话状态广播
     */
    public static void registerPhoneStateBroadcast(Context context, PhoneStateReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver instanceof PhoneStateReceiver) {
            context.unregisterReceiver(receiver);
        } else {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
