/*
 * Binds one contact row in a list. It loads the avatar through Glide with a gender-based fallback,
 * fills in the name and the duty/position text, and wires the message and phone buttons. After
 * acting, both buttons stamp item.time with the current time and persist the item with
 * item.save(). DepartmentMemberBean rows are converted to a UserBean and go through the same
 * rendering path.
 */
package com.mivinia.call.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivinia.call.R;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ToastUtils;

public enum  UserHelper {

    INSTANCE;

    public void renderUI(Context mContext,BaseViewHolder holder, DepartmentMemberBean bean) {
        renderUI(mContext,holder, new UserBean().convertFromDepartmentMemberBean(bean));
    }

    public void renderUI(final Context mContext,final BaseViewHolder holder, final UserBean item) {
        // The gender icon serves as both placeholder and error image, so a null or failing
        // portraitUri still leaves a face in the row.
        int defaultProtrait = getDefaultGenderImageRes(item.sex);
        Glide.with(mContext)
                .load(item.portraitUri)
                .fitCenter()
                .placeholder(defaultProtrait)
                .error(defaultProtrait)
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 3)})
                .into((ImageView) (holder.convertView.findViewById(R.id.avatar)));

        holder.setText(R.id.name,item.nickname);
        // The separator view is shown only when a duty name exists, even though zwname is always
        // made visible below.
        if (TextUtils.isEmpty(item.dutyName)) {
            holder.convertView.findViewById(R.id.spite).setVisibility(View.GONE);
        } else {
            holder.convertView.findViewById(R.id.spite).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.zwname,getPositionDutyString(item));
        holder.getView(R.id.zwname).setVisibility(View.VISIBLE);
        holder.convertView.findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp and save happen after the chat is opened, so the click is recorded
                // even if the chat screen fails later.
                CallBridgeManager.getInstance().startPrivateChat(item.id, item.nickname);
                item.time = System.currentTimeMillis();
                item.save();
            }
        });
        holder.convertView.findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A literal "null" string is treated the same as an empty number, and a toast is
                // shown instead of dialing.
                if (TextUtils.isEmpty(item.phone) || "null".equals(item.phone)) {
                    ToastUtils.show(mContext, "该员工没有电话信息");
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + item.phone);
                    intent.setData(data);
                    mContext.startActivity(intent);
                    item.time = System.currentTimeMillis();
                    item.save();
                }
            }
        });
    }

    public int getDefaultGenderImageRes(String sex) {
        // "0" maps to male and "1" to female; any other value, including null, gets the unknown
        // icon.
        if ("0".equals(sex)) {
            return R.drawable.icon_gender_male;
        } else if ("1".equals(sex)) {
            return R.drawable.icon_gender_female;
        }
        return R.drawable.icon_gender_unknow;
    }

    /**
     * 获取职务信息
     */
    public String getPositionDutyString(DepartmentMemberBean item) {
        if (item == null) {
            return "";
        }

        String result;
        // Example: dutyName "Manager" and position "Sales" give "Manager-Sales". If only one is
        // set, that one is returned alone.
        if (TextUtils.isEmpty(item.dutyName)) {
            result = item.position;
        } else {
            if (TextUtils.isEmpty(item.position)) {
                result = item.dutyName;
            } else {
                result = String.format("%s-%s", item.dutyName, item.position);
            }
        }

        // This is reached when dutyName is empty and position is null, so callers never receive
        // null.
        if (result == null) {
            result = "";
        }

        return result;
    }

    public String getPositionDutyString(UserBean item) {
        return item == null ? "" : getPositionDutyString(item.convertToDepartmentMemberBean());
    }

}
