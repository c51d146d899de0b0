package com.tang.gnettangsdkui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.interfaces.OnMenuClickListener;

import java.util.List;

/**
 * Dialogs of the call kit (alert, bottom menu, first-use guides) and a dp helper.
 */
public class PromptUtil {
    private static final String PREF_NAME = "tangsdk_prompt";
    private static final String KEY_VIDEO_GUIDE_SHOWED = "video_guide_showed";
    private static final String KEY_VIDEONOTES_GUIDE_SHOWED = "videonotes_guide_showed";

    public static float convertDipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /** The guide for swiping between group videos has been shown before. */
    public static boolean isGuideShowed(Context context) {
        return getPreferences(context).getBoolean(KEY_VIDEO_GUIDE_SHOWED, false);
    }

    /** The guide for video annotation has not been shown yet. */
    public static boolean shouldShowVideoNotesGuide(Context context) {
        return !getPreferences(context).getBoolean(KEY_VIDEONOTES_GUIDE_SHOWED, false);
    }

    /** Shows the swipe guide once; it counts as seen from now on. */
    public static Dialog showVideoGuideDialog(Context context) {
        getPreferences(context).edit().putBoolean(KEY_VIDEO_GUIDE_SHOWED, true).apply();

        final Dialog dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.setContentView(R.layout.tangsdk_slide_video_guide_layout);
        ((ImageView) dialog.findViewById(R.id.tangsdk_gesture_screen_iv)).setImageResource(R.drawable.tangsdk_guide_gesture);
        ((TextView) dialog.findViewById(R.id.tangsdk_gesture_screen_tv)).setText(R.string.tangsdk_slide_gesture_screen);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.tangsdk_confirm_btn);
        confirmBtn.setText(R.string.tangsdk_i_know_it);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showFullScreen(dialog);
        return dialog;
    }

    /** Shows the annotation guide once; it counts as seen from now on. */
    public static Dialog showVideoNotesGuideDialog(Context context) {
        getPreferences(context).edit().putBoolean(KEY_VIDEONOTES_GUIDE_SHOWED, true).apply();

        final Dialog dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.setContentView(R.layout.tangsdk_slide_videonotes_guide_layout);
        ((ImageView) dialog.findViewById(R.id.tangsdk_guide_screen_iv)).setImageResource(R.drawable.videonotes_openguide);
        ((TextView) dialog.findViewById(R.id.tangsdk_gesture_screen_tv2)).setText(R.string.tangsdk_videonotes_guide);
        TextView closeBtn = (TextView) dialog.findViewById(R.id.tangsdk_confirm_btn);
        closeBtn.setText(R.string.tangsdk_videonotes_guide_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showFullScreen(dialog);
        return dialog;
    }

    /**
     * Alert with a title (hidden when null), a message and up to two buttons. The negative button
     * shows when it has a text or a listener (default text: cancel). Any button closes the dialog
     * after its listener ran.
     */
    public static Dialog showCustomAlertMessage(String title, String message, String positiveText, String negativeText,
                                                Context context,
                                                final DialogInterface.OnClickListener positiveListener,
                                                final DialogInterface.OnClickListener negativeListener,
                                                boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.dialogViewStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
        contentView.setBackgroundResource(R.drawable.dialog_view_bg);

        View titleLayout = contentView.findViewById(R.id.titleLayout);
        TextView titleTV = (TextView) contentView.findViewById(R.id.title_tv);
        if (title == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
        ((TextView) contentView.findViewById(R.id.message_tv)).setText(message);

        LinearLayout buttonLayout = (LinearLayout) contentView.findViewById(R.id.buttonLayout);
        buttonLayout.removeAllViews();
        boolean bHasNegative = negativeText != null || negativeListener != null;
        if (bHasNegative) {
            String text = negativeText != null ? negativeText : context.getString(R.string.tangsdk_cancel_btn_title);
            Button negativeBtn = addAlertButton(context, buttonLayout, text, R.drawable.alert_left_button);
            negativeBtn.setTextColor(context.getResources().getColor(R.color.tangsdk_cancel_text_color));
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
        }
        Button positiveBtn = addAlertButton(context, buttonLayout, positiveText,
                bHasNegative ? R.drawable.alert_right_button : R.drawable.alert_bottom_button);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Bottom menu, one entry per text; the last entry is drawn as the cancel entry. The listener
     * gets the entry's index and closes the dialog itself.
     */
    public static Dialog showMenu(String title, List<String> menuList, Context context, final OnMenuClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.pop_win_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.tangsdk_menu_dialog, null);
        LinearLayout menuLayout = (LinearLayout) contentView.findViewById(R.id.menu_list);

        if (title != null) {
            TextView titleTV = new TextView(context);
            titleTV.setText(title);
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setTextColor(context.getResources().getColor(R.color.tangsdk_menu_dialog_text_color));
            int padding = (int) convertDipToPx(context, 12);
            titleTV.setPadding(padding, padding, padding, padding);
            menuLayout.addView(titleTV);
        }

        int count = menuList.size();
        for (int i = 0; i < count; i++) {
            final int which = i;
            int layoutId = (i == count - 1) ? R.layout.tangsdk_menu_cancel_item : R.layout.tangsdk_menu_item;
            View itemView = inflater.inflate(layoutId, menuLayout, false);
            ((TextView) itemView.findViewById(R.id.menu_item_btn)).setText(menuList.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            menuLayout.addView(itemView);
        }

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private static Button addAlertButton(Context context, LinearLayout buttonLayout, String text, int backgroundResId) {
        Button button = new Button(context);
        button.setBackgroundResource(backgroundResId);
        button.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttonLayout.addView(button, params);
        return button;
    }

    private static void showFullScreen(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
