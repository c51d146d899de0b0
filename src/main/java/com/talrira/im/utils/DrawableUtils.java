/*
 * Tints a drawable by wrapping it with DrawableCompat and setting a tint list. The color can be a
 * hex string, a color resource id or a ColorStateList. Callers should use the returned drawable,
 * not the one they passed in.
 */
package com.talrira.im.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {
    /**
     * hexColor must be a format Color.parseColor accepts, such as "#RRGGBB"; any other value
     * throws IllegalArgumentException.
     */
    public static Drawable tintDrawable(Drawable drawable, String hexColor) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(Color.parseColor(hexColor)));
        return wrappedDrawable;
    }

    /**
     * tintColor is a color resource id, not a packed color value.
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int tintColor) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, context.getResources().getColorStateList(tintColor));
        return wrappedDrawable;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
