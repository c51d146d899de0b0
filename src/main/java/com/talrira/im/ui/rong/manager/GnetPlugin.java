/*
 * Adds a "publish meeting" button to the chat extension panel. It opens the friend-selection
 * screen for the current conversation, but only while the meeting account is logged in. Otherwise
 * it shows a toast and stops.
 */
package com.talrira.im.ui.rong.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.talrira.im.R;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.GroupFriendSelectActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GnetPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.gnet_huiyi);
    }

    @Override
    public String obtainTitle(Context context) {
        return "发布会议";
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        ConversationActivity activity = (ConversationActivity) currentFragment.getActivity();

        if (!AppUtils.getIsGnetLogin()) {
            ToastUtils.show("全时未登录");
            return;
        }
        // isGroup starts as true, so only PRIVATE conversations are passed as non-group. Every
        // other type, not just GROUP, is treated as a group.
        boolean isGroup = true;
        if (activity.mConversationType == Conversation.ConversationType.GROUP) {
            isGroup = true;
        } else if (activity.mConversationType == Conversation.ConversationType.PRIVATE) {
            isGroup = false;
        }

            // An empty, newly created list goes in as the users argument, so the selection screen
            // gets no users from this click.
            List<User> users = new ArrayList<>();
        GroupFriendSelectActivity.start(currentFragment.getActivity(), activity.mTargetId, users, 1, isGroup);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
