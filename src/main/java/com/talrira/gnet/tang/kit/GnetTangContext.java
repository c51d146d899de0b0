/*
 * Runs audio calls through the conferencing kit on behalf of chat conversations, keeping all state
 * in static fields. startCall and joinCall build a PendingCall from the IGnetTangContext callbacks
 * and open the call screen. createCallFragment then moves that pending call into the current-call
 * fields (conversation, target, join key), starts the kit by join key and, for the caller only,
 * posts the call message. While the call runs, CallDelegate answers the kit's requests: hiding the
 * screen shows a floating view, inviting members goes through the contact picker and EventBus, and
 * profile requests are resolved from the callbacks. onCallEnded clears the floating view and the
 * current-call fields.
 */
package com.talrira.gnet.tang.kit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.talrira.im.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.event.CallEventManager;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.activitys.CallFragment;
import com.tang.gnettangsdkui.activitys.FloatCallView;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.GroupEntity;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserType;
import com.tang.gnettangsdkui.interfaces.ICallDelegate;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.message.GnetCallMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static entry points. init takes the site, app id, password and callbacks.
 *
 * A call belongs to a conversation. The caller opens the call screen and sends a GnetCallMessage
 * carrying the conference number into the conversation; the called users join by tapping that
 * message. Users and groups come from the IGnetTangContext callbacks.
 */
public class GnetTangContext {
    // 通话界面显示“添加成员”按钮：从通讯录选人加入通话
    private static final String CALL_UI_CONFIG = "{\"FuntionAddMember\":{\"Hide\":0}}";
    /**
     * The order matters: onSendQuickReplayMessage picks a reply by its index in this list, which
     * is the same list getQuickReplayMessages hands to the kit.
     */
    private static final ArrayList<String> QUICK_REPLIES = new ArrayList<String>(Arrays.asList(
            "我正在开会，稍后给你回复。", "现在不方便接听，有什么事吗？", "稍后我给你打过去。"));
    /**
     * Draws the join keys of calls started here.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Application sApplication;
    private static IGnetTangContext sGnetTangContext;
    /**
     * A single delegate instance, so the EventBus registration in onInviteMember and the
     * unregistrations on picker events and call end all refer to the same object.
     */
    private static final CallDelegate sCallDelegate = new CallDelegate();

    /** A call waiting for its call screen to start it. */
    private static class PendingCall {
        /**
         * True for the caller; it decides the user types and whether createCallFragment posts the
         * call message.
         */
        boolean originator;
        String joinKey;
        Conversation.ConversationType conversationType;
        String targetId;
        /**
         * Only one of peer and group is set: peer for a private conversation, group otherwise.
         * createCallFragment chooses initPeerCall or initGroupCall by whether group is null.
         */
        UserEntity mySelf;
        UserEntity peer;
        GroupEntity group;
    }

    /**
     * Set by startCall or joinCall, then taken and set back to null by createCallFragment, so a
     * pending call is started at most once.
     */
    private static PendingCall sPendingCall;
    // 当前通话所在的会话
    private static Conversation.ConversationType sConversationType;
    /**
     * Set when a pending call starts and cleared in onCallEnded; quick replies go to this
     * conversation and are dropped while it is null.
     */
    private static String sTargetId;
    /**
     * The current call's conference number. It goes into every call message and becomes the id and
     * name of the group that a one-to-one call turns into.
     */
    private static String sJoinKey;
    /**
     * Weak references let a finished call screen be collected; createCallFragment replaces both
     * together.
     */
    private static WeakReference<Activity> sCallActivity = new WeakReference<Activity>(null);
    private static WeakReference<CallFragment> sCallFragment = new WeakReference<CallFragment>(null);
    /**
     * There is at most one floating view, because showFloatView dismisses any earlier one before
     * creating another.
     */
    private static FloatCallView sFloatCallView;

    /**
     * The site name, app id and password are not read: the conferencing engine in this build
     * needs no site login and any join key opens a conference.
     */
    public static void init(Application application, String sitename, String appid, String password, IGnetTangContext gnetTangContext){
        sApplication = application;
        // A null callback object, which is also the state after onTerminate, makes startCall and
        // joinCall show a toast, and makes the profile requests and member picks do nothing.
        sGnetTangContext = gnetTangContext;
    }

    public static void onTerminate(){
        dismissFloatView();
        TangSDKInstance.getInstance().finishCall();
        sGnetTangContext = null;
    }

