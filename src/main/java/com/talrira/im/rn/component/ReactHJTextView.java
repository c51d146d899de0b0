/*
 * Plain TextView subclass that adds no behaviour; it is the native view type that the React Native
 * manager in this package instantiates.
 */
package com.talrira.im.rn.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ReactHJTextView extends TextView {
    public ReactHJTextView(Context context) {
        super(context);
    }

    public ReactHJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactHJTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
