package com.cydelix.tangmeeting.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.Locale;

/**
 * The host's roll call: counts down the time left to sign in and signs the user in
 * (conference/rollcall/qsSign). A roll call is known by its start time (ms) and stays open for
 * "open" seconds from then. Closing the dialog tells the listener (cancelDialog); hide() closes it
 * without telling.
 */
public class RollCallDialog extends AlertLayoutDialog {

    public interface IRollCallDialogListener {
        void cancelDialog();
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRollCallDialogListener listener;
    private long startTime;
    private int open;
    /** SystemClock.elapsedRealtime() at the roll call's start time. */
    private long localStart;
    private boolean signing = false;
    private boolean signRemoved = false;

    private final View.OnClickListener signClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sign();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    public RollCallDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setTitleText(activity.getString(R.string.gnet_rollcall_title));
        setNegativeButton(activity.getString(R.string.gnet_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                if (listener != null) {
                    listener.cancelDialog();
                }
            }
        });
        setPositiveButton(activity.getString(R.string.gnet_rollcall_sign), signClick);
    }

    public void setRollCallDialogListener(IRollCallDialogListener listener) {
        this.listener = listener;
    }

    /** currentTime is "now" on the roll call's clock (the server time, or startTime itself). */
    public void setRollCallInfo(long startTime, int open, long currentTime) {
        this.startTime = startTime;
        this.open = open;
        this.localStart = SystemClock.elapsedRealtime() - Math.max(0, currentTime - startTime);
        updateCountdown();
    }

    /** The same roll call with a new duration, or a new roll call starting now. */
    public void updateRollCallInfo(long startTime, int open) {
        if (startTime != this.startTime) {
            this.startTime = startTime;
            this.localStart = SystemClock.elapsedRealtime();
        }
        this.open = open;
        updateCountdown();
    }

    @Override
    public void hide() {
        close();
    }

    private void close() {
        handler.removeCallbacks(tick);
        if (isShowing()) {
            dismiss();
        }
    }

    private void updateCountdown() {
        handler.removeCallbacks(tick);
        long left = open * 1000L - (SystemClock.elapsedRealtime() - localStart);
        if (left <= 0) {
            setMessageText(activity.getString(R.string.gnet_rollcall_over));
            setPositiveButton(null, null);
            signRemoved = true;
            return;
        }
        if (signRemoved) {
            signRemoved = false;
            setPositiveButton(activity.getString(R.string.gnet_rollcall_sign), signClick);
        }
        long seconds = (left + 999) / 1000;
        setMessageText(activity.getString(R.string.gnet_rollcall_msg,
                String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
        handler.postDelayed(tick, 1000);
    }

    private void sign() {
        CmdlineBean cmdline = TangSdkApp.getmCmdLine();
        if (signing || cmdline == null) {
            return;
        }
        signing = true;
        RollCallReq req = new RollCallReq();
        req.setOpenRollcallTime(String.valueOf(startTime));
        req.setTempConferenceId(cmdline.getConfId());
        req.setAttendeeSign(cmdline.getUserId(), LoginContext.getInstance().getEmail(), LoginContext.getInstance().getMobile());
        req.setUserId(cmdline.getHuid());
        req.setConferenceId(cmdline.getCid());
        HttpMethods.getInstance().checkIn(req, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String resp) {
                signing = false;
                QsToast.show(activity, activity.getString(R.string.gnet_rollcall_signed));
                close();
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                signing = false;
                QsToast.show(activity, errorMsg);
            }
        });
    }
}
