/*
 * Feeds an indexed RecyclerView from the indexablerv library. Title rows show the index text in
 * item_user_index. Content rows reuse member_list_item through a BaseViewHolder, so
 * UserHelper.renderUI fills them as in UserAdapter. In select mode each bind first syncs the
 * bean's checked flag from mSelectList by matching userId to id, then draws a checkbox whose
 * clicks flip the flag and notify the listener. setSelectMode, setSelectList and the listener
 * setter only store values and do not trigger a rebind themselves.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mivinia.call.R;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.listener.OnCheckboxClickListener;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class UserIndexAdapter extends IndexableAdapter<UserBean> {
    private LayoutInflater mInflater;
    private Context mContext;
    private boolean mIsSelectMode = false;
    private OnCheckboxClickListener<UserBean> mOnCheckboxClickListener;

    private List<DepartmentMemberBean> mSelectList;

    public void setSelectList(List<DepartmentMemberBean> selectList) {
        mSelectList = selectList;
    }

    public UserIndexAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {

        // Title rows are IndexVH wrappers whose only bound view is tv_index.
        View view = mInflater.inflate(R.layout.item_user_index, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.member_list_item, parent, false);
        // A BaseViewHolder is used so UserHelper.renderUI and getView work on these rows as they
        // do in UserAdapter.
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexVH) holder).tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final UserBean item) {
        final BaseViewHolder helper = (BaseViewHolder) holder;
        // Rendering runs before the checkbox logic, so the name and avatar are filled even outside
        // select mode.
        UserHelper.INSTANCE.renderUI(mContext, helper, item);
        final ImageView checkboxView = helper.getView(R.id.checkbox);
        if (!mIsSelectMode) {
            checkboxView.setVisibility(View.GONE);
        } else {
            if (mSelectList != null) {
                // The sync happens only in select mode; outside it the bean keeps its previous
                // checked value.
                item.setChecked(has(item));
            }
            checkboxView.setVisibility(View.VISIBLE);
            final boolean isCheckboxDisable = CheckBoxHelper.INSTANCE.isCheckboxDisable(item);
            CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item);
            checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isCheckboxDisable) {
                        // This toggle flips the bean's own flag, so repeated clicks alternate even
                        // if the listener leaves mSelectList unchanged; the next bind in select
                        // mode resets the flag from mSelectList when that list is set.
                        item.setChecked(!item.isChecked());
                        CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item.isChecked());

                        if (mOnCheckboxClickListener != null) {
                            // The position is read at click time, so it follows the row if items
                            // have moved since binding; it can be RecyclerView.NO_POSITION for a
                            // row being removed.
                            mOnCheckboxClickListener.toggle(item, helper.getAdapterPosition(), item.isChecked());
                        }
                    }
                }
            });
        }

    }

    private boolean has(UserBean bean) {
        boolean isFindUser = false;
        // A null list means nothing is selected; the loop stops at the first match.
        if (mSelectList != null) {

            for (DepartmentMemberBean departmentMemberBean : mSelectList) {
                if (departmentMemberBean.userId.equals(bean.id)) {
                    isFindUser = true;
                    break;
                }
            }
        }
        return isFindUser;
    }


    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_index);
        }
    }

    public void setSelectMode(boolean selectMode) {
        mIsSelectMode = selectMode;
    }

    public void setOnCheckboxClickListener(OnCheckboxClickListener<UserBean> onCheckboxClickListener) {
        mOnCheckboxClickListener = onCheckboxClickListener;
    }
}
