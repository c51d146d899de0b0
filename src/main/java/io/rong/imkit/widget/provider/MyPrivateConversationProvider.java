package io.rong.imkit.widget.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DepartmentMemberBeanAdapter;

import io.rong.imkit.model.ConversationProviderTag;

/**
 * Private conversations in the chat list. While IMKit's user cache does not know the chat
 * partner yet, the name and portrait come from the local address book (looked up by imid).
 */
@ConversationProviderTag(conversationType = "private")
public class MyPrivateConversationProvider extends PrivateConversationProvider {

    @Override
    public String getTitle(String targetId) {
        String title = super.getTitle(targetId);
        // The base falls back to the id itself when the user is unknown.
        if (title == null || title.equals(targetId)) {
            DepartmentMemberBean member = DaoUtils.getInstance().getUserByImid(targetId);
            if (member != null) {
                String name = new DepartmentMemberBeanAdapter(member).getDisplayName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return title;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        Uri uri = super.getPortraitUri(targetId);
        if (uri == null) {
            DepartmentMemberBean member = DaoUtils.getInstance().getUserByImid(targetId);
            if (member != null) {
                String portrait = new DepartmentMemberBeanAdapter(member).getPortraitUri();
                if (!TextUtils.isEmpty(portrait)) {
                    return Uri.parse(portrait);
                }
            }
        }
        return uri;
    }
}
