// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws a group
// conversation in the conversation list.
package io.rong.imkit.widget.provider;

import android.net.Uri;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Group;

@ConversationProviderTag(conversationType = "group")
public class GroupConversationProvider extends PrivateConversationProvider {

    /** The group's name, or the id while the group is unknown. */
    @Override
    public String getTitle(String targetId) {
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        return group == null || group.getName() == null ? targetId : group.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        return group == null ? null : group.getPortraitUri();
    }
}
