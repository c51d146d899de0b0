/*
 * Binds DepartmentItem rows to the department list layout and sets only each row's name text,
 * leaving that layout's other views unset.
 */
package com.mivinia.call.adapter;

import android.content.Context;

import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DepartmentItem;

import java.util.List;

public class DepartmentAdapter extends RecyclerAdapter<DepartmentItem> {

    public DepartmentAdapter(Context ctx, List<DepartmentItem> list) {
        super(ctx, list);
    }

    @Override
    protected int getLayoutIdType(int viewType) {
        return R.layout.department_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, DepartmentItem item, int position) {
        holder.setText(R.id.name, item.deptName);
    }

}
