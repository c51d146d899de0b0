/*
 * Wraps a password field with a checkbox that toggles whether the password is shown. init(), which
 * every constructor runs, inflates the inner layout, adds it at full width and wires up the
 * checkbox. The getters then return either the entered text or the field itself.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.widget.PasswordEditText;

public class ShowPwdLayout extends LinearLayout {

    private PasswordEditText mPasswordEditText;

    public ShowPwdLayout(Context context) {
        super(context);
        init(context);
    }

    public ShowPwdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowPwdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        // The inflated view is added as a child of this LinearLayout, so the component sits one
        // level deeper than the layout file.
        View view = LayoutInflater.from(context).inflate(R.layout.gnet_activity_temp, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPasswordEditText = (PasswordEditText) view.findViewById(R.id.id_pet);
        CheckBox cb= (CheckBox) view.findViewById(R.id.id_show_pwd_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cursor position is read before switching, because changing the
                // transformation method resets the selection.
                int index = mPasswordEditText.getSelectionStart();
                if (isChecked) {
                    // Show password

                    mPasswordEditText
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    // Hide password

                    mPasswordEditText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                // must be after the transformation method set，then can take effect

                mPasswordEditText.setSelection(index);
            }
        });


    }

    /**
     * Returns the entered text, not the view; getPassword() returns the field itself.
     */
    public String getPasswordEditText() {
        return mPasswordEditText.getText().toString();
    }

    public void setPasswordEditTextHint(String hint) {
        mPasswordEditText.setHint(hint);
    }


    public PasswordEditText getPassword() {
        return mPasswordEditText;
    }

}
