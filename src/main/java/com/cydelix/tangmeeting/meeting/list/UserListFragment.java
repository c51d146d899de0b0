package com.cydelix.tangmeeting.meeting.list;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.HadInviteListBean;
import com.cydelix.sdk.IInvitationCall;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.chat.ChatActivity;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.meeting.AudioPopupMenu;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingContract;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.meeting.sync.SyncService;
import com.cydelix.tangmeeting.meeting.sync.SyncUserListAdapter;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The participant list in the drawer of the meeting screen: the members with their audio and
 * video, a menu per member (private chat, mute, video), and at the bottom the own audio menu, the
 * chat with everybody, the invitation by phone and, for the host, muting everybody.
 */
public class UserListFragment extends Fragment implements UserListContract.View, AudioPopupMenu.AudioPopupMenuActionListener {
    private static final String TITLE = "参会人";
    private static final String ACTION_CHAT = "私聊";
    private static final String ACTION_VIEW_VIDEO = "查看视频";
    private static final String ACTION_STOP_VIDEO = "关闭视频";
    private static final String FUNC_AUDIO = "音频";
    private static final String FUNC_CHAT = "聊天";
    private static final String FUNC_INVITE = "邀请";
    private static final String FUNC_MUTE_ALL = "全体静音";
    private static final String FUNC_UNMUTE_ALL = "解除全体静音";

    /**
     * The chat with everybody is offered in this meeting, so its unread mark may show on the
     * meeting screen.
     */
    public static boolean showAllDot = false;

    private UserListContract.Presenter mPresenter;
    private MeetingPresenter mMeetingPresenter;
    private List<CbTangUser> mUsers = new ArrayList<>();
    private SyncUserListAdapter mAdapter;

