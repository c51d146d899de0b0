// Stand-in for the RongCloud IM SDK's client (io.rong.imlib, not served by any registry): a local, in-memory message
// store. Connecting accepts any non-empty token (user id = the part before the first ':'); sending stores the message in
// its conversation (per user, conversation type and target id) and reports success; nothing goes over the network.
// The server is this device: a private message is also delivered, unread, to its receiver's store on the device.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();

    public enum ErrorCode {
        RC_NET_UNAVAILABLE("not connected, message not sent"),
        RC_CONN_USER_OR_PASSWD_ERROR("token incorrect"),
        PARAMETER_ERROR("parameter error"),
        RC_MSG_TYPE_NOT_REGISTERED("message type not registered");

        private final String msg;

        ErrorCode(String msg) {
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** One conversation of the store with its messages, oldest first. */
    private static final class Entry {
        final Conversation conversation;
        final List<Message> messages = new ArrayList<>();
        /** False after removeConversation: the messages stay, the conversation leaves the list. */
        boolean listed;
        /** Received messages not read yet. */
        int unread;

        Entry(Conversation conversation) {
            this.conversation = conversation;
        }
    }

    private static Context sContext;
    private static ConnectionStatusListener sStatusListener;
    private static OnReceiveMessageListener sReceiveListener;

    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    /** Per user id: conversation key to entry. */
    private final Map<String, Map<String, Entry>> stores = new HashMap<>();
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    /** The user whose store is shown while not connected (the last one that connected). */
    private String storeUserId = "";
    private int nextMessageId = 1;
    private Handler mainHandler;

    private RongIMClient() {
        registerBuiltIn(TextMessage.class);
        registerBuiltIn(ImageMessage.class);
        registerBuiltIn(VoiceMessage.class);
        registerBuiltIn(FileMessage.class);
        registerBuiltIn(RichContentMessage.class);
        registerBuiltIn(LocationMessage.class);
        registerBuiltIn(GroupNotificationMessage.class);
        registerBuiltIn(PublicServiceRichContentMessage.class);
        registerBuiltIn(PublicServiceMultiRichContentMessage.class);
        registerBuiltIn(SightMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return sContext;
    }

    public static void setServerInfo(String naviServer, String fileServer) {
        Log.i(TAG, "server info: navi=" + naviServer + " file=" + fileServer);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /**
     * Messages for the connected user arrive only from other clients through a server; this local client has none
     * (what it delivers goes to users who are not connected), so the listener is kept but not called.
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.put(tag.value(), type);
        }
    }

    private void registerBuiltIn(Class<? extends MessageContent> type) {
        messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    /**
     * Connects with a token. A non-empty token succeeds; the user id is the part before the first ':' (or the whole
     * token). An empty token fails through onError.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        if (TextUtils.isEmpty(token)) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
                    }
                }
            });
            return client;
        }
        int colon = token.indexOf(':');
        final String userId = colon >= 0 ? token.substring(0, colon) : token;
        synchronized (client) {
            client.currentUserId = userId;
            client.storeUserId = userId;
            client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                client.reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                client.notifyChanged();
            }
        });
        return client;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The connected user's id, or null while not connected. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Local clock minus server clock: the server is this device, so 0. */
    public long getDeltaTime() {
        return 0;
    }

    public void disconnect() {
        boolean wasConnected;
        synchronized (this) {
            wasConnected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            currentUserId = null;
        }
        if (wasConnected) {
            reportStatusLater(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    /** Disconnects and forgets which user's store to show. */
    public void logout() {
        disconnect();
        synchronized (this) {
            storeUserId = "";
        }
        notifyChanged();
    }

    // ---- conversations ----

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
            for (Entry entry : store().values()) {
                if (entry.listed && (wanted == null || wanted.contains(entry.conversation.getConversationType()))) {
                    result.add(entry.conversation);
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        succeed(callback, result);
    }

    /** The conversation, or null (through onSuccess) when it is not in the list. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation conversation;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            conversation = entry != null && entry.listed ? entry.conversation : null;
        }
        succeed(callback, conversation);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            removed = entry != null && entry.listed;
            if (entry != null) {
                entry.listed = false;
                entry.conversation.setTop(false);
            }
        }
        succeed(callback, removed);
        notifyChanged();
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Entry entry = entry(type, targetId);
            entry.listed = true;
            entry.conversation.setTop(top);
        }
        succeed(callback, true);
        notifyChanged();
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            entry(type, targetId).conversation.setNotificationStatus(notificationStatus);
        }
        succeed(callback, notificationStatus);
        notifyChanged();
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus result;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            result = entry == null ? Conversation.ConversationNotificationStatus.NOTIFY : entry.conversation.getNotificationStatus();
        }
        succeed(callback, result);
    }

    // ---- messages ----

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                entry.messages.clear();
                updateLatest(entry);
            }
        }
        succeed(callback, true);
        notifyChanged();
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (this) {
            for (Entry entry : store().values()) {
                boolean changed = false;
                for (int i = entry.messages.size() - 1; i >= 0; i--) {
                    int id = entry.messages.get(i).getMessageId();
                    for (int wanted : messageIds) {
                        if (id == wanted) {
                            entry.messages.remove(i);
                            changed = true;
                            break;
                        }
                    }
                }
                if (changed) {
                    updateLatest(entry);
                }
            }
        }
        succeed(callback, true);
        notifyChanged();
    }

    /**
     * Up to count messages older than oldestMessageId (-1: from the latest), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                for (int i = entry.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message message = entry.messages.get(i);
                    if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                        result.add(message);
                    }
                }
            }
        }
        succeed(callback, result);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /**
     * Messages of the conversation whose text contains keyword (case-insensitive), newest first, at most count;
     * beginTime > 0 keeps only messages sent before it.
     */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count,
                               long beginTime, ResultCallback<List<Message>> callback) {
        if (TextUtils.isEmpty(keyword)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            if (entry != null) {
                for (int i = entry.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message message = entry.messages.get(i);
                    String text = searchableText(message.getContent());
                    if ((beginTime <= 0 || message.getSentTime() < beginTime)
                            && text != null && text.toLowerCase(Locale.ROOT).contains(needle)) {
                        result.add(message);
                    }
                }
            }
        }
        succeed(callback, result);
    }

    private static String searchableText(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof RichContentMessage) {
            RichContentMessage rich = (RichContentMessage) content;
            return rich.getTitle() + "\n" + rich.getContent();
        }
        if (content instanceof FileMessage) {
            return ((FileMessage) content).getName();
        }
        return null;
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final Message stored = store(message);
        if (stored == null) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(message, ErrorCode.RC_MSG_TYPE_NOT_REGISTERED);
                    }
                });
            }
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(stored);
                }
                if (stored.getSentStatus() == Message.SentStatus.FAILED) {
                    if (callback != null) {
                        callback.onError(stored, ErrorCode.RC_NET_UNAVAILABLE);
                    }
                } else if (callback != null) {
                    callback.onSuccess(stored);
                }
            }
        });
    }

    /** Like sendMessage; the "upload" keeps the file where it is, so the remote address is the local one. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                callback.onProgress(m, 100);
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                callback.onError(m, errorCode);
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback == null ? null : new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                callback.onProgress(m, 100);
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                callback.onError(m, errorCode);
            }
        });
    }

    /**
     * Stores an outgoing copy of the message; returns null when its type is not registered. While not connected the
     * copy is stored as FAILED.
     */
    private Message store(Message message) {
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || message.getTargetId() == null) {
            return null;
        }
        MessageContent content = message.getContent();
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Message stored;
        synchronized (this) {
            if (tag == null || messageTypes.get(tag.value()) == null) {
                Log.w(TAG, "message type not registered: " + content.getClass().getName());
                return null;
            }
            if (content instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) content;
                if (image.getRemoteUri() == null) {
                    image.setRemoteUri(image.getLocalUri());
                }
            } else if (content instanceof FileMessage) {
                FileMessage file = (FileMessage) content;
                if (file.getFileUrl() == null) {
                    file.setFileUrl(file.getLocalPath());
                }
            }
            boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
            long now = System.currentTimeMillis();
            stored = Message.obtain(message.getTargetId(), message.getConversationType(), content);
            stored.setMessageId(nextMessageId++);
            stored.setUId(UUID.randomUUID().toString());
            stored.setMessageDirection(Message.MessageDirection.SEND);
            stored.setSenderUserId(connected ? currentUserId : storeUserId);
            stored.setSentTime(now);
            stored.setReceivedTime(now);
            stored.setObjectName(tag.value());
            stored.setExtra(message.getExtra());
            stored.setReceivedStatus(new Message.ReceivedStatus(0));
            stored.setReadReceiptInfo(message.getReadReceiptInfo());
            stored.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
            if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
                Entry entry = entry(message.getConversationType(), message.getTargetId());
                entry.listed = true;
                entry.messages.add(stored);
                updateLatest(entry);
                if (connected && (tag.flag() & MessageTag.ISCOUNTED) != 0
                        && message.getConversationType() == Conversation.ConversationType.PRIVATE
                        && !message.getTargetId().equals(currentUserId)) {
                    deliver(stored);
                }
            }
        }
        notifyChanged();
        return stored;
    }

    /** Puts the sent message, unread, into the conversation with its sender in the receiver's store. */
    private void deliver(Message sent) {
        Message received = Message.obtain(sent.getSenderUserId(), sent.getConversationType(), sent.getContent());
        received.setMessageId(nextMessageId++);
        received.setUId(sent.getUId());
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSenderUserId(sent.getSenderUserId());
        received.setSentTime(sent.getSentTime());
        received.setReceivedTime(sent.getReceivedTime());
        received.setObjectName(sent.getObjectName());
        received.setExtra(sent.getExtra());
        received.setReceivedStatus(new Message.ReceivedStatus(0));
        received.setSentStatus(Message.SentStatus.SENT);
        Entry entry = entry(store(sent.getTargetId()), sent.getConversationType(), sent.getSenderUserId());
        entry.listed = true;
        entry.messages.add(received);
        entry.unread++;
        updateLatest(entry);
    }

    /** Marks the conversation's received messages read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        boolean cleared;
        synchronized (this) {
            Entry entry = store().get(key(type, targetId));
            cleared = entry != null && entry.unread > 0;
            if (cleared) {
                entry.unread = 0;
            }
        }
        succeed(callback, true);
        if (cleared) {
            notifyChanged();
        }
    }

    /** The unread messages of the shown user's listed conversations of the given types (all types when none). */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        int count = 0;
        for (Entry entry : store().values()) {
            if (entry.listed && (wanted == null || wanted.contains(entry.conversation.getConversationType()))) {
                count += entry.unread;
            }
        }
        return count;
    }

    // ---- change listeners (used by the kit's screens to refresh) ----

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    /** Tells the change listeners, on the main thread, that the store changed. */
    public void notifyChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : changeListeners) {
                    listener.run();
                }
            }
        });
    }

    // ---- internals ----

    private Map<String, Entry> store() {
        return store(storeUserId);
    }

    private Map<String, Entry> store(String userId) {
        Map<String, Entry> store = stores.get(userId);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(userId, store);
        }
        return store;
    }

    private Entry entry(Conversation.ConversationType type, String targetId) {
        return entry(store(), type, targetId);
    }

    private static Entry entry(Map<String, Entry> store, Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Entry entry = store.get(key);
        if (entry == null) {
            entry = new Entry(Conversation.obtain(type, targetId));
            store.put(key, entry);
        }
        return entry;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + "|" + targetId;
    }

    private static void updateLatest(Entry entry) {
        Conversation conversation = entry.conversation;
        if (entry.messages.isEmpty()) {
            conversation.setLatestMessage(null);
            conversation.setObjectName(null);
            conversation.setSenderUserId(null);
            return;
        }
        Message last = entry.messages.get(entry.messages.size() - 1);
        conversation.setLatestMessage(last.getContent());
        conversation.setObjectName(last.getObjectName());
        conversation.setSenderUserId(last.getSenderUserId());
        conversation.setSentTime(last.getSentTime());
    }

    private void reportStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        ConnectionStatusListener listener = sStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    private void reportStatusLater(final ConnectionStatusListener.ConnectionStatus newStatus) {
        post(new Runnable() {
            @Override
            public void run() {
                reportStatus(newStatus);
            }
        });
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
