/*
 * Builds a reusable entry row by inflating a fixed layout into itself and filling the circular
 * left icon, its fill colour and the title from XML attributes. Every constructor calls init, so
 * the attributes are applied once at construction and not updated later.
 */
package com.cydelix.tangmeeting.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.CircleFillIcon;

public class CommEntryLayout extends RelativeLayout {

    public CommEntryLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CommEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views directly under this RelativeLayout,
        // which is why the findViewById calls below search them.
        View view = inflater.inflate(R.layout.gnet_layout_comm_entry, this);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GnetEntryLayout);

        Drawable drawable = typedArray.getDrawable(R.styleable.GnetEntryLayout_gnet_left_icon);
        CircleFillIcon iv = (CircleFillIcon) view.findViewById(R.id.id_comm_icon_tv);
        iv.setImageDrawable(drawable);

        // When the attribute is absent the fill defaults to #00000000, which has zero alpha and so
        // is fully transparent.
        int color = typedArray.getColor(
                R.styleable.GnetEntryLayout_gnet_left_icon_color,
                Color.parseColor("#00000000"));
        iv.setFillColor(color);

        String title = typedArray.getString(R.styleable.GnetEntryLayout_gnet_title);
        TextView titleTv = (TextView) view.findViewById(R.id.id_comm_title_tv);
        titleTv.setText(title);
        // Recycling hands the TypedArray back to the system, so it has to follow every read above.
        typedArray.recycle();
    }
}
