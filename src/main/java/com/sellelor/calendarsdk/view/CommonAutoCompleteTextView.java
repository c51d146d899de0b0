/*
 * Thin AppCompatEditText subclass that adds no behaviour; each constructor hands its arguments
 * straight to the matching super constructor, so it can be built from code or inflated from XML
 * with attributes and a style.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CommonAutoCompleteTextView extends AppCompatEditText {
    
    public CommonAutoCompleteTextView(Context context) {
        super(context);
    }
    
    public CommonAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CommonAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
