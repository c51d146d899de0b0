package com.sellelor.calendarsdk.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellelor.calendarsdk.R;

/**
 * 头像显示
 */
public class AvatarUtil {

    /**
     * 显示联系人头像；没有地址或载入失败时显示默认头像（defaultResId 为 null 时用 SDK 的默认头像）。
     */
    public static void setContacterAvatar(ImageView imageView, Integer defaultResId, String avatarUrl) {
        int placeholder = defaultResId != null ? defaultResId : R.drawable.default_useravatar;
        if (TextUtils.isEmpty(avatarUrl)) {
            Glide.clear(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(imageView.getContext()).load(avatarUrl).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
