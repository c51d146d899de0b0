/*
 * Shows departments and members in one recycler list for browsing. DepartmentItem rows use the
 * department layout with the name and a two-character badge whose background cycles through five
 * drawables. Every other row is treated as a DepartmentMemberBean and shows avatar, name and
 * message and phone buttons. Those buttons open the SMS composer or the dialer for the member's
 * phone and record the member through DaoUtils.saveHistoryUser. An empty phone, or one holding the
 * literal text "null", shows a toast instead. getDefItemViewType decides the row type, and both
 * getLayoutIdType and bindData depend on it.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerAdapter<Model> {

    /**
     * Badge backgrounds, picked by row position modulo the list size.
     */
    List<Integer> drawableList = new ArrayList<>();

    public GroupAdapter(Context ctx, List<Model> list) {
        super(ctx, list);
        drawableList.add(R.drawable.department_name_bk1);
        drawableList.add(R.drawable.department_name_bk2);
        drawableList.add(R.drawable.department_name_bk3);
        drawableList.add(R.drawable.department_name_bk4);
        drawableList.add(R.drawable.department_name_bk5);
    }


    @Override
    protected int getLayoutIdType(int viewType) {

        return viewType == 0 ? R.layout.department_list_item : R.layout.member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, Model bean, int position) {
        if (getItemViewType(position) == 0) {
            final DepartmentItem item = (DepartmentItem) bean;
            holder.setText(R.id.name, item.deptName);
            TextView des = (TextView) holder.findViewById(R.id.des);
            String depname = item.deptName;
            // The badge shows at most the first two characters. An empty or null name clears the
            // badge text.
            if (!TextUtils.isEmpty(depname)) {
                if (depname.length() >= 2) {
                    des.setText(depname.substring(0, 2));
                } else {
                    des.setText(depname);
                }
            } else {
                des.setText("");
            }
            // For example, position 12 with five backgrounds uses index 12 % 5 = 2, which is
            // department_name_bk3.
            int allsize = drawableList.size();
            if (position < allsize) {
                des.setBackgroundResource(drawableList.get(position));
            } else {
                des.setBackgroundResource(drawableList.get(position % allsize));
            }
        } else {
            final DepartmentMemberBean item = (DepartmentMemberBean) bean;
            Glide.with(mContext)
                    .load(item.portraitUri)
                    .fitCenter()
                    .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                    .error(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                    .dontAnimate()
                    .transform(new GlideRoundTransform(mContext, 3))
                    .into((ImageView) holder.findViewById(R.id.avatar));
            holder.setText(R.id.name, item.displayName);
            // The separator is shown only when the member has a duty name.
            if (TextUtils.isEmpty(item.dutyName)) {
                holder.findViewById(R.id.spite).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.spite).setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.zwname, UserHelper.INSTANCE.getPositionDutyString(item));
            // The duty text is filled in, but this row always hides that view.
            holder.findViewById(R.id.zwname).setVisibility(View.GONE);
            holder.setClickListener(R.id.msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A phone stored as the text "null" is treated the same as a missing phone.
                    if (TextUtils.isEmpty(item.phone) || "null".equals(item.phone)) {
                        ToastUtils.show(mContext, "该员工没有电话信息");
                    } else {
                        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the
                        // number, with an empty message body.
                        Intent i = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + item.phone));
                        i.putExtra("sms_body", "");
                        mContext.startActivity(i);
                        // History is saved only after startActivity returns. If no app handles the
                        // intent, startActivity throws ActivityNotFoundException and this line is
                        // not reached.
                        DaoUtils.getInstance().saveHistoryUser(item);
                    }

                }
            });
            holder.setClickListener(R.id.phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(item.phone) || "null".equals(item.phone)) {
                        ToastUtils.show(mContext, "该员工没有电话信息");
                    } else {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + item.phone);
                        intent.setData(data);
                        mContext.startActivity(intent);
                        DaoUtils.getInstance().saveHistoryUser(item);
                    }

                }
            });

        }

    }

    @Override
    protected int getDefItemViewType(int position) {
        // Type 0 for exact DepartmentItem instances, 1 for everything else.
        return mItems.get(position).getClass() == DepartmentItem.class ? 0 : 1;
    }
}
