// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): a conversation as the list shows it.
package io.rong.imkit.model;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private Spannable content;
    private long time;
    private boolean top;

    /**
     * Builds the row data of a conversation; title, icon and summary come from the caller (user/group info and the
     * message provider).
     */
    public static UIConversation obtain(Conversation conversation, String title, Uri iconUrl, Spannable summary) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.title = title;
        ui.iconUrl = iconUrl;
        ui.content = summary == null ? new SpannableString("") : summary;
        ui.time = conversation.getSentTime();
        ui.top = conversation.isTop();
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public long getUIConversationTime() {
        return time;
    }

    public boolean isTop() {
        return top;
    }
}
