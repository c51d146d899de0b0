package com.talrira.im.ui.rong;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话界面：由 rong://{包名}/conversation/{private|group}?targetId=&title=[&back_to_list=] 打开，
 * 内嵌融云的 ConversationFragment。输入栏插件和消息模板通过 mConversationType / mTargetId
 * 取得当前会话。右上角打开好友或群组的设置页。
 */
public class ConversationActivity extends BaseActivity {

    public Conversation.ConversationType mConversationType;
    public String mTargetId;
    private String mTitle;
    /**
     * "true" when the chat was opened from a contact page and should lead back to the chat list
     * tab of the main screen.
     */
    private boolean mBackToList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent filter only lets rong://<package>/conversation/... URIs in.
        Uri uri = getIntent().getData();
        mConversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
        mTargetId = uri.getQueryParameter("targetId");
        mTitle = uri.getQueryParameter("title");
        mBackToList = Boolean.parseBoolean(uri.getQueryParameter("back_to_list"));
        // Without a known type and a target there is no conversation to show.
        if (mConversationType == null || TextUtils.isEmpty(mTargetId)) {
            finish();
            return;
        }

        setTitle(mTitle == null ? "" : mTitle);
        if (mConversationType == Conversation.ConversationType.PRIVATE
                || mConversationType == Conversation.ConversationType.GROUP) {
            setRightVisibility(View.VISIBLE);
            getBtn_right().setText("详情");
        } else {
            setRightVisibility(View.GONE);
        }

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setUri(uri);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, fragment).commit();
        }
    }

    /**
     * Opens the chat settings: the friend's page in a private chat, the group's page in a group
     * chat.
     */
    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            FriendDetailActivity.start(this, mTargetId);
        } else if (mConversationType == Conversation.ConversationType.GROUP) {
            GroupDetailActivity.start(this, mTargetId);
        }
    }

    @Override
    public void finish() {
        if (mBackToList) {
            EventBus.getDefault().post(new EventManager.OnChangeMainTab(0));
        }
        super.finish();
    }
}
