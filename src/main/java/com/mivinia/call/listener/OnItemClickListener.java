package com.mivinia.call.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView 单击事件
 * @param <T>
 */
public interface OnItemClickListener<T> {

	/**
	 * 点击事件
	 */
	void simpleClick(T data, int postion, RecyclerView.ViewHolder viewHolder);
}
