/*
 * Screen shown while the phone is called to bring the user into a conference. onCreate registers
 * receivers for call-out state and phone state, then reads the Conference extra and starts a
 * ConfCalloutTask with code 2001. On success it keeps the returned ConfCallOutResultInfo and
 * starts a 40-second timer that closes the screen. A call-state broadcast whose partyId matches
 * that result closes the screen with a failure or success toast, and an incoming-call broadcast
 * closes it too. The cancel button sends a ConfCalloutTask with code 2002 that carries the same
 * result, and onDestroy unregisters the receivers it created.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.conf.task.ConfCalloutTask;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.receiver.PhoneStateReceiver;
import com.sellelor.calendarsdk.thrift.CallStateContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.CalloutAvatarAnimation;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.WaveImageView;

public class ConfCalloutJoinActivity extends BaseActivity {
    private String TAG = ConfCalloutJoinActivity.class.getSimpleName();

    private WaveImageView waveImageView;
    private ImageView centerAvatar;
    private Button cancelCalloutBtn;
    private Context mContext;
    private Conference conference;
    /**
     * Stays null until the 2001 request succeeds; both broadcast matching and the hang-up request
     * depend on it.
     */
    private ConfCallOutResultInfo mCallOutResultInfo;
    /**
     * Set when the user taps cancel, so that a following ringing-to-hung-up transition is not
     * reported as a failed call.
     */
    private boolean clickCanceled = false;
    private BroadcastReceiver mCallOutStateReceiver;
    private PhoneStateReceiver phoneStateReceiver;
    private BroadcastReceiver inComingPhoneReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conf_call_out_join);
        mContext = this;

        initView();
        registerCallOutReceiver();
        registerPhoneStateReceiver();
        processExtraData();
        startAnimation();
    }

    private void startAnimation() { //开始话筒动画
        waveImageView.start();
    }

    private void initView() { //加载布局，设置监听事件
        waveImageView = (WaveImageView) findViewById(R.id.call_out_wave_view);
        centerAvatar = (ImageView) findViewById(R.id.call_out_center_avatar);
        cancelCalloutBtn = (Button) findViewById(R.id.cancel_call_out_btn);

        // Every time the wave animation starts, the center avatar is rotated in step with it.
        waveImageView.setOnWaveIncreaseListener(new WaveImageView.OnWaveStartAnimationListener() {
            @Override
            public void onWaveStartAnimation() { //旋转话筒
                CalloutAvatarAnimation.rotateCallHeadImageView(centerAvatar);
            }
        });
        cancelCalloutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //取消呼出请求
                clickCanceled = true;
                hangup();
            }
        });
    }

    private void processExtraData() { //获取会议信息，启动呼出请求
        conference = (Conference) getIntent().getSerializableExtra("extra_conference");
        // Without a conference extra the activity closes at once and no call-out request is sent.
        if (conference == null) {
            finish();
        } else {
            joinConfCallout();
        }
    }

    private void hangup() { //取消呼出请求
        // finish() does not return from this method, so the hang-up task below still runs. Its
        // callback then skips the failure toast, because mCallOutResultInfo is null.
        if (mCallOutResultInfo == null) {
            finish();
        }
        // This task runs on ThreadPool.COMMON_THREAD_POOL, while the 2001 request uses plain
        // execute().
        new ConfCalloutTask(2002, conference, mCallOutResultInfo, new OnTaskFinishListener<ReturnMessage>() {
            @Override
            public void onFinish(ReturnMessage result) {
                // A toast appears only when there was a call-out to hang up and the result is
                // missing or unsuccessful. The screen closes in every case.
                if (mCallOutResultInfo != null && (result == null || !result.isSuccessFul())) {
                    PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_hang_up_fail), true);
                }
                finish();
            }
        }).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    private void joinConfCallout() { //呼出请求
        new ConfCalloutTask(2001, conference, new OnTaskFinishListener<ReturnMessage>() {
            @Override
            public void onFinish(ReturnMessage result) {
                // On success the body holds the ConfCallOutResultInfo that later broadcasts are
                // matched against by partyId.
                if (result.isSuccessFul()) {
                    mCallOutResultInfo = (ConfCallOutResultInfo) result.body;
                    //开启定时器，超过40s没收到消息，结束页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(TAG, "run->wait msg timeout.finish.");
                            finish();
                        }
                    }, 40000);
                } else {
                    // Each listed error code maps to its own string resource. Any other code, for
                    // example 9999, falls to the default call-out-failure message. Every failure
                    // path closes the screen after the toast.
                    switch (result.errorCode) {
                        case 1201:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conference_product_no_support), true);
                            break;
                        case 50714:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_already_locked_msg), true);
                            break;
                        case 50802:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_conf_out_of_date), true);
                            break;
                        case 50707:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_failure_msg), true);
                            break;
                        case 50711:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_before_45_fail), true);
                            break;
                        case 50710:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_endedconf_msg), true);
                            break;
                        case -100:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.call_out_conf_phone_empty), true);
                            break;
                        case 50726:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.call_out_conf_not_exist), true);
                            break;
                        case 6056:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.call_out_conf_not_allowed), true);
                            break;
                        default:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_call_out_fail), true);
                            break;
                    }
                    finish();
                }
            }
        }).execute();
    }

    private void registerPhoneStateReceiver() {
        // PhoneStateReceiver is registered through BroadcastUtil and later unregistered in
        // onDestroy.
        phoneStateReceiver = new PhoneStateReceiver();
        BroadcastUtil.registerPhoneStateBroadcast(mContext, phoneStateReceiver);

        // Only the incoming-phone action closes the screen; any other action is only logged.
        inComingPhoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.i(TAG, "onReceive->action=%s", action);
                if (action.equals("com.sellelor.uc.action.phonestate.incoming")) {
                    LogUtil.i(TAG, "onReceive->in coming phone.finish");
                    finish();
                }
            }
        };
        BroadcastUtil.registerIncomingPhoneBroadcast(mContext, inComingPhoneReceiver);
    }

    private void registerCallOutReceiver() {
        mCallOutStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { //接收呼出结果
                String action = intent.getAction();
                Message msg = (Message) intent.getSerializableExtra("extra_conference_call_out_state_msg");

                if ("com.sellelor.uc.action.calloutstate".equals(action)) {
                    // Before the 2001 request succeeds, mCallOutResultInfo is null, so every state
                    // broadcast is ignored. After that, only broadcasts for this call's partyId
                    // count.
                    CallStateContent content = (CallStateContent) msg.content;
                    // 新旧通话状态：0挂断，1 空闲，2响铃，3通话中
                    if (content != null && mCallOutResultInfo != null
                            && content.partyId.equals(mCallOutResultInfo.partyId)) {
                        // An old state of 2 with a new state of 0 (ringing, then hung up) without
                        // a cancel tap gives the failure toast. An old state of 2 with a new state
                        // of 3 (ringing, then in a call) gives the success toast. After a cancel,
                        // 2 to 0 shows nothing, and the hang-up callback closes the screen
                        // instead. Other transitions, such as 1 to 2, leave the screen open.
                        if (!clickCanceled && content.oldCallState == 2 && content.newCallState == 0) {
                            PromptUtil.showToastMessage(context, context.getResources().getString(R.string.conf_call_out_fail), false); //提示呼出失败
                            finish();
                        } else if (content.oldCallState == 2 && content.newCallState == 3) { //真正呼出
                            PromptUtil.showToastMessage(context, getResources().getString(R.string.cloud_join_success_tip), false); //提示呼出成功
                            finish();
                        }
                    }
                }
            }
        };

        BroadcastUtil.registerConfCallOutStateReceiver(mContext, mCallOutStateReceiver);
    }

    @Override
    protected void onDestroy() { //释放资源，反注册广播
        // Each receiver is unregistered only if it was created. The two anonymous receiver fields
        // are then cleared.
        super.onDestroy();
        if (mCallOutStateReceiver != null) {
            BroadcastUtil.unregisterReceiver(this, mCallOutStateReceiver);
        }
        mCallOutStateReceiver = null;
        if (inComingPhoneReceiver != null) {
            BroadcastUtil.unregisterReceiver(this, inComingPhoneReceiver);
        }
        inComingPhoneReceiver = null;
        if (phoneStateReceiver != null) {
            BroadcastUtil.unregisterReceiver(this, phoneStateReceiver);
        }
    }
}
