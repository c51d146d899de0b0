// Stand-in helper for the RongCloud IM kit's providers (io.rong.imkit.widget.provider, not served by any registry):
// message bubbles built in code.
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

final class ItemViews {
    private ItemViews() {
    }

    static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static TextView text(Context context, float sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(0xFF333333);
        return view;
    }

    /** Pads the view and gives it the bubble of its side: blue for sent, white for received messages. */
    static void bubble(View view, UIMessage message) {
        int pad = dp(view.getContext(), 10);
        view.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(view.getContext(), 6));
        boolean sent = message != null && message.getMessageDirection() == Message.MessageDirection.SEND;
        background.setColor(sent ? 0xFFCDE8FF : 0xFFFFFFFF);
        background.setStroke(1, 0xFFDDDDDD);
        view.setBackground(background);
    }

    /** Opens a link or file with whatever app handles it; false when none does. */
    static boolean view(Context context, String uri, String type) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type == null) {
            intent.setData(Uri.parse(uri));
        } else {
            intent.setDataAndType(Uri.parse(uri), type);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("RongKit", "no app opens " + uri);
            return false;
        }
    }
}
