/*
 * Binds search results into the same member row layout as the plain member list, colouring
 * characters of each name that also appear in the current search text. bindData reads that text on
 * every bind, so setText must run before the list is refreshed. The message button opens a private
 * chat through CallBridgeManager using the member's user id and nickname. The phone button opens
 * the dialer. Both record the member in history through DaoUtils.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ToastUtils;

import java.util.List;

public class SearchMemberAdapter extends RecyclerAdapter<DepartmentMemberBean> {
    /**
     * Current search query; when it is null or empty, names are shown without highlighting.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SearchMemberAdapter(Context ctx, List<DepartmentMemberBean> list) {
        super(ctx, list);
    }

    @Override
    protected int getLayoutIdType(int viewType) {
        return R.layout.member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, DepartmentMemberBean item, int position) {

        Glide.with(mContext).load(item.portraitUri).fitCenter()
                .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                .error(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                .dontAnimate()
                .transform(new GlideRoundTransform(mContext, 3)).into((ImageView) holder.findViewById(R.id.avatar));
        String name = item.displayName;
        if (TextUtils.isEmpty(text)) {
            holder.setText(R.id.name, name);
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name);
            // Each query character is matched on its own, and only its first occurrence in the
            // name is coloured: name "ABCB" with query "BZ" colours only index 1, because Z is
            // absent and the second B is never reached.
            for (char c : text.toCharArray()) {
                if (name.contains(String.valueOf(c))) {
                    int start = name.indexOf(String.valueOf(c));
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2C92F7"));// 字体颜色
                    // The span covers the single character at start; a character repeated in the
                    // query just adds another span at the same index.
                    spannableStringBuilder.setSpan(foregroundColorSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            ((TextView) (holder.findViewById(R.id.name))).setText(spannableStringBuilder);
        }
        if (TextUtils.isEmpty(item.dutyName)) holder.findViewById(R.id.spite).setVisibility(View.GONE);
        else holder.findViewById(R.id.spite).setVisibility(View.VISIBLE);
        holder.setText(R.id.zwname, item.dutyName);
        holder.setClickListener(R.id.msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the phone button, this needs no phone number; it takes the id and
                // nickname from getUser().
                CallBridgeManager.getInstance().startPrivateChat(item.getUser().id, item.getUser().nickname);
                DaoUtils.getInstance().saveHistoryUser(item);

            }
        });
        holder.setClickListener(R.id.phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the dial button in the member list: an empty, null or "null" phone
                // shows a toast instead of dialing.
                if (!TextUtils.isEmpty(item.phone) && !"null".equals(item.phone)) {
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
