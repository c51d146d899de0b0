// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws a private
// conversation in the conversation list (portrait, name, last message, time).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.ResourceIds;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private")
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    private static final class Holder {
        AsyncImageView portrait;
        TextView title;
        TextView content;
        TextView time;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ItemViews.dp(context, 10);
        row.setPadding(pad, pad, pad, pad);
        Holder holder = new Holder();
        holder.portrait = new AsyncImageView(context);
        holder.portrait.setId(ResourceIds.id(context, "rc_left"));
        int size = ItemViews.dp(context, 44);
        row.addView(holder.portrait, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        holder.title = ItemViews.text(context, 16);
        holder.title.setId(ResourceIds.id(context, "rc_conversation_title"));
        holder.title.setSingleLine(true);
        holder.content = ItemViews.text(context, 13);
        holder.content.setTextColor(0xFF888888);
        holder.content.setSingleLine(true);
        texts.addView(holder.title);
        texts.addView(holder.content);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.time = ItemViews.text(context, 12);
        holder.time.setTextColor(0xFF888888);
        row.addView(holder.time);
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        Holder holder = (Holder) view.getTag();
        view.setBackgroundColor(data.isTop() ? 0xFFF0F0F0 : 0x00000000);
        holder.portrait.setResource(data.getIconUrl());
        holder.title.setText(data.getUIConversationTitle());
        holder.content.setText(data.getConversationContent());
        long time = data.getUIConversationTime();
        holder.time.setText(time <= 0 ? "" : DateUtils.formatDateTime(view.getContext(), time,
                DateUtils.isToday(time) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE));
    }

    /** The user's name, or the id while the user is unknown. */
    @Override
    public String getTitle(String targetId) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user == null || user.getName() == null ? targetId : user.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return user == null ? null : user.getPortraitUri();
    }
}
