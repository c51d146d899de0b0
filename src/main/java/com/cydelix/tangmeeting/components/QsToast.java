/*
 * Shows a long, centred toast with a custom layout that displays the message; a null or empty
 * message shows nothing.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelix.tangmeeting.R;

public class QsToast {
    public static void show(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.gnet_layout_qs_toast, null);
        TextView mContent = (TextView) layout.findViewById(R.id.tv_content);
        mContent.setText(message);
        // Each call builds a new Toast rather than reusing one.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
