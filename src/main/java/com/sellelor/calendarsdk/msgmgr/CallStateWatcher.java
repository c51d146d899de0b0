package com.sellelor.calendarsdk.msgmgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.thrift.CallStateContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

/**
 * 跟踪一通呼出电话：定时向服务器查询其状态，状态变化时发出呼出状态广播（BroadcastUtil.ACTION_CALL_OUT_STATE），
 * 直到电话挂断或超过一分钟。
 */
public class CallStateWatcher {
    private static final String TAG = "CallStateWatcher";
    private static final long INTERVAL = 2000;
    private static final long TIMEOUT = 60000;
    private static final int CALL_HUNG_UP = 0;

    public static void watch(final Context context, final String partyId, final int callState) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long deadline = SystemClock.elapsedRealtime() + TIMEOUT;
        handler.postDelayed(new Runnable() {
            private int state = callState;

            @Override
            public void run() {
                final Runnable poll = this;
                ThreadPool.COMMON_THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ReturnMessage rm = UCConfClient.getInstance().getCallState(partyId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rm.isSuccessFul()) {
                                    int newState = (Integer) rm.body;
                                    if (newState != state) {
                                        LogUtil.i(TAG, "party %s: %d -> %d", partyId, state, newState);
                                        CallStateContent content = new CallStateContent();
                                        content.partyId = partyId;
                                        content.oldCallState = state;
                                        content.newCallState = newState;
                                        state = newState;
                                        BroadcastUtil.sendConfCallOutState(context, new Message(content));
                                    }
                                }
                                if (state != CALL_HUNG_UP && SystemClock.elapsedRealtime() < deadline) {
                                    handler.postDelayed(poll, INTERVAL);
                                }
                            }
                        });
                    }
                });
            }
        }, INTERVAL);
    }
}
