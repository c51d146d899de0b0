package com.mivinia.call.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 搜索栏：浅灰底上白色圆角的单行关键字输入框 mKeyWordView
 */
public class SearchView extends LinearLayout {

    public EditText mKeyWordView;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 布局中设置了背景时保留布局的背景和内边距
        if (getBackground() == null) {
            int padding = dp(8);
            setPadding(padding, padding, padding, padding);
            setBackgroundColor(0xfff0f0f0);
        }

        mKeyWordView = new EditText(context);
        mKeyWordView.setHint("搜索");
        mKeyWordView.setSingleLine(true);
        mKeyWordView.setInputType(InputType.TYPE_CLASS_TEXT);
        mKeyWordView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mKeyWordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mKeyWordView.setTextColor(0xff333333);
        mKeyWordView.setHintTextColor(0xff999999);
        mKeyWordView.setGravity(Gravity.CENTER_VERTICAL);
        mKeyWordView.setPadding(dp(10), dp(6), dp(10), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        mKeyWordView.setBackground(background);

        addView(mKeyWordView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public EditText getKeyWord() {
        return mKeyWordView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
