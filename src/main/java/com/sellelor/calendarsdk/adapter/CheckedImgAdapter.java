package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.util.DimenUtil;

import java.util.List;

/**
 * 已选对象的头像栏：每项为头像加名字，内容由 OnItemShowListener 填写。
 */
public class CheckedImgAdapter<T> extends BaseAdapter {

    /**
     * 填写一项：itemView 为头像（ImageView），textView 为名字
     */
    public interface OnItemShowListener<T> {
        void onItemShow(View itemView, TextView textView, T item);
    }

    private final Context context;
    private final List<T> data;
    private final OnItemShowListener<T> listener;

    public CheckedImgAdapter(Context context, List<T> data, OnItemShowListener<T> listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 移除并返回一项，位置无效时返回 null
     */
    public T remove(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        T item = data.remove(position);
        notifyDataSetChanged();
        return item;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatarIV;
        TextView nameTV;
        if (convertView == null) {
            int size = DimenUtil.dp2px(context, 40);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            avatarIV = new ImageView(context);
            item.addView(avatarIV, new LinearLayout.LayoutParams(size, size));
            nameTV = new TextView(context);
            nameTV.setSingleLine(true);
            item.addView(nameTV);
            convertView = item;
        } else {
            avatarIV = (ImageView) ((LinearLayout) convertView).getChildAt(0);
            nameTV = (TextView) ((LinearLayout) convertView).getChildAt(1);
        }
        listener.onItemShow(avatarIV, nameTV, getItem(position));
        return convertView;
    }
}