    /**
     * Calls the other user of a private conversation, or the members of any other conversation
     * as a group. While a call runs, shows it instead.
     */
    public static void startCall(Context context, Conversation.ConversationType conversationType, String targetId) {
        if (sGnetTangContext == null) {
            ToastUtils.show("通话功能未开启");
            return;
        }
        // A running call is brought to the front instead of starting a second one, and the
        // conversation arguments are then ignored.
        if (isInCall()) {
            openCallActivity(context);
            return;
        }
        // createPendingCall returns null, after a toast, when the current user cannot be resolved.
        PendingCall call = createPendingCall(conversationType, targetId, true);
        if (call == null) {
            return;
        }
        // nextInt(900000000) yields 0 to 899999999, so the key is always nine digits, from
        // 100000000 to 999999999; a draw of 23, for example, gives 100000023.
        call.joinKey = String.valueOf(100000000 + RANDOM.nextInt(900000000));
        // Only stored here; the call starts when the call screen builds its fragment.
        sPendingCall = call;
        openCallActivity(context);
    }

    /**
     * Joins the call announced by a GnetCallMessage of the conversation; the user answers it on
     * the call screen. While a call runs, shows it instead.
     */
    public static void joinCall(Context context, Conversation.ConversationType conversationType, String targetId, String conferenceId) {
        if (sGnetTangContext == null) {
            ToastUtils.show("通话功能未开启");
            return;
        }
        if (isInCall()) {
            openCallActivity(context);
            return;
        }
        // A call message without a conference id is ignored without any toast.
        if (TextUtils.isEmpty(conferenceId)) {
            return;
        }
        PendingCall call = createPendingCall(conversationType, targetId, false);
        if (call == null) {
            return;
        }
        // Joining reuses the caller's conference number, which puts both sides in the same
        // conference.
        call.joinKey = conferenceId;
        sPendingCall = call;
        openCallActivity(context);
    }

    //region call screen
    /** There is a call for the call screen to show. */
    static boolean hasCallToShow() {
        // Also true when the pending call has already been taken but the kit still reports a call,
        // so a reopened screen shows the running call.
        return sPendingCall != null || isInCall();
    }

    /**
     * Builds the call screen's fragment; a pending call is started, a running one is shown again.
     */
    static CallFragment createCallFragment(Activity activity) {
        // The call screen replaces the floating view.
        dismissFloatView();
        CallFragment fragment = CallFragment.newInstance(activity.getApplicationContext(),
                new File(activity.getFilesDir(), "tanglogs").getAbsolutePath());
        fragment.setDelegate(sCallDelegate);

        // The pending call is taken and cleared before it is started, so a fragment built again
        // later only reattaches to the running call and does not start it a second time.
        PendingCall call = sPendingCall;
        sPendingCall = null;
        if (call != null) {
            sConversationType = call.conversationType;
            sTargetId = call.targetId;
            sJoinKey = call.joinKey;
            fragment.configCallUI(CALL_UI_CONFIG);
            if (call.group != null) {
                fragment.initGroupCall(TangSDKInstance.CALL_TYPE_AUDIO, call.mySelf, call.group);
            } else {
                fragment.initPeerCall(TangSDKInstance.CALL_TYPE_AUDIO, call.mySelf, call.peer);
            }
            // Caller and joiners reach the same conference only through this join key.
            fragment.startCallByJoinkey(call.joinKey);
            // Only the caller posts the message; joiners arrived through it.
            if (call.originator) {
                sendCallMessage(call.conversationType, call.targetId);
            }
        }
        // Recorded after the call starts, so onCallActivityDestroyed of an older screen can tell
        // that it is no longer current.
        sCallActivity = new WeakReference<Activity>(activity);
        sCallFragment = new WeakReference<CallFragment>(fragment);
        return fragment;
    }

    static void onCallActivityDestroyed(Activity activity) {
        // Only the current screen clears the references; an older screen that is destroyed late
        // leaves the newer screen's references in place.
        if (sCallActivity.get() == activity) {
            sCallActivity.clear();
            sCallFragment.clear();
        } else if (sCallFragment.get() != null) {
            // A newer call screen opened before this one was gone; this one's fragment has just
            // unregistered itself from the kit.
            TangSDKInstance.getInstance().setDelegatePrivate(sCallFragment.get());
        }
    }
    //endregion

    private static boolean isInCall() {
        CallState state = TangSDKInstance.getInstance().getCallState();
        // Every state other than idle or ended counts as a call, including states before the call
        // connects.
        return state != CallState.CallState_Idle && state != CallState.CallState_Ended;
    }

