/*
 * Binds each CustomGroupInfo to a row: it loads the avatar with Glide, shows the name and wires
 * the row's taps. In select mode it also shows a checkbox that flips the item's own checked flag
 * and reports the change. In that mode, tapping the mL1 area opens CustomerGroupEditActivity for
 * the group. Clicks and long clicks on item_layout go to the item listeners in both modes. The
 * mode flag is read only while binding, so rows already on screen change only when they are bound
 * again.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivinia.call.R;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.listener.OnCheckboxClickListener;
import com.mivinia.call.listener.OnItemClickListener;
import com.mivinia.call.listener.OnItemLongClickListener;
import com.mivinia.call.model.CustomGroupInfo;
import com.mivinia.call.util.GlideRoundTransform;

import java.util.List;

public class CustomGroupListAdapter extends BaseQuickAdapter<CustomGroupInfo, BaseViewHolder> {
    /**
     * Kept as an Activity because both Glide.with and CustomerGroupEditActivity.start are given
     * it.
     */
    Activity mContext;

    /**
     * Read only inside convert, so changing it affects only rows bound afterwards.
     */
    private boolean mIsSelectMode = false;
    private OnCheckboxClickListener<CustomGroupInfo> mOnCheckboxClickListener;
    private OnItemClickListener<CustomGroupInfo> mOnItemClickListener;
    private OnItemLongClickListener<CustomGroupInfo> mOnLongClickListener;

    public CustomGroupListAdapter(List<CustomGroupInfo> data, Activity context) {
        super(R.layout.item_customer_group, data);
        mContext = context;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final CustomGroupInfo item) {
        // The same drawable is used as placeholder and error image, so a missing or failing URL
        // still shows the default avatar.
        Glide.with(mContext)
                .load(item.getImageUrl())
                .fitCenter()
                .placeholder(R.drawable.defultpor)
                .error(R.drawable.defultpor)
                .dontAnimate()
                .transform(new GlideRoundTransform(mContext, 3))
                .into((ImageView) helper.convertView.findViewById(R.id.avatar));

        helper.setText(R.id.name, item.getName());

        final ImageView checkboxView = helper.getView(R.id.checkbox);
        LinearLayout mL1 = helper.getView(R.id.mL1);
        // Rows are recycled, so this branch clears mL1's listener; otherwise a row first bound in
        // select mode would still open the edit screen.
        if (!mIsSelectMode) {
            checkboxView.setVisibility(View.GONE);
            mL1.setOnClickListener(null);
            mL1.setClickable(false);
            // Replaces whatever listener the recycled row view held with one whose body is empty.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            checkboxView.setVisibility(View.VISIBLE);
            // The checkbox image is drawn from the item's checked flag, so the state lives in the
            // model and survives view recycling.
            CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item.isChecked());
            checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is flipped first, then redrawn, then reported, so the listener
                    // receives the new state. The position is read at click time, so it follows
                    // later inserts or removals.
                    item.setChecked(!item.isChecked());
                    CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, item.isChecked());
                    if (mOnCheckboxClickListener != null) {
                        mOnCheckboxClickListener.toggle(item, helper.getAdapterPosition(), item.isChecked());
                    }
                }
            });
            mL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // This branch runs only in select mode, so the edit screen is opened in
                        // select mode too.
                        CustomerGroupEditActivity.start(mContext, item, mIsSelectMode);
                    }
                }
            });
        }

        View itemLayout = helper.getView(R.id.item_layout);
        // These listeners are set on every bind in both modes, and each bind replaces the previous
        // ones.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.simpleClick(item, helper.getAdapterPosition(), helper);
                }

            }
        });
        itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no normal click follows. Returning
                // false when there is no listener lets the event continue.
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.longClick(item, helper.getAdapterPosition(), helper);
                    return true;
                }
                return false;
            }
        });
    }

    public void setSelectMode(boolean selectMode) {
        this.mIsSelectMode = selectMode;
    }

    public void setOnCheckboxClickListener(OnCheckboxClickListener<CustomGroupInfo> listener) {
        this.mOnCheckboxClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<CustomGroupInfo> listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnLongClickListener(OnItemLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }
}
