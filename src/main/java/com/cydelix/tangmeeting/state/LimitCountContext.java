package com.cydelix.tangmeeting.state;

import android.app.Activity;
import android.content.DialogInterface;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;

/**
 * Tells the user that no more phone participants can be invited.
 */
public class LimitCountContext {
    private static LimitCountContext instance;

    private LimitCountContext() {
    }

    public static synchronized LimitCountContext getInstance() {
        if (instance == null) {
            instance = new LimitCountContext();
        }
        return instance;
    }

    public void showMaxInvitePSTNDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = activity.getString(R.string.gnet_invitation_max_pstn, LoginContext.getInstance().getConfscalePSTN());
        QsAlertDialog dialog = new QsAlertDialog.Builder(activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.gnet_enter_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
