// Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry): the kit's context and its registry of
// message templates (providers per message type) and conversation templates (providers per conversation type).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;

public class RongContext extends ContextWrapper {
    private static RongContext sInstance;

    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> MESSAGE_TEMPLATES = new HashMap<>();
    private static final Map<String, IContainerItemProvider.ConversationProvider> CONVERSATION_TEMPLATES = new HashMap<>();

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** The kit's context, or null before RongIM.init. */
    public static RongContext getInstance() {
        return sInstance;
    }

    static synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        MESSAGE_TEMPLATES.put(tag.messageContent(), provider);
    }

    static synchronized void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ConversationProviderTag");
        }
        CONVERSATION_TEMPLATES.put(tag.conversationType(), provider);
    }

    static synchronized boolean hasMessageTemplate(Class<? extends MessageContent> type) {
        return MESSAGE_TEMPLATES.containsKey(type);
    }

    /** The provider registered for the type (or for its nearest registered superclass), or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        synchronized (RongContext.class) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                IContainerItemProvider.MessageProvider provider = MESSAGE_TEMPLATES.get(c);
                if (provider != null) {
                    return provider;
                }
            }
            return null;
        }
    }

    /** The provider registered for a conversation type name ("private", "group", ...), or null. */
    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        synchronized (RongContext.class) {
            return CONVERSATION_TEMPLATES.get(conversationType);
        }
    }

    /** Public service profiles come only from a server; this local client has none, so always null. */
    public PublicServiceProfile getPublicServiceInfoFromCache(String key) {
        return null;
    }
}
