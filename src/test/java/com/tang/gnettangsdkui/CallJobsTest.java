package com.tang.gnettangsdkui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.widget.SearchView;
import com.talrira.gnet.tang.kit.GnetTangApplicationCycle;
import com.talrira.gnet.tang.kit.GnetTangCallActivity;
import com.talrira.im.AppDriver;
import com.talrira.im.BuildConfig;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.rong.ConversationActivity;
import com.tang.gnettangsdkui.activitys.CallFragment;
import com.tang.gnettangsdkui.activitys.SwitchVoiceActivity;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.GroupEntity;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.VoiceType;
import com.tang.gnettangsdk.GNetTangSDKWrapper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.gnet.tang.call.CallPluginModule;
import io.rong.imkit.widget.message.GnetCallMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import static com.talrira.im.AppDriver.advance;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tang voice and video calls from chat. The call kit is off in this build (useGnetTang=false), so each test
 * turns the flag on before the application starts (BuildConfig is instrumented, which lets its constant be
 * set; the application is created on first use): MyApplication starts the kit, and the test taps the chat's
 * call plugin (CallPluginModule) as the input bar would. The conferencing engine is the stand-in: nobody but
 * the local user joins a conference unless the test plays another client joining.
 */
@RunWith(PortalTestRunner.class)
@Config(instrumentedPackages = "com.talrira.im.BuildConfig")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallJobsTest {
    private static final String PEER = "im10002";      // lisi, 李四
    private static final String GROUP = "g1001";

    private ConversationActivity chat;

    static {
        // read when MyApplication starts; the runner initialises the test class before the application
        ReflectionHelpers.setStaticField(BuildConfig.class, "useGnetTang", "true");
    }

    @After
    public void tearDown() {
        // A call still running ends as the app's own end would end it (the cycle's onTerminate).
        new GnetTangApplicationCycle(RuntimeEnvironment.getApplication()).onTerminate();
        advance(100);
        AppDriver.reset();
    }

    @Test
    public void oneToOneCallFromTheChatCallsThePeerAndAnnouncesTheConferenceInTheChat() throws Exception {
        startAsZhangsan();
        syncContacts();
        GnetTangCallActivity call = callFromChat(ConversationType.PRIVATE, PEER);
        assertEquals("李四", text(call, R.id.user_name));
        assertEquals(call.getString(R.string.tangsdk_waitting_peer_answer), text(call, R.id.common_chat_status));
        assertEquals(CallState.CallState_Waiting, TangSDKInstance.getInstance().getCallState());
        assertTrue(TangSDKInstance.getInstance().IsConferenceCreated());
        assertTrue(lastCallMessage(ConversationType.PRIVATE, PEER).getConferenceID().matches("\\d{9}"));
    }

    /** The stand-in's peer never joins: after 10 s the caller is told the peer's phone is called instead. */
    @Test
    public void aPeerWhoNeverAnswersIsCalledOnThePhoneAndTheCallerIsTold() throws Exception {
        startAsZhangsan();
        syncContacts();
        GnetTangCallActivity call = callFromChat(ConversationType.PRIVATE, PEER);
        View notice = call.findViewById(R.id.no_answer_prompt_lay);
        assertEquals(View.GONE, notice.getVisibility());
        waitFor(() -> notice.getVisibility() == View.VISIBLE, 15000);
        assertEquals(CallState.CallState_Waiting, TangSDKInstance.getInstance().getCallState());
    }

    /** The group was never shown in the chat list: its members come from the server. */
    @Test
    public void groupCallFromTheChatConnectsAtOnceAndListsTheMembers() throws Exception {
        startAsZhangsan();
        syncContacts();
        GnetTangCallActivity call = callFromChat(ConversationType.GROUP, GROUP);
        assertTrue(TangSDKInstance.getInstance().isGroupChat());
        assertEquals(CallState.CallState_Calling, TangSDKInstance.getInstance().getCallState());
        ListView members = (ListView) call.findViewById(R.id.audio_user_listview);
        assertEquals(View.VISIBLE, members.getVisibility());
        waitFor(() -> members.getAdapter().getCount() == 3, 10000);
        View wangwu = members.getAdapter().getView(2, null, members);
        assertEquals("王五", ((TextView) wangwu.findViewById(R.id.name)).getText().toString());
        advance(2000);
        assertTrue(text(call, R.id.common_chat_status).matches("00:0\\d"));
        assertNotNull(lastCallMessage(ConversationType.GROUP, GROUP).getConferenceID());
    }

    @Test
    public void addedParticipantsAreListedAsNotJoinedYet() throws Exception {
        startAsZhangsan();
        GnetTangCallActivity call = callFromChat(ConversationType.GROUP, GROUP);
        callFragment(call).addParticipants(new ArrayList<UserEntity>(Arrays.asList(
                new UserEntity(PEER, "李四"), new UserEntity("im10003", "王五"))));
        advance(100);
        ListView members = (ListView) call.findViewById(R.id.audio_user_listview);
        assertEquals(3, members.getAdapter().getCount());
        View lisi = members.getAdapter().getView(1, null, members);
        assertEquals("李四", ((TextView) lisi.findViewById(R.id.name)).getText().toString());
        assertEquals(call.getString(R.string.tangsdk_audio_not_join_msg), ((TextView) lisi.findViewById(R.id.text_msg)).getText().toString());
    }

    @Test
    public void aOneToOneCallSwitchedToAGroupShowsTheGroupList() throws Exception {
        startAsZhangsan();
        GnetTangCallActivity call = callFromChat(ConversationType.PRIVATE, PEER);
        GroupEntity group = new GroupEntity(GROUP, "项目协作群");
        group.getMembers().add(new UserEntity("im10003", "王五"));
        callFragment(call).switchToGroup(group);
        advance(100);
        assertTrue(TangSDKInstance.getInstance().isGroupChat());
        assertEquals(View.GONE, call.findViewById(R.id.audio_single_user_lay).getVisibility());
        ListView members = (ListView) call.findViewById(R.id.audio_user_listview);
        assertEquals(View.VISIBLE, members.getVisibility());
        assertEquals(3, members.getAdapter().getCount());
    }

    /** Once the peer answers, the add-member button opens the contact picker; the users picked are called into the call, now a group call. */
    @Test
    public void theAddMemberButtonCallsThePickedUsersIntoTheCall() throws Exception {
        startAsZhangsan();
        syncContacts();
        GnetTangCallActivity call = callFromChat(ConversationType.PRIVATE, PEER);
        GNetTangSDKWrapper.getGNetTangService().getConference().addRemoteUser(PEER);
        advance(1500);
        View invite = call.findViewById(R.id.invite_btn);
        assertTrue(invite.isShown() && invite.isEnabled());
        AppDriver.clearStarted();
        invite.performClick();
        Activity picker = AppDriver.follow();
        ((SearchView) picker.findViewById(com.mivinia.call.R.id.searchView)).mKeyWordView.setText("王五");
        RecyclerView found = (RecyclerView) picker.findViewById(com.mivinia.call.R.id.searchList);
        advance(10);
        for (int i = 0; i < found.getChildCount(); i++) {
            if (findText(found.getChildAt(i), "王五") != null) {
                found.getChildAt(i).performClick();
            }
        }
        picker.findViewById(com.mivinia.call.R.id.btnOK).performClick();
        advance(100);
        assertTrue(picker.isFinishing());
        assertTrue(TangSDKInstance.getInstance().isGroupChat());
        assertEquals(3, ((ListView) call.findViewById(R.id.audio_user_listview)).getAdapter().getCount());
        assertEquals(lastCallMessage(ConversationType.PRIVATE, PEER).getConferenceID(),
                lastCallMessage(ConversationType.PRIVATE, "im10003").getConferenceID());
    }

    @Test
    public void muteButtonMutesAndUnmutesMyVoice() throws Exception {
        startAsZhangsan();
        GnetTangCallActivity call = callFromChat(ConversationType.GROUP, GROUP);
        advance(1500);
        View mute = call.findViewById(R.id.mute_button);
        assertTrue(mute.isEnabled());
        mute.performClick();
        advance(100);
        assertTrue(mute.isSelected());
        assertTrue(myItem().isMute());
        mute.performClick();
        advance(100);
        assertFalse(mute.isSelected());
        assertFalse(myItem().isMute());
    }

    /** On mobile data the camera asks first (the kit's alert); the video shows, then goes off again. */
    @Test
    public void videoButtonSharesMyCameraAndStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        startAsZhangsan();
        GnetTangCallActivity call = callFromChat(ConversationType.GROUP, GROUP);
        advance(1500);
        View video = call.findViewById(R.id.video_button);
        video.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(call.getString(R.string.tangsdk_not_wifi_prompt), ((TextView) ask.findViewById(R.id.message_tv)).getText().toString());
        LinearLayout buttons = (LinearLayout) ask.findViewById(R.id.buttonLayout);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        advance(500);
        assertTrue(video.isSelected());
        assertEquals(View.VISIBLE, call.findViewById(R.id.video_group_lay).getVisibility());
        assertTrue(myItem().isVideoShared());
        Dialog guide = ShadowDialog.getLatestDialog();      // the first video shows the annotation guide over the bars
        assertEquals(call.getString(R.string.tangsdk_videonotes_guide), ((TextView) guide.findViewById(R.id.tangsdk_gesture_screen_tv2)).getText().toString());
        guide.findViewById(R.id.tangsdk_confirm_btn).performClick();
        advance(500);
        Thread.sleep(1100);     // the kit ignores a second tap within a second (wall clock)
        video.performClick();
        advance(500);
        assertFalse(video.isSelected());
        assertFalse(myItem().isVideoShared());
        assertEquals(View.VISIBLE, call.findViewById(R.id.audio_user_listview).getVisibility());
    }

    /** The chat shows the call message; tapping it opens the call to answer, and answering joins that conference. */
    @Test
    public void theCallMessageInTheChatJoinsItsConference() throws Exception {
        startAsZhangsan();
        callFromChat(ConversationType.PRIVATE, PEER);
        long confId = TangSDKInstance.getInstance().getConfId();
        GnetTangCallActivity answer = answerFromTheCallMessage();
        assertEquals(View.VISIBLE, answer.findViewById(R.id.pickup_call_area).getVisibility());
        assertEquals(CallState.CallState_Init, TangSDKInstance.getInstance().getCallState());
        answer.findViewById(R.id.pickup_call_btn).performClick();
        advance(100);
        assertEquals(CallState.CallState_Calling, TangSDKInstance.getInstance().getCallState());
        assertEquals(confId, TangSDKInstance.getInstance().getConfId());
    }

    /** Instead of answering, a quick reply goes into the chat and the call is declined. */
    @Test
    public void aQuickReplyToTheCallIsSentToTheChatAndDeclinesTheCall() throws Exception {
        startAsZhangsan();
        callFromChat(ConversationType.PRIVATE, PEER);
        GnetTangCallActivity answer = answerFromTheCallMessage();
        answer.findViewById(R.id.reply_msg_btn).performClick();
        LinearLayout menu = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.menu_list);
        assertEquals(4, menu.getChildCount());      // three replies and cancel
        menu.getChildAt(0).performClick();
        advance(100);
        assertEquals(CallState.CallState_Ended, TangSDKInstance.getInstance().getCallState());
        assertTrue(answer.isFinishing());
        assertNotNull(findText(chat.getWindow().getDecorView(), "我正在开会，稍后给你回复。"));
    }

    /** There is no phone network behind the stand-in: the switch to my phone fails and my voice stays on the network. */
    @Test
    public void switchingMyVoiceToMyPhoneFailsAndKeepsNetworkVoice() throws Exception {
        startAsZhangsan();
        GnetTangCallActivity call = callFromChat(ConversationType.GROUP, GROUP);
        advance(1500);
        AppDriver.clearStarted();
        call.findViewById(R.id.audio_btn).performClick();
        SwitchVoiceActivity choice = (SwitchVoiceActivity) AppDriver.follow();
        ListView phones = (ListView) choice.findViewById(R.id.phone_listview);
        assertEquals(2, phones.getAdapter().getCount());        // network voice and my bound mobile
        View mine = phones.getAdapter().getView(1, null, phones);
        assertEquals("13800000001", ((TextView) mine.findViewById(R.id.value_tv)).getText().toString());
        phones.performItemClick(mine, 1, 1);
        assertTrue(choice.isFinishing());
        advance(100);
        assertEquals(call.getString(R.string.tangsdk_switch_to_phone_call_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(VoiceType.VOIP, myItem().getVoiceType());
    }

    @Test
    public void hangingUpLeavesTheConferenceAndClosesTheCallScreen() throws Exception {
        startAsZhangsan();
        GnetTangCallActivity call = callFromChat(ConversationType.PRIVATE, PEER);
        call.findViewById(R.id.hangup_call_btn).performClick();
        advance(100);
        assertEquals(CallState.CallState_Ended, TangSDKInstance.getInstance().getCallState());
        assertFalse(TangSDKInstance.getInstance().IsConferenceCreated());
        assertTrue(call.isFinishing());
    }

    // ---- helpers ----

    /** zhangsan on the main screen; MyApplication started the call kit, useGnetTang being on. */
    private static void startAsZhangsan() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
    }

    /** The contacts tab syncs the address book, where the kit finds names and phone numbers. */
    private static void syncContacts() {
        EventBus.getDefault().post(new EventManager.OnChangeMainTab(1));
        advance(10);
        waitFor(() -> DaoUtils.getInstance().getUserByImid(PEER) != null, 20000);
    }

    /** Opens the chat and taps the call plugin of its input bar; returns the call screen, its conference joined. */
    private GnetTangCallActivity callFromChat(ConversationType type, String targetId) {
        AppDriver.clearStarted();
        RongIM.getInstance().startConversation(RuntimeEnvironment.getApplication(), type, targetId, "");
        chat = (ConversationActivity) AppDriver.follow();
        ConversationFragment fragment = (ConversationFragment) chat.getSupportFragmentManager()
                .findFragmentById(com.talrira.im.R.id.layout_container);
        new CallPluginModule().onClick(fragment, find(chat.getWindow().getDecorView(), RongExtension.class));
        GnetTangCallActivity call = (GnetTangCallActivity) AppDriver.follow();
        advance(100);
        return call;
    }

    /** Hangs up the call, then taps its message in the chat as the called user would; returns the call screen. */
    private GnetTangCallActivity answerFromTheCallMessage() {
        String conferenceId = lastCallMessage(chat.mConversationType, chat.mTargetId).getConferenceID();
        TangSDKInstance.getInstance().finishCall();
        advance(100);
        TextView shown = findText(chat.getWindow().getDecorView(), "正在呼叫您,会议编号" + conferenceId + ",点击加入");
        assertNotNull(AppDriver.screen(chat), shown);
        AppDriver.clearStarted();
        ((View) shown.getParent()).performClick();
        GnetTangCallActivity answer = (GnetTangCallActivity) AppDriver.follow();
        advance(100);
        return answer;
    }

    private static CallFragment callFragment(Activity call) {
        return (CallFragment) ((GnetTangCallActivity) call).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static UserListItemData myItem() {
        TangSDKInstance kit = TangSDKInstance.getInstance();
        return kit.getUserItemDataByUserId(kit.getMySelf().getUserId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GnetCallMessage lastCallMessage(ConversationType type, String targetId) {
        final List<Message> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                found.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        advance(10);
        for (Message message : found) {
            if (message.getContent() instanceof GnetCallMessage) {
                return (GnetCallMessage) message.getContent();
            }
        }
        throw new AssertionError("no call message in " + type + " " + targetId);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
