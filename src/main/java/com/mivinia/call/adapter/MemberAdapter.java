/*
 * Binds department members into member_list_item rows: each row loads a rounded avatar, shows the
 * display name and duty, and offers SMS and dial buttons. Both buttons need a phone number that is
 * neither empty nor the literal text "null". When it passes, they start the system activity and
 * then record the member through DaoUtils.saveHistoryUser. Otherwise they show a toast saying the
 * member has no phone information.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ToastUtils;

import java.util.List;

public class MemberAdapter extends RecyclerAdapter<DepartmentMemberBean> {
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public MemberAdapter(Context ctx, List<DepartmentMemberBean> list) {
        super(ctx, list);
    }

    @Override
    protected int getLayoutIdType(int viewType) {
        return R.layout.member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, DepartmentMemberBean item, int position) {

        // The gender-based default image is both the placeholder and the error image, so a missing
        // or failing portraitUri still shows a gender icon; GlideRoundTransform is given the
        // argument 3.
        Glide.with(mContext).load(item.portraitUri).fitCenter()
                .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                .error(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                .dontAnimate()
                .transform(new GlideRoundTransform(mContext, 3)).into((ImageView) holder.findViewById(R.id.avatar));
        holder.setText(R.id.name,item.displayName);
        // The spite view is shown only when there is a duty name to display in zwname.
        if (TextUtils.isEmpty(item.dutyName)) holder.findViewById(R.id.spite).setVisibility(View.GONE);
        else holder.findViewById(R.id.spite).setVisibility(View.VISIBLE);
        holder.setText(R.id.zwname, item.dutyName);
        holder.setClickListener(R.id.msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal string "null" counts as no number, the same as a null or empty
                // phone.
                if (!TextUtils.isEmpty(item.phone) && !"null".equals(item.phone)) {
                    // smsto: opens an SMS composer addressed to the number with an empty body;
                    // history is saved only after startActivity returns without throwing.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.phone));
                    intent.putExtra("sms_body", "");
                    mContext.startActivity(intent);
                    DaoUtils.getInstance().saveHistoryUser(item);
                } else {
                    ToastUtils.show(mContext, "该员工没有电话信息");
                }
            }
        });
        holder.setClickListener(R.id.phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.phone) && !"null".equals(item.phone)) {
                    // ACTION_DIAL only fills the number into the dialer, so no call permission is
                    // needed and the user still presses call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + item.phone);
                    intent.setData(data);
                    mContext.startActivity(intent);
                    DaoUtils.getInstance().saveHistoryUser(item);
                } else {

                    ToastUtils.show(mContext, "该员工没有电话信息");
                }
            }
        });
    }
}
