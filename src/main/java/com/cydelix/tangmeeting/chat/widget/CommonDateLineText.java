package com.cydelix.tangmeeting.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * The date line floating over the top of the chat list: the day of the first visible message.
 */
public class CommonDateLineText extends TextView {

    public CommonDateLineText(Context context) {
        this(context, null);
    }

    public CommonDateLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x66000000);
        int padding = CommonUtil.getPixelFromDp(context, 4);
        setPadding(padding * 2, padding, padding * 2, padding);
    }
}
