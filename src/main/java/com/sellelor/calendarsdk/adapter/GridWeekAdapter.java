package com.sellelor.calendarsdk.adapter;

import android.content.Context;

import java.util.List;

/**
 * 每周循环时选择星期（显示名为 R.array.week，周一在前）
 */
public class GridWeekAdapter extends GridSelectAdapter<String> {

    public GridWeekAdapter(Context context, String[] weekNames, boolean multiSelect, List<Integer> selectedPosition) {
        super(context, weekNames, multiSelect, selectedPosition);
    }
}
