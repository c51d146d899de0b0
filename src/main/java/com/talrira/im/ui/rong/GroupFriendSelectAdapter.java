/*
 * Binds one row per User in the selection screen, with name, avatar and checkbox, and handles row
 * clicks. In types 0 and 1 a click flips the user's selected flag, which the activity's filter
 * later reads. In type 2 a click opens a confirm dialog whose positive action passes the user's IM
 * id to MasterInfo.changeMaster.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talrira.im.R;
import com.talrira.im.base.HBaseAdapter;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.utils.MasterInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.DialogWithYesOrNoUtils;
import com.talrira.im.utils.HViewHolder;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GroupFriendSelectAdapter extends HBaseAdapter<User> {
    private MasterInfo masterInfo;
    /**
     * Controls only the checkbox's visibility; clicks still flip the selected flag when it is
     * false unless type is 2.
     */
    private boolean isCheakout = true;

    public boolean isCheakout() {
        return isCheakout;
    }

    public void setCheakout(boolean cheakout) {
        isCheakout = cheakout;
    }

    // 0是移除群成员 1是添加会议成员 2 是群转移
    int type;

    public GroupFriendSelectAdapter(Context context, List<User> list, MasterInfo masterInfo, int type) {
        super(context, list);
        this.masterInfo = masterInfo;
        this.type = type;
    }

    @Override
    public int onNewItemViewRes() {
        return R.layout.item_group_friend_select;
    }

    @Override
    public void onBindItemView(View convertView, final User data, final int position, ViewGroup parent) {
        HViewHolder.getTextView(convertView, R.id.user_name).setText(data.getUserName());
        final ImageView userAvatarView = HViewHolder.getImageView(convertView, R.id.user_avatar);
        // Rows are recycled, so the tag records which photo URL this row now expects; the load
        // callback below uses it to drop a late image for a user the row no longer shows.
        userAvatarView.setTag(data.getEmpLivingPhoto());
        // Resetting to the default first stops a recycled row from showing the previous user's
        // avatar while the new one loads.
        userAvatarView.setImageResource(R.drawable.default_useravatar);
        ImageLoader.getInstance().loadImage(data.getEmpLivingPhoto(), AppUtils.getUserAvatarDisplayImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Only sets the bitmap when the URL is non-empty and still matches the tag; e.g. a
                // row rebound from user A to user B ignores A's image arriving after B's.
                if (!TextUtils.isEmpty(imageUri) && imageUri.equals(userAvatarView.getTag())) {
                    try {
                        userAvatarView.setImageBitmap(loadedImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        final CheckBox checkBox = (CheckBox) HViewHolder.get(convertView, R.id.item_checkbox);
        if (!isCheakout()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // The checkbox is set from the User on every bind, since recycled views keep the state of
        // the previous row.
        checkBox.setChecked(data.isSelected());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    DialogWithYesOrNoUtils.getInstance().showDialog(getContext(), "确定将群主转移给该成员？", new DialogWithYesOrNoUtils.DialogCallBack() {

                        @Override
                        public void executeEvent() {
                            // Hands over the IM id of the clicked user, not the user id.
                            masterInfo.changeMaster(data.getImid());
                        }

                        @Override
                        public void executeEditEvent(String editText) {

                        }

                        @Override
                        public void updatePassword(String oldPassword, String newPassword) {

                        }

                    });
                } else {

                    // The flag is stored on the User itself, which is the same object in the
                    // activity's mUsers, so the selection outlives row recycling.
                    data.setSelected(!data.isSelected());
                    checkBox.setChecked(data.isSelected());
                }
            }
        });
    }
}
