/*
 * Exposes ReactHJTextView to React Native under the component name RNHJTextView. It creates one
 * view per JS instance and forwards the text, textSize and textColor props to the matching
 * TextView setters.
 */
package com.talrira.im.rn.component;

import android.graphics.Color;
import android.util.Log;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactHJTextViewManager extends SimpleViewManager<ReactHJTextView> {

    public static final String REACT_CLASS = "RNHJTextView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactHJTextView createViewInstance(ThemedReactContext reactContext) {
        return new ReactHJTextView(reactContext);
    }

    /**
     * 这里是通过@ReactProp 定义一系列属性 文本。
     * 这样外部传递给原生的参数
     *
     * @param view 自定义View 例如上面的ReactHJTextView
     * @param text JS 层对应的属性
     */
    @ReactProp(name = "text")
    public void setText(ReactHJTextView view, String text) {
        view.setText(text);
        Log.e("xxxx", "setText=" + text);
    }

    @ReactProp(name = "textSize")
    public void setTextSize(ReactHJTextView view, float fontSize) {
        // TextView.setTextSize(float) treats the value as scaled pixels, so the JS number is in
        // sp.
        view.setTextSize(fontSize);
    }

    /**
     * When the prop is unset or removed, React passes the defaultInt, so the text falls back to
     * black.
     */
    @ReactProp(name = "textColor", defaultInt = Color.BLACK)
    public void setTextColor(ReactHJTextView view, int textColor) {
        view.setTextColor(textColor);
    }
}
