// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): cache key of a conversation.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class ConversationKey {
    private final String key;

    private ConversationKey(String key) {
        this.key = key;
    }

    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        return new ConversationKey(targetId + (type == null ? "" : type.getName()));
    }

    public String getKey() {
        return key;
    }
}
