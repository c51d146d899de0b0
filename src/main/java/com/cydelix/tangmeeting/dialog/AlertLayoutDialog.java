package com.cydelix.tangmeeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * The meeting's alert dialog look (gnet_layout_qs_alert_dialog): a title, a message and up to two
 * buttons, for the dialogs of this package that change their text while shown.
 */
abstract class AlertLayoutDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;
    private final View splitLine;

    AlertLayoutDialog(Context context) {
        super(context, R.style.GnetQsDialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.gnet_layout_qs_alert_dialog, null);
        titleView = (TextView) layout.findViewById(R.id.tv_title);
        messageView = (TextView) layout.findViewById(R.id.tv_content);
        positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
        negativeButton = (TextView) layout.findViewById(R.id.negativeButton);
        splitLine = layout.findViewById(R.id.split_line);
        // Only the first button row is used.
        layout.findViewById(R.id.btn_container2).setVisibility(View.GONE);
        layout.findViewById(R.id.split_line2).setVisibility(View.GONE);
        layout.findViewById(R.id.positiveButton2).setVisibility(View.GONE);
        layout.findViewById(R.id.negativeButton2).setVisibility(View.GONE);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setTitleText(null);
        setPositiveButton(null, null);
        setNegativeButton(null, null);
    }

    void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    void setMessageText(String message) {
        messageView.setText(message);
    }

    /** A null text hides the button. */
    void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    /** A null text hides the button. */
    void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        boolean both = positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE;
        splitLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}
