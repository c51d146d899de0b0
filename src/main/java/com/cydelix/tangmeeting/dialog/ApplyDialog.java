package com.cydelix.tangmeeting.dialog;

import android.app.Activity;
import android.view.View;

import com.cydelix.http.biz.req.ApplyAccountReq;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.state.LoginContext;

/**
 * Offers a trial user to apply for a full account. Applying sends the logged-in account (id,
 * mobile, e-mail) to the server; once accepted the account counts as applied and
 * TrailUserStateEvent(true) is posted (sticky).
 */
public class ApplyDialog extends AlertLayoutDialog {
    private final Activity activity;
    private boolean sending = false;

    public ApplyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setMessageText(activity.getString(R.string.gnet_trail_apply_msg));
        setNegativeButton(activity.getString(R.string.gnet_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setPositiveButton(activity.getString(R.string.gnet_trail_apply_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private void apply() {
        if (sending) {
            return;
        }
        sending = true;
        LoginContext login = LoginContext.getInstance();
        ApplyAccountReq req = new ApplyAccountReq();
        req.setUserId(String.valueOf(login.getLoginUserId()));
        req.setMobile(login.getMobile());
        req.setEmail(login.getEmail());
        HttpMethods.getInstance().applyAccount(req, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String resp) {
                sending = false;
                LoginContext.getInstance().setApplyed(true);
                EventBus.getDefault().postSticky(new TrailUserStateEvent(true));
                QsToast.show(activity, activity.getString(R.string.gnet_trail_apply_succ));
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                sending = false;
                QsToast.show(activity, errorMsg);
            }
        });
    }
}
