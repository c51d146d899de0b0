package com.cydelix.tangmeeting.invitation.Util;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Round name heads of the contact lists. An avatar is a code "1" to "6" naming the colour of the
 * head; a person without one gets the code that follows from the name, so the same name always
 * has the same colour.
 */
public class ThemeUtil {
    private static final int[] HEAD_COLORS = {
            0xFF4A90E2, 0xFF50B83C, 0xFFF5A623, 0xFFE8615A, 0xFF9B6FD1, 0xFF2EB5B0
    };

    /**
     * The avatar code for the name, e.g. "3"; a null name gives "1".
     */
    public static String getRandomAvator(String name) {
        int hash = name != null ? name.hashCode() : 0;
        return String.valueOf((hash & 0x7fffffff) % HEAD_COLORS.length + 1);
    }

    /**
     * Shows the view as a round head in the colour of the avatar code. Anything that is no code
     * (empty, an image address...) is taken as a name and gives its code's colour.
     */
    public static void setHeadImage(String avatar, TextView view) {
        int index = -1;
        if (!TextUtils.isEmpty(avatar) && TextUtils.isDigitsOnly(avatar) && avatar.length() < 3) {
            index = Integer.parseInt(avatar) - 1;
        }
        if (index < 0 || index >= HEAD_COLORS.length) {
            index = Integer.parseInt(getRandomAvator(avatar)) - 1;
        }
        GradientDrawable head = new GradientDrawable();
        head.setShape(GradientDrawable.OVAL);
        head.setColor(HEAD_COLORS[index]);
        view.setBackground(head);
    }
}
