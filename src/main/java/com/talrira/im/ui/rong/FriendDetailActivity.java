/*
 * Detail screen for a one-to-one chat partner named by targetId. onCreate reads the id, looks the
 * person up in the local DaoUtils member table to draw the avatar and name, then asks RongIM for
 * the conversation's pinned and do-not-disturb states to preset two switches. Switch changes go to
 * OperationRong. Clicks open message search, the user detail page, or group creation with this
 * partner, or show a confirm dialog that clears the chat history. RongIM and OperationRong calls
 * take the id after AppUtils.getRongUserId, while the search and group screens take targetId as it
 * is.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.helper.ConversationSettingHelper;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.DialogWithYesOrNoUtils;
import com.talrira.im.utils.NToast;
import com.talrira.im.utils.OperationRong;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.SelectableRoundedImageView;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.widget.switchbutton.SwitchButton;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private String mTargetId;
    private SwitchButton messageTop;
    private SwitchButton messageNotification;
    private SelectableRoundedImageView mImageView;

    private User mUser;
    private static final int GET_USER_INFO = 91;
    private TextView friendName;

    /**
     * Opens the screen for an id that onCreate reads back under the "targetId" key.
     */
    public static void start(Context context, String targetId) {
        Intent intent = new Intent(context, FriendDetailActivity.class);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
    }

    /**
     * Resolves the id through the local member table first: an unknown id only shows a toast and
     * opens nothing, while a known one starts the screen with the member's own getImId value.
     */
    public static void startByImid(Context context, String imid) {
        DepartmentMemberBean user = DaoUtils.getInstance().getUserByImid(imid);
        if (user == null) {
            ToastUtils.show("无法查看该人员信息");

        } else {
            start(context, user.getImId());
        }

    }

    /**
     * Finds the views and routes clicks on the clear-history, search, avatar and add rows to
     * onClick; the two switches get their listener later, in checkCheckboxState.
     */
    private void initView() {
        LinearLayout cleanMessage = (LinearLayout) findViewById(R.id.clean_friend);
        LinearLayout searchMessage = (LinearLayout) findViewById(R.id.search_message);
        mImageView = (SelectableRoundedImageView) findViewById(R.id.friend_header);
        messageTop = (SwitchButton) findViewById(R.id.sw_freind_top);
        messageNotification = (SwitchButton) findViewById(R.id.sw_friend_notfaction);
        friendName = (TextView) findViewById(R.id.friend_name);

        cleanMessage.setOnClickListener(this);
        searchMessage.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        findViewById(R.id.add_friend).setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_friend_detail);
        mTargetId = getIntent().getStringExtra("targetId");
        // Default title; when AppUtils reports demo mode and the local table has this member, the
        // member's nickname replaces it.
        setTitle("返回");
        if (AppUtils.isZoomlionDemo()) {
            DepartmentMemberBean member = DaoUtils.getInstance().getUserByImid(mTargetId);
            if (member != null) {
                setTitle(member.getUser().nickname);
            }

        }
        // initView must run before renderUI and checkCheckboxState, because both write into the
        // views it looks up.
        initView();
        // The user comes from the same local lookup; renderUI draws nothing when mUser is null.
        mUser = User.create(DaoUtils.getInstance().getUserByImid(mTargetId));
        renderUI();
        checkCheckboxState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_message:
                // Search is limited to this private chat and labelled with the name currently
                // shown.
                SearchHistoryActivity.startByImIdFromPrivate(FriendDetailActivity.this, mTargetId, friendName.getText().toString());
                break;

            case R.id.friend_header:
                if (mUser != null) {
                    UserDetailActivity.start(mContext, mUser.getUserId());

                }
                break;

            case R.id.add_friend:
                // Starts group creation with this partner's id as the only preselected member.
                ChooseContactActivity.startCreateGroup(FriendDetailActivity.this, new String[]{mTargetId});
                break;

            case R.id.clean_friend:
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, getString(R.string.clean_history), new DialogWithYesOrNoUtils.DialogCallBack() {
                    @Override
                    public void executeEvent() {
                        // Runs only after the user confirms; clears the private conversation's
                        // messages and toasts success or failure.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId),
                                new RongIMClient.ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        NToast.shortToast(mContext, getString(R.string.clear_success));

                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        NToast.shortToast(mContext, getString(R.string.clear_failure));

                                    }
                                });
                    }

                    // The edit and password callbacks are part of the shared dialog interface and
                    // do nothing here.
                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
                break;


        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_friend_notfaction:
                // Takes the new state from the switch itself; checked means do-not-disturb, the
                // same meaning checkCheckboxState uses when presetting it.
                OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId), buttonView.isChecked());
                break;

            case R.id.sw_freind_top:
                // Checked pins this conversation to the top.
                OperationRong.setConversationTop(mContext, Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId), buttonView.isChecked());
                break;
        }
    }

    /**
     * Both queries are asynchronous, and every branch calls setChecked before attaching the change
     * listener, so presetting a switch does not fire onCheckedChanged and send the same value back
     * through OperationRong. On success the value is also cached in ConversationSettingHelper, and
     * on error that cached value is shown instead.
     */
    private void checkCheckboxState() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId), new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    // With a null conversation the top switch keeps its layout state and gets no
                    // listener.
                    if (conversation != null) {
                        ConversationSettingHelper.setUserTop(AppUtils.getRongUserId(mTargetId), conversation.isTop());
                        messageTop.setChecked(conversation.isTop());
                        messageTop.setOnCheckedChangeListener(FriendDetailActivity.this);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    messageTop.setChecked(ConversationSettingHelper.getUserTop(AppUtils.getRongUserId(mTargetId)));
                    messageTop.setOnCheckedChangeListener(FriendDetailActivity.this);
                }
            });


            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, AppUtils.getRongUserId(mTargetId), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    boolean isDoNotDisturb = false;
                    // Only DO_NOT_DISTURB turns the switch on; every other status leaves it off.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        isDoNotDisturb = true;
                    } else {
                        isDoNotDisturb = false;
                    }
                    // The flag cached here is the do-not-disturb state, and the error branch below
                    // reads it back through getUserNotiOpen.
                    ConversationSettingHelper.setUserNotiOpen(AppUtils.getRongUserId(mTargetId), isDoNotDisturb);
                    messageNotification.setChecked(isDoNotDisturb);
                    messageNotification.setOnCheckedChangeListener(FriendDetailActivity.this);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    messageNotification.setChecked(ConversationSettingHelper.getUserNotiOpen(AppUtils.getRongUserId(mTargetId)));
                    messageNotification.setOnCheckedChangeListener(FriendDetailActivity.this);
                }
            });

        }


    }

    /**
     * Closes this screen whenever an EventManager.OnFriendSelect event is delivered, handled on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnFriendSelect data) {
        finish();
    }

    /**
     * Loads the living photo into the header with the shared avatar options and shows the real
     * name; without a user both keep their layout defaults.
     */
    private void renderUI() {
        if (mUser != null) {
            ImageLoader.getInstance().displayImage(mUser.getEmpLivingPhoto(), mImageView, AppUtils.getUserAvatarDisplayImageOptions());
            friendName.setText(mUser.getRealName());

        }

    }


}
