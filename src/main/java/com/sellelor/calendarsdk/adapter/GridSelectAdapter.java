package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可点选的网格（星期、日期）。多选时点击切换该项，但至少保留一项；单选时点击即只选该项。
 */
public abstract class GridSelectAdapter<T> extends BaseAdapter {

    private final Context context;
    private final T[] values;
    private final boolean multiSelect;
    private final List<Integer> selectedPosition = new ArrayList<>();

    protected GridSelectAdapter(Context context, T[] values, boolean multiSelect, List<Integer> selectedPosition) {
        this.context = context;
        this.values = values;
        this.multiSelect = multiSelect;
        if (selectedPosition != null) {
            this.selectedPosition.addAll(selectedPosition);
        }
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public T getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 已选项的位置（升序）
     */
    public List<Integer> getSelectedPosition() {
        List<Integer> positions = new ArrayList<>(selectedPosition);
        Collections.sort(positions);
        return positions;
    }

    public void setSelectedPosition(List<Integer> positions) {
        selectedPosition.clear();
        if (positions != null) {
            selectedPosition.addAll(positions);
        }
        notifyDataSetChanged();
    }

    public void refreshPosition(int position) {
        if (!multiSelect) {
            selectedPosition.clear();
            selectedPosition.add(position);
        } else if (selectedPosition.contains(position)) {
            if (selectedPosition.size() > 1) {
                selectedPosition.remove(Integer.valueOf(position));
            }
        } else {
            selectedPosition.add(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            int padding = DimenUtil.dp2px(context, 8);
            item.setPadding(0, padding, 0, padding);
        }
        boolean selected = selectedPosition.contains(position);
        item.setText(String.valueOf(values[position]));
        item.setBackgroundColor(context.getResources().getColor(selected ? R.color.base_bg_dark_blue : R.color.base_bg_white));
        item.setTextColor(context.getResources().getColor(selected ? R.color.base_bg_white : R.color.base_bg_dark_blue));
        return item;
    }
}