    /** Announces the current call's conference in the conversation; the called users join by tapping it. */
    private static void sendCallMessage(Conversation.ConversationType conversationType, String targetId) {
        // The content starts from an empty JSON object, and only the conference id is set.
        GnetCallMessage content = new GnetCallMessage("{}");
        content.setConferenceID(sJoinKey);
        // Sent with a fixed push text and no send callback, so the outcome of the send is not
        // observed here.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content),
                "正在呼叫您", null, (IRongCallback.ISendMessageCallback) null);
    }

    private static void openCallActivity(Context context) {
        Intent intent = new Intent(context, GnetTangCallActivity.class);
        // REORDER_TO_FRONT brings an existing call screen forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Starting an activity from a context that is not an activity, such as the application
        // context used by the floating view, requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static PendingCall createPendingCall(Conversation.ConversationType conversationType, String targetId, boolean originator) {
        UserInfo me = sGnetTangContext.getCurrentUserInfo();
        if (me == null) {
            ToastUtils.show("无法获取当前用户信息");
            return null;
        }
        PendingCall call = new PendingCall();
        call.originator = originator;
        call.conversationType = conversationType;
        call.targetId = targetId;
        // The roles mirror each other: the caller is Originator and the peer Recipient, and the
        // reverse for someone joining.
        call.mySelf = createUserEntity(me, originator ? UserType.Originator : UserType.Recipient);
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            UserInfo peer = sGnetTangContext.getUserInfoByImid(targetId);
            UserType peerType = originator ? UserType.Recipient : UserType.Originator;
            if (peer != null) {
                call.peer = createUserEntity(peer, peerType);
            } else {
                // An unknown peer still gets an entity, with its id used as both id and name, so
                // the call can go ahead.
                call.peer = new UserEntity(targetId, targetId);
                call.peer.setUserType(peerType);
            }
        } else {
            // Every conversation type other than private is treated as a group keyed by the target
            // id.
            call.group = createGroupEntity(targetId);
        }
        return call;
    }

    private static UserEntity createUserEntity(UserInfo userInfo, UserType userType) {
        final UserEntity entity = new UserEntity(userInfo.Id,
                TextUtils.isEmpty(userInfo.UserName) ? userInfo.Id : userInfo.UserName);
        entity.setBindPhoneNumber(userInfo.PhoneNumber);
        entity.setUserType(userType);
        if (!TextUtils.isEmpty(userInfo.Avatar)) {
            // The avatar loads asynchronously: the entity is returned first without it and pushed
            // to the kit again once the bitmap arrives.
            Glide.with(sApplication).load(userInfo.Avatar).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    entity.setAvatar(resource);
                    refreshUserProfile(entity);
                }
            });
        }
        return entity;
    }

    private static GroupEntity createGroupEntity(String groupId) {
        // A null answer, as when the group still has to be fetched, gives a group named by its id
        // with no members.
        GroupInfo groupInfo = sGnetTangContext.getGroupInfoListByGroupId(groupId);
        if (groupInfo == null) {
            return new GroupEntity(groupId, groupId);
        }
        GroupEntity group = new GroupEntity(groupId, TextUtils.isEmpty(groupInfo.Name) ? groupId : groupInfo.Name);
        for (UserInfo member : groupInfo.UserInfoList) {
            if (member != null) {
                // Every listed member is added as Recipient.
                group.getMembers().add(createUserEntity(member, UserType.Recipient));
            }
        }
        return group;
    }

    /** The group's name and members, through the call screen while it shows, else straight to the kit. */
    static void refreshGroupProfile(String groupId) {
        if (sGnetTangContext == null) {
            return;
        }
        GroupEntity group = createGroupEntity(groupId);
        CallFragment fragment = sCallFragment.get();
        // A fragment whose view is gone counts as absent, and the kit is updated directly.
        if (fragment != null && fragment.getView() != null) {
            fragment.refreshGroupProfile(group);
        } else {
            TangSDKInstance.getInstance().refreshGroupProfile(group);
        }
    }

    /** Through the call screen while it shows, else straight to the kit. */
    private static void refreshUserProfile(UserEntity entity) {
        CallFragment fragment = sCallFragment.get();
        if (fragment != null && fragment.getView() != null) {
            fragment.refreshUserProfile(entity);
        } else {
            TangSDKInstance.getInstance().refreshUserProfile(entity);
        }
    }

    private static void showFloatView() {
        // The overlay permission is checked only from Android M on; on older versions the view is
        // always shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(sApplication)) {
            // 没有悬浮窗权限：通话继续，点聊天里的“通话”回到通话界面
            return;
        }
        dismissFloatView();
        sFloatCallView = new FloatCallView(sApplication);
        sFloatCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context, which is why openCallActivity has its NEW_TASK
                // branch.
                openCallActivity(sApplication);
            }
        });
        sFloatCallView.show();
    }

    private static void dismissFloatView() {
        if (sFloatCallView != null) {
            sFloatCallView.dismiss();
            sFloatCallView = null;
        }
    }

    /**
     * The kit's requests, answered from IGnetTangContext and RongIM. Public, as EventBus hands it
     * the users picked to join the call.
     */
    public static class CallDelegate implements ICallDelegate {
        @Override
        public void onHideView() {
            // Hiding the screen keeps the call running: the floating view is shown before the
            // screen finishes, and tapping it reopens the screen.
            showFloatView();
            Activity activity = sCallActivity.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onInviteMember() {
            // Registers only once, because EventBus rejects a second registration of the same
            // subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Activity activity = sCallActivity.get();
            // Falls back to the application context when the call screen is gone.
            ChooseContactActivity.startSelectUsers(activity != null ? activity : sApplication, null);
        }

        /**
         * The users picked join the call: a one-to-one call becomes a group call, and each new
         * user is called with the call message in a private chat.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CallEventManager.OnRNAddressBookSelectResult2 event) {
            // Unregisters first, so each picker session delivers at most one result, even when the
            // checks below return early.
            EventBus.getDefault().unregister(this);
            CallFragment fragment = sCallFragment.get();
            // Picks that arrive after the call has ended or the screen has closed are dropped.
            if (fragment == null || sGnetTangContext == null || !isInCall()) {
                return;
            }
            ArrayList<UserEntity> picked = new ArrayList<UserEntity>();
            for (DepartmentMemberBean user : event.users) {
                UserInfo userInfo = sGnetTangContext.getUserInfoByImid(user.getImId());
                // Skips users the callbacks cannot resolve and users the kit already has in the
                // call, so picking someone twice calls them only once.
                if (userInfo != null && TangSDKInstance.getInstance().getUserItemDataByUserId(userInfo.Id) == null) {
                    picked.add(createUserEntity(userInfo, UserType.Recipient));
                }
            }
            if (picked.isEmpty()) {
                return;
            }
            // A one-to-one call must become a group call before participants can be added. That
            // group takes the join key as its id and name and starts with the current peer as its
            // only listed member.
            if (!TangSDKInstance.getInstance().isGroupChat()) {
                GroupEntity group = new GroupEntity(sJoinKey, sJoinKey);
                group.getMembers().add(TangSDKInstance.getInstance().getPeer());
                fragment.switchToGroup(group);
            }
            fragment.addParticipants(picked);
            for (UserEntity user : picked) {
                // sendCallMessage reads sJoinKey, so every invitee joins the same conference.
                sendCallMessage(Conversation.ConversationType.PRIVATE, user.getUserId());
            }
        }

        @Override
        public ArrayList<String> getQuickReplayMessages() {
            return QUICK_REPLIES;
        }

        @Override
        public void onSendQuickReplayMessage(int which) {
            // Guards against an index from the kit outside the list and against a call with no
            // conversation, as after onCallEnded.
            if (sTargetId == null || which < 0 || which >= QUICK_REPLIES.size()) {
                return;
            }
            RongIM.getInstance().sendMessage(Message.obtain(sTargetId, sConversationType, TextMessage.obtain(QUICK_REPLIES.get(which))),
                    null, null, (IRongCallback.ISendMessageCallback) null);
        }

        /** The picker was closed with nobody picked. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(CallEventManager.OnRNAddressBookSelectCancelResult2 event) {
            // Unregistering here lets the next onInviteMember register again.
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void onStartGetGroupProfile(String groupId) {
            // The group is rebuilt from the callbacks each time, which may start a network fetch
            // for an unknown group.
            refreshGroupProfile(groupId);
        }

        @Override
        public void onStartGetUserProfile(String userId) {
            if (sGnetTangContext == null) {
                return;
            }
            UserInfo userInfo = sGnetTangContext.getUserInfoByImid(userId);
            if (userInfo != null) {
                // Profiles requested by the kit are always sent as Recipient, whatever role the
                // user has in the call.
                refreshUserProfile(createUserEntity(userInfo, UserType.Recipient));
            }
        }

        @Override
        public void onSwitchToPBX() {
            // Users from IGnetTangContext carry mobile numbers only, so no PBX peer reaches here.
        }

        @Override
        public void onCallEnded() {
            dismissFloatView();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Clearing the conversation fields turns quick replies off until the next call sets
            // its own.
            sConversationType = null;
            sTargetId = null;
            sJoinKey = null;
        }
    }
}