    private TextView mTitleView;
    private View mBottomBar;
    private TextView mAudioBtn;
    private TextView mChatBtn;
    private View mChatDot;
    private TextView mInviteBtn;
    private TextView mMuteAllBtn;
    private AudioPopupMenu mAudioMenu;
    private AlertDialog mUserActionMenu;
    private int mUserCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = CommonUtil.getPixelFromDp(getActivity(), 12);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xEE222222);
        root.setClickable(true);

        mTitleView = new TextView(getActivity());
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setPadding(padding, padding, padding, padding);
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SyncUserListAdapter(mUsers, true);
        mAdapter.setClickListener(new UserListAdapter.OnUserItemClickListener() {
            @Override
            public void onItemClick(int position, CbTangUser user) {
                showUserActionMenu(user);
            }

            @Override
            public void onSyncVideoBtnClick(int position, CbTangUser user) {
                onVideoBtnClick(user);
            }
        });
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottomBar = new LinearLayout(getActivity());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar = bottomBar;
        mAudioBtn = addFunction(bottomBar, FUNC_AUDIO, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAudioMenu(v);
            }
        });
        FrameLayout chatFrame = new FrameLayout(getActivity());
        mChatBtn = functionButton(FUNC_CHAT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(0);
            }
        });
        chatFrame.addView(mChatBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mChatDot = new View(getActivity());
        mChatDot.setBackgroundColor(0xFFE53935);
        int dotSize = CommonUtil.getPixelFromDp(getActivity(), 8);
        chatFrame.addView(mChatDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        mChatDot.setVisibility(View.GONE);
        bottomBar.addView(chatFrame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mInviteBtn = addFunction(bottomBar, FUNC_INVITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        mMuteAllBtn = addFunction(bottomBar, FUNC_MUTE_ALL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMeetingPresenter == null) {
                    return;
                }
                if (MainBusiness.getInstance().isConferMute()) {
                    mMeetingPresenter.unMuteAll();
                } else {
                    mMeetingPresenter.muteAll();
                }
            }
        });
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        updateTitle();
        autoHideBottomFunc();
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        dismissUserActionMenu();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public void setMeetingPresenter(MeetingPresenter meetingPresenter) {
        mMeetingPresenter = meetingPresenter;
    }

    @Override
    public void setPresenter(UserListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setUsers(List<CbTangUser> users) {
        mUsers = users != null ? users : new ArrayList<CbTangUser>();
        if (mAdapter != null) {
            mAdapter.setData(mUsers);
        }
    }

    @Override
    public void onUserCountChanged(int count) {
        mUserCount = count;
        updateTitle();
    }

    /**
     * The audio menu and the mute-all button follow the own audio and the meeting's mute state.
     */
    @Override
    public void updateMenu() {
        if (mMuteAllBtn != null) {
            mMuteAllBtn.setText(MainBusiness.getInstance().isConferMute() ? FUNC_UNMUTE_ALL : FUNC_MUTE_ALL);
        }
        if (mAudioMenu != null) {
            updateAudioMenu();
        }
        autoHideBottomFunc();
    }

    @Override
    public void updateLoudspeakerStatus(boolean isOn) {
        if (mAudioMenu != null) {
            mAudioMenu.updateLoudSpeakerItem(isOn);
        }
    }

    @Override
    public void showMessage(String message) {
        if (getActivity() != null) {
            QsToast.show(getActivity(), message);
        }
    }

    /**
     * Shows only the functions this user can use now: the audio menu with audio, the chat when the
     * meeting has one, the invitation when the meeting has one, muting everybody for the host.
     */
    public void autoHideBottomFunc() {
        CmdlineBean cmdline = TangSdkApp.getmCmdLine();
        CbTangUser myself = getMyself();
        showAllDot = cmdline != null && cmdline.isShowChat();
        if (mBottomBar == null) {
            return;
        }
        mAudioBtn.setVisibility(myself != null && myself.isAudioOpen() ? View.VISIBLE : View.GONE);
        ((View) mChatBtn.getParent()).setVisibility(showAllDot ? View.VISIBLE : View.GONE);
        mInviteBtn.setVisibility(TangInterface.getInvitationCall() != null
                && (mPresenter == null || !mPresenter.isConfLocked()) ? View.VISIBLE : View.GONE);
        mMuteAllBtn.setVisibility(myself != null && myself.isRoleMaster() ? View.VISIBLE : View.GONE);
    }

    public void dismissUserActionMenu() {
        if (mUserActionMenu != null && mUserActionMenu.isShowing()) {
            mUserActionMenu.dismiss();
        }
        mUserActionMenu = null;
        if (mAudioMenu != null && mAudioMenu.isShowing()) {
            mAudioMenu.dismiss();
        }
    }

    /**
     * The meeting is over or minimized: menus close, events stop.
     */
    public void releaseResource() {
        dismissUserActionMenu();
        mAudioMenu = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mMeetingPresenter = null;
    }

    // ---- audio menu ----

    @Override
    public void onMuteItemClick(TextView view) {
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        if (myself == null || !myself.isAudioOpen()) {
            return;
        }
        if (!myself.isAudioMute()) {
            MainBusiness.getInstance().muteUser(myself.getUserId());
        } else if (!myself.isAudioMuteByHost() || myself.hasUnmuteRole()) {
            MainBusiness.getInstance().unMuteUser(myself.getUserId());
        }
    }

    /**
     * VoIP to phone goes through the meeting screen's phone menu; phone to VoIP starts VoIP.
     */
    @Override
    public void onSwitchItemClick(TextView view) {
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        if (myself == null || mMeetingPresenter == null || !(getActivity() instanceof MeetingActivity)) {
            return;
        }
        MeetingActivity activity = (MeetingActivity) getActivity();
        if (myself.isAudioVoip()) {
            Fragment meeting = getFragmentManager().findFragmentById(R.id.meeting_content_frame);
            if (meeting instanceof MeetingContract.View) {
                mMeetingPresenter.setCallMode(1);
                ((MeetingContract.View) meeting).changeToPstn();
            }
        } else if (myself.isAudioPstn()) {
            mMeetingPresenter.setCallMode(3);
            mMeetingPresenter.setChangingVoip();
            MainBusiness.getInstance().removeUserCustomizedRole(myself.getUserId(), CbTangUser.CUSTOMIZED_ROLE_HANDUP);
            mMeetingPresenter.startVoip();
        } else {
            mMeetingPresenter.setCallMode(2);
            activity.showAudioChoose(false, "");
        }
        activity.closeUserList(false);
    }

    @Override
    public void onSpeakerItemClick(TextView view) {
        boolean on = mPresenter != null && mPresenter.isLoudspeakerOn();
        MainBusiness.getInstance().enableLoudSpeaker(!on);
    }

    @Override
    public void onDismiss() {
    }

    private void showAudioMenu(View anchor) {
        if (mAudioMenu == null) {
            mAudioMenu = new AudioPopupMenu(getActivity(), anchor, this);
        }
        updateAudioMenu();
        mAudioMenu.onOrientationChanged(getResources().getConfiguration().orientation);
        mAudioMenu.showAsDropDown(anchor);
    }

    private void updateAudioMenu() {
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        CmdlineBean cmdline = TangSdkApp.getmCmdLine();
        int audioType = 0;
        if (myself != null && myself.isAudioVoip()) {
            audioType = 1;
        } else if (myself != null && myself.isAudioPstn()) {
            audioType = 2;
        }
        mAudioMenu.updateMenu(myself != null && myself.isAudioMute(), audioType,
                cmdline != null && cmdline.getAllowUserVoice() != null ? cmdline.getAllowUserVoice() : "0");
        mAudioMenu.updateLoudSpeakerItem(mPresenter != null && mPresenter.isLoudspeakerOn());
    }

    // ---- members ----

    private void showUserActionMenu(final CbTangUser user) {
        final CbTangUser myself = getMyself();
        if (myself == null || getActivity() == null) {
            return;
        }
        final List<String> actions = new ArrayList<>();
        boolean isMe = user.getUserId() == myself.getUserId();
        if (!isMe && showAllDot) {
            actions.add(ACTION_CHAT);
        }
        if (user.isAudioOpen() && (isMe || myself.isRoleMaster())) {
            actions.add(getString(user.isAudioMute() ? R.string.gnet_meeting_audio_unmute : R.string.gnet_meeting_audio_mute));
        }
        if (!isMe && user.isVideoShare()) {
            actions.add(user.isShowVideo() ? ACTION_STOP_VIDEO : ACTION_VIEW_VIDEO);
        }
        if (actions.isEmpty()) {
            return;
        }
        dismissUserActionMenu();
        mUserActionMenu = new AlertDialog.Builder(getActivity())
                .setTitle(user.getUserName())
                .setItems(actions.toArray(new String[actions.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUserAction(user, actions.get(which));
                    }
                })
                .create();
        mUserActionMenu.show();
    }

    private void onUserAction(CbTangUser user, String action) {
        if (ACTION_CHAT.equals(action)) {
            openChat(user.getUserId());
        } else if (ACTION_VIEW_VIDEO.equals(action) || ACTION_STOP_VIDEO.equals(action)) {
            onVideoBtnClick(user);
        } else if (getString(R.string.gnet_meeting_audio_mute).equals(action)) {
            MainBusiness.getInstance().muteUser(user.getUserId());
        } else if (getString(R.string.gnet_meeting_audio_unmute).equals(action)) {
            CbTangUser myself = getMyself();
            if (myself != null && user.getUserId() == myself.getUserId()
                    && myself.isAudioMuteByHost() && !myself.hasUnmuteRole()) {
                return;
            }
            MainBusiness.getInstance().unMuteUser(user.getUserId());
        }
    }

    /**
     * The own video button stops sharing (asking first in sync mode); another member's shows or
     * closes its video, which the synced layout decides while sync is on.
     */
    private void onVideoBtnClick(CbTangUser user) {
        if (mMeetingPresenter == null) {
            return;
        }
        CbTangUser myself = getMyself();
        if (myself != null && user.getUserId() == myself.getUserId()) {
            if (SyncService.get().isSyncOn()) {
                mMeetingPresenter.onSyncVideoBtnClick(user);
            } else if (user.isVideoShare()) {
                mMeetingPresenter.stopShareMyVideo();
            }
            return;
        }
        if (SyncService.get().isSyncOn()) {
            showMessage(getString(R.string.gnet_sync_stopview));
        } else if (user.isShowVideo()) {
            mMeetingPresenter.stopViewVideo(user.getUserId());
            mMeetingPresenter.removeManualVideo(user.getUserId());
        } else {
            mMeetingPresenter.addManualVideo(user.getUserId());
            mMeetingPresenter.startViewVideo(user.getUserId());
            if (getActivity() instanceof MeetingActivity) {
                ((MeetingActivity) getActivity()).closeUserList(false);
            }
        }
    }

    /**
     * Opens the chat with the member, or with everybody for 0.
     */
    private void openChat(long userId) {
        CbTangUser myself = getMyself();
        CmdlineBean cmdline = TangSdkApp.getmCmdLine();
        boolean allowChat = myself == null || !myself.isRoleCommon() || myself.hasChatRole()
                || (cmdline != null && cmdline.isMyConf());
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        if (userId > 0) {
            intent.putExtra("userId", userId);
        }
        intent.putExtra("allowChat", allowChat);
        startActivity(intent);
        if (userId > 0 && mAdapter != null) {
            mAdapter.setUnread(userId, false);
        } else if (mChatDot != null) {
            mChatDot.setVisibility(View.GONE);
        }
    }

    private void invite() {
        IInvitationCall invitationCall = TangInterface.getInvitationCall();
        if (invitationCall == null || getActivity() == null) {
            return;
        }
        HadInviteListBean invited = new HadInviteListBean();
        invited.setInvitedCount(mUserCount);
        invitationCall.inviteWithAttendList(getActivity(), invited, new TangCallback<List<InvitePhoneBean>>() {
            @Override
            public void onCallback(BaseResp<List<InvitePhoneBean>> resp) {
                if (resp != null && resp.isSuccess() && getActivity() instanceof MeetingActivity) {
                    ((MeetingActivity) getActivity()).invitationCall(resp.getData());
                }
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewAllMessage(NewAllMessageEvent event) {
        if (mChatDot != null) {
            mChatDot.setVisibility(event.isHasMessage() && showAllDot ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageEvent event) {
        if (mAdapter != null) {
            mAdapter.setUnread(event.getSenderId(), event.isNewMessage());
        }
    }

    private CbTangUser getMyself() {
        CbTangUser myself = MainBusiness.getInstance().getconfMyUser();
        if (myself == null && mPresenter != null) {
            myself = mPresenter.getMySelf();
        }
        return myself;
    }

    private void updateTitle() {
        if (mTitleView != null) {
            mTitleView.setText(TITLE + "（" + mUserCount + "）");
        }
    }

    private TextView addFunction(LinearLayout bar, String text, View.OnClickListener listener) {
        TextView button = functionButton(text, listener);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private TextView functionButton(String text, View.OnClickListener listener) {
        int padding = CommonUtil.getPixelFromDp(getActivity(), 12);
        TextView button = new TextView(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding, 0, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
