// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment, not served by any registry): the conversation list of one
// type, named by the uri's "type" parameter (rong://<package>/subconversationlist?type=group).
package io.rong.imkit.fragment;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

public class SubConversationListFragment extends ConversationListFragment {

    @Override
    protected Conversation.ConversationType[] resolveTypes(Uri data) {
        Conversation.ConversationType type = data == null || !data.isHierarchical() ? null
                : Conversation.ConversationType.fromName(data.getQueryParameter("type"));
        return type == null ? super.resolveTypes(data) : new Conversation.ConversationType[]{type};
    }
}
