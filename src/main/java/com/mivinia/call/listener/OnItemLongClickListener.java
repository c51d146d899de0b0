/*
 * Callback for long presses on RecyclerView items, receiving item, position and holder.
 */
package com.mivinia.call.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 长按事件
 * @param <T>
 */
public interface OnItemLongClickListener<T> {

	void longClick(T data, int postion, RecyclerView.ViewHolder viewHolder);
}
