package com.cydelix.tangmeeting.dialog;

import android.app.Activity;
import android.view.View;

import com.cydelix.tangmeeting.R;

/**
 * Tells a trial user who already applied for a full account that the application is being
 * handled.
 */
public class ApplyedDialog extends AlertLayoutDialog {

    public ApplyedDialog(Activity activity) {
        super(activity);
        setMessageText(activity.getString(R.string.gnet_trail_applyed_msg));
        setPositiveButton(activity.getString(R.string.gnet_enter_got_it), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
