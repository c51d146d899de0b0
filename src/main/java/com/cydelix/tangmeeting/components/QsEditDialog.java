/*
 * Shows a text-input dialog whose positive button is enabled only while the trimmed input is
 * valid. Setters store the title, hint, button labels, validation rules and a callback, and
 * onCreate reads them once to build the views, so they must be called before the dialog is first
 * shown. A TextWatcher checks each edit against an optional regex and an optional email check, and
 * the buttons pass the raw input to the callback.
 */
package com.cydelix.tangmeeting.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.Util;

import java.util.regex.Pattern;

public class QsEditDialog extends Dialog {
    private String mHintText, mTitleText, title, positiveButtonText, negativeButtonText;
    private EditText mEditText;
    private TextView mPostiveBtn, mNegativeBtn;
    /**
     * Refers to the nested OnClickListener declared below, not to DialogInterface's; it receives
     * the entered text.
     */
    private OnClickListener onClickListener;
    /**
     * Both validation rules are off by default: with no pattern and filterEmail false, the
     * positive button never becomes enabled.
     */
    private Pattern pattern;
    private boolean filterEmail = false;

    public QsEditDialog(@NonNull Context context) {
        super(context, R.style.GnetQsDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gnet_layout_qs_edit_dialog, null);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView mTitle = (TextView) layout.findViewById(R.id.tv_title);
        mEditText = (EditText) layout.findViewById(R.id.et_content);
        mPostiveBtn = (TextView) layout.findViewById(R.id.positiveButton);
        mNegativeBtn = (TextView) layout.findViewById(R.id.negativeButton);

        // Unlike the button and separator checks, the title and hint checks treat "" the same as
        // null.
        if (TextUtils.isEmpty(mTitleText)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(mTitleText);
        }
        if (!TextUtils.isEmpty(mHintText)) {
            mEditText.setHint(mHintText);
        }

        if (!TextUtils.isEmpty(positiveButtonText)) {
            mPostiveBtn.setText(positiveButtonText);
            mPostiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Passes the untrimmed text; the dialog stays open unless the callback
                        // dismisses it.
                        onClickListener.onPositiveClick(QsEditDialog.this, mEditText.getText().toString());
                    }
                }
            });
            // The positive button starts disabled because the field starts empty, and only the
            // TextWatcher enables it again.
            setPositiveBtnEnabled(false);
        } else {
            mPostiveBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            mNegativeBtn.setText(negativeButtonText);
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onNegativeClick(QsEditDialog.this, mEditText.getText().toString());
                    }
                }
            });
        } else {
            mNegativeBtn.setVisibility(View.GONE);
        }
        // The separator checks test for null only, so an empty label hides its button but still
        // counts as present here.
        if (positiveButtonText == null || negativeButtonText == null) {
            layout.findViewById(R.id.split_line).setVisibility(View.GONE);
        }
        if (positiveButtonText == null && negativeButtonText == null) {
            layout.findViewById(R.id.split_line_2).setVisibility(View.INVISIBLE);
        } else {
            layout.findViewById(R.id.split_line_2).setVisibility(View.VISIBLE);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                boolean valid = false;
                // Input made only of whitespace trims to empty and leaves the button disabled.
                text = text.trim();
                if (!TextUtils.isEmpty(text)) {
                    // The two rules are alternatives, and passing either one enables the button.
                    // Example: with pattern \d+ and input " 42 ", the trimmed "42" fully matches,
                    // so the button turns on.
                    if (pattern != null && pattern.matcher(text).matches()) {
                        valid = true;
                    }
                    if (filterEmail && Util.isEmail(text)) {
                        valid = true;
                    }
                }

                setPositiveBtnEnabled(valid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns early when called before onCreate has found the button; otherwise the colour and the
     * enabled state change together, so a disabled button also shows the disable text colour.
     */
    private void setPositiveBtnEnabled(boolean enabled) {
        if (mPostiveBtn == null) {
            return;
        }
        if (enabled) {
            mPostiveBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.gnet_appColorPrimary));
        } else {
            mPostiveBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.gnet_text_disable));
        }
        mPostiveBtn.setEnabled(enabled);
    }

    public String getTitle() {
        return mTitleText;
    }

    /**
     * Overloads Dialog.setTitle for String arguments and stores the text for the custom title view
     * instead of the window title; it has no effect once onCreate has run.
     */
    public QsEditDialog setTitle(String title) {
        this.mTitleText = title;
        return this;
    }

    public QsEditDialog setEditTextHint(String textHint) {
        this.mHintText = textHint;
        return this;
    }

    public QsEditDialog setPositiveButton(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
        return this;
    }

    public QsEditDialog setNegativeButton(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
        return this;
    }

    public QsEditDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public QsEditDialog setPattern(Pattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public QsEditDialog setFilterEmail(boolean filterEmail) {
        this.filterEmail = filterEmail;
        return this;
    }

    /**
     * Both callbacks receive the dialog and the current text, so the receiver decides whether to
     * dismiss.
     */
    public interface OnClickListener {
        void onPositiveClick(QsEditDialog editDialog, String content);

        void onNegativeClick(QsEditDialog editDialog, String content);
    }
}
