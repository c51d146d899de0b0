/*
 * Grid adapter for group members that can append an add-member cell and, for the group owner, a
 * delete-member cell after the members. getCount decides how many extra cells exist from the owner
 * and manage flags. onBindItemView fills each position by comparing it with the list size: indexes
 * below it are members, index size is the add cell and size + 1 the delete cell. Avatar taps go to
 * the listener from setOnItemClickListener along with the position.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.base.HBaseAdapter;
import com.talrira.im.model.User;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.HViewHolder;
import com.talrira.im.view.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Group Detail grid adapter
 */
class GroupDetailGridAdapter extends HBaseAdapter<User> {
    /**
     * When false, getCount reports only the members and no button cells are bound.
     */
    private boolean mIsShowAddDelete = true;
    private boolean mIsGroupOwner;
    private boolean mIsManage;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public GroupDetailGridAdapter(Context context, List<User> items, boolean isGroupOwner, boolean isManage) {
        super(context, items);
        mIsGroupOwner = isGroupOwner;
        mIsManage = isManage;
    }

    @Override
    public int onNewItemViewRes() {
        return R.layout.item_group_detail_gridview;
    }

    @Override
    public void onBindItemView(View convertView, User t, final int position, ViewGroup parent) {

        final SelectableRoundedImageView userAvatarView = (SelectableRoundedImageView) HViewHolder.get(convertView, R.id.user_avatar);
        final TextView usernameView = HViewHolder.getTextView(convertView, R.id.user_name);

        int size = getList().size();
        if (position < size) {
            // The tag records which URL this recycled view is waiting for; the listener below
            // drops a load that finishes after the view was reused for another row.
            userAvatarView.setTag(t.getEmpLivingPhoto());
            usernameView.setText(t.getUserName());
            // Placeholder shown until the load completes, or for good if it never does.
            userAvatarView.setImageResource(R.drawable.default_useravatar);
            ImageLoader.getInstance().loadImage(t.getEmpLivingPhoto(), AppUtils.getUserAvatarDisplayImageOptions(),
                    new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (!TextUtils.isEmpty(imageUri)) {
                        if (imageUri.equals(userAvatarView.getTag())) {
                            try {
                                userAvatarView.setImageBitmap(loadedImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                }
            });
        } else if (position == size) {
            if (mIsGroupOwner || !mIsManage) {
                // An empty tag makes any load still pending for this view's earlier member fail
                // the URL match.
                userAvatarView.setTag("");
                usernameView.setText("");
                userAvatarView.setImageResource(R.drawable.group_btn_addperson);
            }



        } else {
            if (mIsGroupOwner) {
                if (position == size + 1) {
                    userAvatarView.setTag("");
                    usernameView.setText("");
                    userAvatarView.setImageResource(R.drawable.group_btn_deleteperson);

                }

            }

        }

        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The grid's own item listener is not used: the parent is passed as null and
                    // the position doubles as the id.
                    mOnItemClickListener.onItemClick(null, userAvatarView, position, position);
                }
            }
        });

    }



    /**
     * Worked counts with three members: an owner gets 5 cells (members 0 to 2, add at 3, delete at
     * 4), a non-owner who is not a manager gets 4 (add only), and a non-owner manager gets 3. With
     * one member only an owner gets one extra cell, the add cell. An empty list gives 0, so no
     * buttons appear.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mIsShowAddDelete == false) {
            //不显示删除人员和添加人员图标
            count = super.getCount();
        } else {
            int size = super.getCount();
            if (size == 0) {
                count = size;
            } else if (size == 1) {
                count = size + (mIsGroupOwner == true ? 1 : 0);
            } else {
                if (mIsGroupOwner) {//如果是群主
                    count = size + 2;
                } else {
                    count = size + (mIsManage == false ? 1 : 0);
                }

            }

        }
        return count;
    }

    /**
     * Nothing is redrawn here; the new flag is read on the next getCount and bind.
     */
    public void setGroupOwner(boolean isGroupOwner) {
        mIsGroupOwner = isGroupOwner;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setShowAddDelete(boolean showAddDelete) {
        mIsShowAddDelete = showAddDelete;
    }

    public boolean ismIsManage() {
        return mIsManage;
    }

    public void setmIsManage(boolean mIsManage) {
        this.mIsManage = mIsManage;
    }
}
