package com.cydelix.tangmeeting.components;

import android.app.Activity;
import android.content.DialogInterface;

import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;

/**
 * Tells the user the meeting is over (ended by the host, or the user was put out). One such
 * dialog at a time: every open meeting screen asks for it, the first one shows it. Confirming
 * posts FinishMeetingEvent, which closes all meeting screens.
 */
public class EndMeetingDialog {
    private static EndMeetingDialog instance;
    private QsAlertDialog dialog;
    private Activity owner;

    private EndMeetingDialog() {
    }

    public static synchronized EndMeetingDialog getInstance() {
        if (instance == null) {
            instance = new EndMeetingDialog();
        }
        return instance;
    }

    public void showDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && owner != null
                && !owner.isFinishing() && !owner.isDestroyed()) {
            return;
        }
        dialog = new QsAlertDialog.Builder(activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.gnet_alert_dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        dialog = null;
                        owner = null;
                        EventBus.getDefault().post(new FinishMeetingEvent());
                    }
                })
                .create();
        owner = activity;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
