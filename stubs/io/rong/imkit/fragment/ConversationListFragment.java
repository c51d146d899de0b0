// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment, not served by any registry): the conversation list (built in
// code): pinned conversations first, then the latest; each row drawn by the conversation template of its type with the
// summary of its last message; a tap opens the conversation, a long press offers pin/unpin and delete.
// The types listed come from setUri (query parameters named after types, e.g. rong://<package>/conversationlist?private=false&group=false),
// else from the host activity's intent data, else all of them.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private static final String TAG = "ConversationList";

    private Uri uri;
    private Conversation.ConversationType[] types;
    private final List<UIConversation> items = new ArrayList<>();
    private final IContainerItemProvider.ConversationProvider fallbackProvider = new PrivateConversationProvider();
    private BaseAdapter adapter;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** The types named by the uri's query parameters; all types when it names none. */
    protected Conversation.ConversationType[] resolveTypes(Uri data) {
        List<Conversation.ConversationType> wanted = new ArrayList<>();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
                if (type != null && type != Conversation.ConversationType.NONE) {
                    wanted.add(type);
                }
            }
        }
        return wanted.toArray(new Conversation.ConversationType[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = uri != null ? uri : getActivity() == null ? null : getActivity().getIntent().getData();
        types = resolveTypes(data);
        final Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        adapter = new ConversationAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = items.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(context, view, item)) {
                    RongIM.getInstance().startConversation(context, item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = items.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationLongClick(context, view, item)) {
                    showOptions(context, item);
                }
                return true;
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeListener(refresher);
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeChangeListener(refresher);
    }

    private void showOptions(Context context, final UIConversation item) {
        String[] options = {item.isTop() ? "取消置顶" : "置顶会话", "删除会话"};
        OptionsPopupDialog.newInstance(context, options).setOptionsPopupDialogListener(
                new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            RongIM.getInstance().setConversationToTop(item.getConversationType(),
                                    item.getConversationTargetId(), !item.isTop(), null);
                        } else {
                            RongIM.getInstance().removeConversation(item.getConversationType(),
                                    item.getConversationTargetId(), null);
                        }
                    }
                }).show();
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                items.clear();
                for (Conversation conversation : conversations) {
                    IContainerItemProvider.ConversationProvider provider = provider(conversation.getConversationType());
                    String targetId = conversation.getTargetId();
                    String title = provider.getTitle(targetId);
                    items.add(UIConversation.obtain(conversation, title, provider.getPortraitUri(targetId),
                            summary(conversation)));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.w(TAG, "cannot load conversations: " + errorCode);
            }
        }, types);
    }

    private IContainerItemProvider.ConversationProvider provider(Conversation.ConversationType type) {
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getConversationTemplate(type.getName());
        return provider != null ? provider : fallbackProvider;
    }

    /** The last message's summary from its template, after the sender's name when the template asks for it. */
    @SuppressWarnings("unchecked")
    private Spannable summary(Conversation conversation) {
        MessageContent content = conversation.getLatestMessage();
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (content == null) {
            return text;
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
        if (provider == null) {
            return text.append("[").append(conversation.getObjectName()).append("]");
        }
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        String sender = conversation.getSenderUserId();
        if (tag != null && tag.showSummaryWithName() && sender != null
                && conversation.getConversationType() != Conversation.ConversationType.PRIVATE
                && !sender.equals(RongIM.getInstance().getCurrentUserId())) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(sender);
            text.append(user == null || user.getName() == null ? sender : user.getName()).append(": ");
        }
        try {
            Spannable summary = provider.getContentSummary(content);
            if (summary != null) {
                text.append(summary);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no summary for " + conversation.getObjectName(), e);
        }
        return text;
    }

    private final class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UIConversation getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            ProviderContainerView container = convertView instanceof ProviderContainerView
                    ? (ProviderContainerView) convertView : new ProviderContainerView(parent.getContext());
            UIConversation item = getItem(position);
            IContainerItemProvider.ConversationProvider provider = provider(item.getConversationType());
            View view = container.inflate(provider);
            if (view != null) {
                provider.bindView(view, position, item);
            }
            return container;
        }
    }
}
