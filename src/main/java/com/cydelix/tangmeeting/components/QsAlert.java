/*
 * A dialog showing an optional icon, an optional title and a message, assembled by the nested
 * Builder. The Builder only stores values until create is called. create inflates the alert layout
 * and shows the icon, and the title with its divider, only when they are given. It then attaches
 * the layout to a dialog that uses a transparent theme and window background.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 提示键
 * 不要直接初始化，通过create()方法
 * setTitle，setMessage，setIcon
 */
public class QsAlert extends Dialog {

    public QsAlert(Context context, int theme) {
        super(context, theme);
    }

    public QsAlert(Context context) {
        super(context);
    }


    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * -1 means no icon; create shows the icon for any value above -1.
         */
        private int iconRes = -1;
        /**
         * These view fields are filled on each create call and point at the views of the most
         * recently created dialog.
         */
        private TextView mTitle;
        private TextView mContent;
        private ImageView icon;

        public Builder(Context context) {
            this.context = context;
            iconRes = -1;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource overloads resolve the text at the time of the call, using the builder's
            // context.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public QsAlert create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final QsAlert dialog = new QsAlert(context, R.style.GnetQsDialogTransparent);
            View layout = inflater.inflate(R.layout.gnet_layout_qs_alert, null);
            mTitle = (TextView) layout.findViewById(R.id.tv_title);
            mContent = (TextView) layout.findViewById(R.id.tv_content);
            icon = ((ImageView) layout.findViewById(R.id.qs_alert_icon));
            if (iconRes > -1) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
            }

            // A null or empty title leaves the title and its divider as the layout defines them,
            // so the alert shows only the icon and the message.
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
                mTitle.setVisibility(View.VISIBLE);
                layout.findViewById(R.id.qs_alert_split).setVisibility(View.VISIBLE);
            }
            // Only null skips the message; an empty string still replaces the layout's text.
            if (message != null) {
                mContent.setText(message);
            }

            dialog.setContentView(layout);
            // A transparent window background lets the inflated layout's own background set the
            // visible shape of the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }
    }
}
