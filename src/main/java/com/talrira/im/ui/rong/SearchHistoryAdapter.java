/*
 * Turns the search results into rows showing sender name, portrait, sent time and text. getView
 * recycles rows through SearchHistoryViewHolder and resets the portrait to the default. It then
 * picks name and portrait by conversation type: sender info carried in the message for received
 * customer-service messages, group nickname plus cached user info for groups, and cached user info
 * for the rest. Rows whose UIMessage holds no Message are returned without being filled in.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrira.im.R;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Same list object the caller passed in; changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<UIMessage> data;
    /**
     * Formats sent times as year, month, day, hour and minute in the device's default time zone;
     * one instance serves every row.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    public SearchHistoryAdapter(Context context, List<UIMessage> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public int getCount() {
        // Row count follows the shared list's current size.
        return data.size();
    }

    @Override
    public UIMessage getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SearchHistoryViewHolder vh;
        // A null convertView means a new row, which is inflated and gets its holder stored as the
        // tag; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            vh = new SearchHistoryViewHolder();
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.contentView = (TextView) convertView.findViewById(R.id.content);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.header = (AsyncImageView) convertView.findViewById(R.id.head);
            convertView.setTag(vh);
        } else {
            vh = (SearchHistoryViewHolder) convertView.getTag();
        }


        UIMessage uiMessage = getItem(position);
        if (uiMessage.getMessage() != null) {
            UserInfo userInfo = null;
            // Loading the default portrait first stops a recycled row from keeping the previous
            // row's portrait in branches that set none.
            Glide.with(context)
                    .load(R.drawable.defultpor)
                    .into(vh.header);
            // For received customer-service messages, name and portrait come from the user info
            // carried in the message content. Without it, the raw sender ID is shown with the
            // default portrait.
            if (uiMessage.getMessage().getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) &&
                    uiMessage.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                // With null content, userInfo stays null and the sender-ID branch below runs.
                if (uiMessage.getMessage().getContent() != null) {
                    userInfo = uiMessage.getMessage().getContent().getUserInfo();
                }
                if (userInfo != null) {
                    vh.name.setText(userInfo.getName());
                    // The portrait shows the default drawable while loading and if loading fails.
                    Glide.with(context)
                            .load(uiMessage.getMessage().getContent().getUserInfo().getPortraitUri())
                            .centerCrop()
                            .error(R.drawable.defultpor)
                            .placeholder(R.drawable.defultpor)
                            .into(vh.header);
                } else {
                    vh.name.setText(uiMessage.getMessage().getSenderUserId());
                }
            } else {

                // For groups, the group nickname comes first. The portrait is then loaded from the
                // sender's cached user info, if any. Without a
                // nickname, it falls back to cached user info and then to the sender ID.
                if (uiMessage.getMessage().getConversationType() == Conversation.ConversationType.GROUP) {
                    // Group user info is looked up by the group's target id together with the
                    // sender id.
                    GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(uiMessage.getMessage().getTargetId(), uiMessage.getMessage().getSenderUserId());
                    if (groupUserInfo != null) {
                        vh.name.setText(groupUserInfo.getNickname());
                        // The nickname stays as the displayed name even when cached user info is
                        // found; only the portrait comes from that info.
                        userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getMessage().getSenderUserId());
                        if (userInfo != null) {
                            Glide.with(context)
                                    .load(userInfo.getPortraitUri())
                                    .centerCrop()
                                    .error(R.drawable.defultpor)
                                    .placeholder(R.drawable.defultpor)
                                    .into(vh.header);
                        }
                    } else {
                        userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getMessage().getSenderUserId());
                        if (userInfo == null) {
                            vh.name.setText(uiMessage.getMessage().getSenderUserId());
                        } else {
                            vh.name.setText(userInfo.getName());
                            Glide.with(context)
                                    .load(userInfo.getPortraitUri())
                                    .centerCrop()
                                    .error(R.drawable.defultpor)
                                    .placeholder(R.drawable.defultpor)
                                    .into(vh.header);
                        }
                    }
                } else {


                    // Other conversation types use cached user info. If there is none, the name
                    // shows the raw sender ID and the default portrait shows.
                    userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getMessage().getSenderUserId());
                    if (userInfo == null) {
                        vh.name.setText(uiMessage.getMessage().getSenderUserId());
                    } else {
                        vh.name.setText(userInfo.getName());
                        Glide.with(context)
                                .load(userInfo.getPortraitUri())
                                .centerCrop()
                                .error(R.drawable.defultpor)
                                .placeholder(R.drawable.defultpor)
                                .into(vh.header);
                    }
                }
            }
            // Sent time is a millisecond timestamp, which is what Date takes.
            vh.time.setText(dateFormat.format(new Date(uiMessage.getMessage().getSentTime())));
            // Text content is set only for TextMessage rows; other rows are cleared.
            if(uiMessage.getMessage().getContent() instanceof TextMessage){
                vh.contentView.setText(uiMessage.getTextMessageContent());
            } else {
                vh.contentView.setText("");
            }
        }
        return convertView;
    }

    /**
     * Holds the four views of one row so getView can refill a recycled row without searching the
     * layout again.
     */
    public class SearchHistoryViewHolder {
        public TextView name;
        public TextView contentView;
        public TextView time;
        public AsyncImageView header;
    }
}
