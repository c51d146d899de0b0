package com.mivinia.call.listener;

/**
 * 列表项勾选框点击事件
 *
 * @param <T> 列表项数据
 */
public interface OnCheckboxClickListener<T> {

	/**
	 * @param data       被点击的数据
	 * @param position   列表位置
	 * @param isSelected 点击后是否选中
	 */
	void toggle(T data, int position, boolean isSelected);
}
