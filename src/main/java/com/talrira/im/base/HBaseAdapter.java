package com.talrira.im.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List of items: a subclass names the item layout and binds one item view.
 * A subclass may report more cells than items (extra cells get a null item).
 */
public abstract class HBaseAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private List<T> mList;

    public HBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list == null ? new ArrayList<T>() : list;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Shows the given list (kept by reference, not copied) and refreshes the view.
     */
    public void notifyDataSetChanged(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /** The item at position, or null for a cell beyond the list. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(onNewItemViewRes(), parent, false);
        }
        onBindItemView(convertView, getItem(position), position, parent);
        return convertView;
    }

    /** The layout of one item view. */
    public abstract int onNewItemViewRes();

    public abstract void onBindItemView(View convertView, T t, int position, ViewGroup parent);
}
