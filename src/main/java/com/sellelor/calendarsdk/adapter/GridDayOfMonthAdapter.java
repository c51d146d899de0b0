package com.sellelor.calendarsdk.adapter;

import android.content.Context;

import java.util.List;

/**
 * 每月循环时选择日期（1-31 日）
 */
public class GridDayOfMonthAdapter extends GridSelectAdapter<Integer> {

    public GridDayOfMonthAdapter(Context context, Integer[] days, boolean multiSelect, List<Integer> selectedPosition) {
        super(context, days, multiSelect, selectedPosition);
    }
}
