package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 循环间隔的选择：数字滚轮加单位（天/周/月）
 */
public class CycleNumberPicker extends LinearLayout {

    /**
     * 间隔数字变化
     */
    public interface OnCycleNumberChangeListener {
        void OnCycleNumberChange(NumberPicker picker, int oldVal, int newVal);
    }

    private NumberPicker numberPicker;
    private TextView unitTV;

    public CycleNumberPicker(Context context) {
        super(context);
        init(context);
    }

    public CycleNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CycleNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        numberPicker = new NumberPicker(context);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(numberPicker);
        unitTV = new TextView(context);
        addView(unitTV);
    }

    /**
     * 设置可选范围与单位，当前数字超出范围时落到范围内
     */
    public void setPickerData(int min, int max, String unit) {
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(max);
        unitTV.setText(unit);
    }

    public void setValue(int value) {
        numberPicker.setValue(value);
    }

    public void setOnCycleNumberChangeListener(final OnCycleNumberChangeListener listener) {
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.OnCycleNumberChange(picker, oldVal, newVal);
            }
        });
    }
}
