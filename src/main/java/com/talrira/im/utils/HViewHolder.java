package com.talrira.im.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter 中的子 View 缓存：子 View 按 id 保存在 convertView 的 tag 中，
 * 同一个 convertView 再次绑定时不再调用 findViewById。
 */
public class HViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder;
        Object tag = view.getTag();
        if (tag instanceof SparseArray) {
            viewHolder = (SparseArray<View>) tag;
        } else {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    public static TextView getTextView(View view, int id) {
        return get(view, id);
    }

    public static ImageView getImageView(View view, int id) {
        return get(view, id);
    }
}
