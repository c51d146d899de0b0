/*
 * Builds a custom alert dialog. Callers set a title, a message or a custom view, and up to two
 * buttons with listeners on the Builder, and create() inflates the layout and applies all of them
 * at once. Each button exists twice, once in btn_container and once in btn_container2, with the
 * same text and the same listener, so whichever container is visible behaves the same way.
 * create() hides missing buttons and their separators, shrinks button text for labels of six or
 * more characters, and switches containers for labels of twelve or more. Builder setters only
 * store values, so the order they are called in before create() does not matter.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * Dialog subclass with no behaviour of its own; its look comes from the theme passed in and from
 * the view the Builder adds.
 */
public class QsAlertDialog extends Dialog {
    public QsAlertDialog(Context context) {
        super(context);
    }

    public QsAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds settings until create(). Each create() call inflates a fresh layout and builds a new
     * dialog, so one Builder can produce several dialogs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * View references found by create(); they are overwritten on every call and point at the
         * views of the dialog created last.
         */
        private TextView mTitle, mContent, mPostiveBtn, mNegativeBtn, mPostiveBtnV, mNegativeBtnV;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the string resource at once with the builder's context; the other int
            // overloads do the same.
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

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public QsAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the GnetQsDialog theme; the Builder never uses the constructor that takes no
            // theme.
            final QsAlertDialog dialog = new QsAlertDialog(context, R.style.GnetQsDialog);
            View layout = inflater.inflate(R.layout.gnet_layout_qs_alert_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTitle = (TextView) layout.findViewById(R.id.tv_title);
            mContent = (TextView) layout.findViewById(R.id.tv_content);
            mPostiveBtn = (TextView) layout.findViewById(R.id.positiveButton);
            mNegativeBtn = (TextView) layout.findViewById(R.id.negativeButton);
            mPostiveBtnV = (TextView) layout.findViewById(R.id.positiveButton2);
            mNegativeBtnV = (TextView) layout.findViewById(R.id.negativeButton2);
            mTitle.setText(title);
            // Both null and "" count as empty here, unlike the button checks below, which only
            // test for null; a missing title also switches the message text to the black font
            // colour.
            if (TextUtils.isEmpty(title)) {
                mTitle.setVisibility(View.GONE);
                mContent.setTextColor(ContextCompat.getColor(context, R.color.gnet_fontBlack));
            }
            // A null label hides both copies of the button; a non-null label with a null listener
            // shows a button that does nothing when tapped.
            if (positiveButtonText != null) {
                mPostiveBtn.setText(positiveButtonText);
                mPostiveBtnV.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    mPostiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener gets the dialog and BUTTON_POSITIVE; nothing here
                            // dismisses the dialog, so the listener must call dismiss() if the
                            // dialog should close.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                    mPostiveBtnV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                mPostiveBtn.setVisibility(View.GONE);
                mPostiveBtnV.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                mNegativeBtn.setText(negativeButtonText);
                mNegativeBtnV.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                    mNegativeBtnV.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                mNegativeBtn.setVisibility(View.GONE);
                mNegativeBtnV.setVisibility(View.GONE);
            }
            // With only one button, the separators between buttons are hidden in both containers.
            if (positiveButtonText == null || negativeButtonText == null) {
                layout.findViewById(R.id.split_line).setVisibility(View.GONE);
                layout.findViewById(R.id.split_line2).setVisibility(View.GONE);
            }
            // split_line_2 becomes INVISIBLE rather than GONE when there is no button, so it keeps
            // its space in the layout.
            if (positiveButtonText == null && negativeButtonText == null) {
                layout.findViewById(R.id.split_line_2).setVisibility(View.INVISIBLE);
            } else {
                layout.findViewById(R.id.split_line_2).setVisibility(View.VISIBLE);
            }
            if (positiveButtonText != null && negativeButtonText != null) {
                // Example: the labels "OK" and "Cancel" have lengths 2 and 6, so both
                // first-container buttons get the smaller level_02 size, converted from pixels to
                // sp; the second-container copies keep their layout size.
                if (positiveButtonText.length() >= 6 || negativeButtonText.length() >= 6) {
                    mPostiveBtn.setTextSize(CommonUtil.px2sp(context, TangSdkApp.getAppContext().getResources().getDimension(R.dimen.gnet_comm_level_02)));
                    mNegativeBtn.setTextSize(CommonUtil.px2sp(context, TangSdkApp.getAppContext().getResources().getDimension(R.dimen.gnet_comm_level_02)));
                }
                // If either label reaches 12 characters, the first container is hidden and the
                // second one is shown; with one button or none, neither size rule runs.
                if (positiveButtonText.length() >= 12 || negativeButtonText.length() >= 12) {
                    layout.findViewById(R.id.btn_container).setVisibility(View.GONE);
                    layout.findViewById(R.id.btn_container2).setVisibility(View.VISIBLE);
                }
            }
            // A message takes priority. The custom view is used only when message is null, and it
            // replaces every existing child of the content LinearLayout. If both are null, the
            // message view keeps its layout text.
            if (message != null) {
                mContent.setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
