/*
 * Renders UserBean rows in member_list_item through BaseQuickAdapter, with an optional checkbox
 * for picking users. Each bind recomputes the bean's checked flag from selectList, matching
 * DepartmentMemberBean.userId against UserBean.id. The owner must therefore keep that list current
 * for checkmarks to survive scrolling and rebinds. A click on an enabled checkbox sets the new
 * state and reports it through the OnCheckboxClickListener.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivinia.call.R;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.listener.OnCheckboxClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
    /**
     * When false, the checkbox is hidden and no click handler is attached.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public UserAdapter(Context ctx, List<UserBean> list) {
        // ctx is not stored; convert uses the mContext inherited from BaseQuickAdapter.
        super(R.layout.member_list_item, list);
    }

    List<DepartmentMemberBean> selectList = new ArrayList<>();

    public void setSelectList(List<DepartmentMemberBean> selectList) {
        this.selectList = selectList;
    }

    private OnCheckboxClickListener<UserBean> mOnCheckboxClickListener;

    public void setmOnCheckboxClickListener(OnCheckboxClickListener<UserBean> onCheckboxClickListener) {
        mOnCheckboxClickListener = onCheckboxClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final UserBean item) {
        if(item == null) {
            Log.w("UserAdapter","bean is null");
            return;
        }
        final ImageView checkboxView = holder.getView(R.id.checkbox);
        if(selectList!=null){
            // Membership in selectList overrides any checked value the bean already had.
            item.setChecked(has(item));
        }
        if (!isSelect) {
            checkboxView.setVisibility(View.GONE);
        } else {
            checkboxView.setVisibility(View.VISIBLE);
            final boolean isCheckboxDisable = CheckBoxHelper.INSTANCE.isCheckboxDisable(item);
            CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item);
            checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCheckboxDisable) {
                        // The new state is the opposite of current membership in selectList, not
                        // of the bean's flag: a user absent from the list becomes checked and
                        // stays checked on later clicks unless the listener adds it to the list.
                        item.setChecked(!has(item));
                        CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item.isChecked());

                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.toggle(item, holder.getAdapterPosition(), item.isChecked());
                        }
                    }
                }
            });
        }
        UserHelper.INSTANCE.renderUI(mContext, holder, item);
    }

    public boolean has(UserBean bean) {
        boolean isFindUser = false;
        // Scans the whole list without stopping early and returns true if any entry matches.
        for (DepartmentMemberBean departmentMemberBean : selectList) {
            if (departmentMemberBean.userId.equals(bean.id))
                isFindUser = true;
        }
        return isFindUser;
    }
}
