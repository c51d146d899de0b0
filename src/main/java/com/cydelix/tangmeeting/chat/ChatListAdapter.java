package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat list, oldest first: avatar, sender and time, and the text. The own messages
 * stand on the right.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_MINE = 1;

    private final Context mContext;
    private final ChatFragment mFragment;
    private final List<BeanChatMessage> mList = new ArrayList<>();

    public ChatListAdapter(Context context, ChatFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Shows only these messages.
     */
    public void initData(List<BeanChatMessage> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Older messages go above the shown ones.
     */
    public void loadMore(List<BeanChatMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mList.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    public void appendData(List<BeanChatMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void appendData(BeanChatMessage msg) {
        if (msg == null) {
            return;
        }
        mList.add(msg);
        notifyItemInserted(mList.size() - 1);
    }

    /**
     * null outside the list.
     */
    public BeanChatMessage getItemAtPosition(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).isMine() ? TYPE_MINE : TYPE_OTHER;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean mine = viewType == TYPE_MINE;
        int padding = CommonUtil.getPixelFromDp(mContext, 8);
        int avatarSize = CommonUtil.getPixelFromDp(mContext, 36);

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(mine ? Gravity.END : Gravity.START);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView avatar = new ImageView(mContext);
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(mine ? Gravity.END : Gravity.START);
        column.setPadding(padding, 0, padding, 0);

        TextView title = new TextView(mContext);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(Color.GRAY);
        column.addView(title);

        TextView content = new TextView(mContext);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setTextColor(Color.BLACK);
        content.setBackgroundColor(mine ? 0xFFB3E5FC : 0xFFEEEEEE);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        column.addView(content);

        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (mine) {
            row.addView(column, columnParams);
            row.addView(avatar, avatarParams);
        } else {
            row.addView(avatar, avatarParams);
            row.addView(column, columnParams);
        }
        return new ChatViewHolder(row, avatar, title, content);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        BeanChatMessage msg = mList.get(position);
        holder.title.setText(msg.getSenderName() + "  " + msg.getMsgClock());
        holder.content.setText(msg.getContent());
        mFragment.setAvatar(holder.avatar, msg.getSenderId(), msg.getSenderName());
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView content;

        ChatViewHolder(LinearLayout itemView, ImageView avatar, TextView title, TextView content) {
            super(itemView);
            this.avatar = avatar;
            this.title = title;
            this.content = content;
        }
    }
}
