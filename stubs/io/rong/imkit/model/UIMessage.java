// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): a message as the kit's lists show it.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class UIMessage {
    private Message message;

    public UIMessage() {
    }

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.message = message;
        return uiMessage;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    private Message message() {
        if (message == null) {
            message = new Message();
        }
        return message;
    }

    public MessageContent getContent() {
        return message().getContent();
    }

    public void setContent(MessageContent content) {
        message().setContent(content);
    }

    public Conversation.ConversationType getConversationType() {
        return message().getConversationType();
    }

    public String getTargetId() {
        return message().getTargetId();
    }

    public int getMessageId() {
        return message().getMessageId();
    }

    public String getUId() {
        return message().getUId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message().getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message().getSentStatus();
    }

    public String getSenderUserId() {
        return message().getSenderUserId();
    }

    public long getSentTime() {
        return message().getSentTime();
    }

    public String getObjectName() {
        return message().getObjectName();
    }

    /** Upload/download progress in percent: sending here completes at once, so 100 once sent. */
    public int getProgress() {
        return getSentStatus() == Message.SentStatus.SENT ? 100 : 0;
    }

    /** The text of a text message (empty for other types). */
    public SpannableStringBuilder getTextMessageContent() {
        MessageContent content = getContent();
        String text = content instanceof TextMessage ? ((TextMessage) content).getContent() : null;
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
