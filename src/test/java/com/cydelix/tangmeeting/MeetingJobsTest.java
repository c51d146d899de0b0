package com.cydelix.tangmeeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.callbackBean.CbVideoPropertyChanged;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.MeetingBasePresenter;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.LogSubmitControl;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.chat.ChatActivity;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.call.PhoneCallActivity;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.common.MyApplication;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.utils.AppUtils;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import static com.cydelix.tangmeeting.MeetingDriver.engine;
import static com.cydelix.tangmeeting.MeetingDriver.find;
import static com.cydelix.tangmeeting.MeetingDriver.http;
import static com.cydelix.tangmeeting.MeetingDriver.meetingServer;
import static com.cydelix.tangmeeting.MeetingDriver.pass;
import static com.cydelix.tangmeeting.MeetingDriver.texts;
import static com.cydelix.tangmeeting.MeetingDriver.toast;
import static com.cydelix.tangmeeting.MeetingDriver.userList;
import static com.cydelix.tangmeeting.MeetingDriver.visibleWithId;
import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tang meeting room jobs: joining through TangInterface (and from the calendar's network join),
 * audio, hand-up, video, the user list, roll call, chat, network tips, log submission, leaving and ending,
 * and the presenter's rules. The engine stand-in holds one conference in memory with the local user as
 * host; what other clients do (join, leave, the host's settings, a lost network) is played on it.
 */
@RunWith(PortalTestRunner.class)
public class MeetingJobsTest {

    private final List<TangInterface.MeetingStatus> statuses = new ArrayList<>();
    private BaseResp<String> joined;

    @Before
    public void setUp() {
        // the meeting's waiting animations repeat for ever: frames run only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        MainBusiness.getInstance().leaveConf();
        pass(200);
        AppDriver.reset();
    }

    // ---- joining ----

    @Test
    public void joiningOpensTheMeetingRoomWithTheServersConference() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        assertEquals("880001", joined.getData());
        CbTangUser me = MainBusiness.getInstance().getconfMyUser();
        assertEquals("张三", me.getUserName());
        assertTrue(me.isRoleMaster());
        assertTrue(me.isAudioVoip());
        assertEquals("项目周例会", SpfUtil.getInstance(meeting).getMeetingInfoData().getConferenceTitle());
        assertTrue(texts(userList(meeting)).contains("张三（我）"));
    }

    @Test
    public void anUnknownPassCodeIsRefusedAndNoMeetingOpens() {
        TangInterface.joinConference(new ConferenceReq("10001", "张三", "99990000"), new TangCallback<String>() {
            @Override
            public void onCallback(BaseResp<String> resp) {
                joined = resp;
            }
        }, null);
        waitFor(() -> joined != null, 15000);
        assertFalse(joined.isSuccess());
        assertEquals(40401, joined.getCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void theCalendarsNetworkJoinOpensTheMeetingRoom() throws Exception {
        MainActivity main = AppDriver.startToMain("zhangsan", "123456");
        try {
            waitFor(() -> MyApplication.getInstance().getUser() != null, 3000);
        } catch (AssertionError notLoggedIn) {
            // where the login flow does not log the calendar SDK in, its login is played here with the
            // token the portal issues for the user's calendar account
            String token = new JSONObject(http(System.getProperty("portal.server") + "interface/i3/cydelix/user/get_token?usertoken="
                    + AppUtils.getTokenInfo().getUserToken(), null)).getJSONObject("result").getString("token");
            UCCalendarClient.login("uc10001", token, new UCCalendarLoginCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(UCCalendarError error) {
                }
            });
            waitFor(() -> MyApplication.getInstance().getUser() != null, 15000);
        }
        AppDriver.clearStarted();
        UCCalendarClient.joinConf(main, 343706);
        follow();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.sellelor.calendarsdk.R.id.join_conference_network_btn).performClick();
        pass(1100);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        MeetingActivity meeting = (MeetingActivity) follow();
        pass(6000);
        // the meeting server's conference of the calendar's conference number, joined in the engine
        assertEquals("882900", TangSdkApp.getmCmdLine().getCid());
        assertTrue(MainBusiness.getInstance().isInConf());
        assertEquals("张三", MainBusiness.getInstance().getconfMyUser().getUserName());
        // the meeting server knows the calendar user as 张三 of the portal: the invitation shows the organisation and finds its people
        find(userList(meeting), "邀请").performClick();
        Activity invitation = MeetingDriver.next();
        waitFor(() -> texts(invitation.getWindow().getDecorView()).contains("总部"), 15000);
        invitation.findViewById(R.id.id_layout_search_rl).performClick();
        Activity search = MeetingDriver.next();
        ((EditText) search.findViewById(R.id.et_search)).setText("李四");
        waitFor(() -> texts(search.findViewById(R.id.list)).contains("李四"), 15000);
    }

    // ---- audio ----

    @Test
    public void muteAndUnmute() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        meeting.findViewById(R.id.meeting_mute_btn).performClick();
        pass(200);
        assertTrue(MainBusiness.getInstance().getconfMyUser().isAudioMute());
        assertTrue(texts(meeting.findViewById(R.id.meeting_mute_btn)).contains(meeting.getString(R.string.gnet_meeting_audio_unmute)));
        meeting.findViewById(R.id.meeting_mute_btn).performClick();
        pass(200);
        assertFalse(MainBusiness.getInstance().getconfMyUser().isAudioMute());
    }

    @Test
    public void switchingToPhoneAudioDialsTheNumberAndFallsBackToVoipWhenTheCallFails() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        View switchButton = meeting.findViewById(R.id.meeting_switch_btn);
        long now = SystemClock.uptimeMillis();
        switchButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        switchButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // no number of the user's own is known: the dial pad asks for one
        Intent dialRequest = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PhoneCallActivity dialPad = (PhoneCallActivity) follow();
        for (int key : new int[]{R.id.tv_num1, R.id.tv_num3, R.id.tv_num9, R.id.tv_num0, R.id.tv_num1}) {
            dialPad.findViewById(key).performClick();
        }
        dialPad.findViewById(R.id.image_dailing).performClick();
        assertTrue(dialPad.isFinishing());
        shadowOf(meeting).receiveResult(dialRequest, Activity.RESULT_OK, shadowOf(dialPad).getResultIntent());
        pass(500);
        // the engine has no telephone network: the call fails, the tip says so and VoIP comes back
        TextView failed = (TextView) meeting.findViewById(R.id.tip_phone_call_failed_txt);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(meeting.getString(R.string.gnet_meeting_mobile_retry, meeting.getString(R.string.gnet_meeting_mobile_num_error,
                com.cydelix.tangmeeting.util.SessionError.PHONE_CALL_FAIL_MSG.get("noPhoneNetwork"))), failed.getText().toString());
        assertTrue(MainBusiness.getInstance().getconfMyUser().isAudioVoip());
    }

    @Test
    public void anAttendeeHandsUpWhenTheHostAllowsIt() {
        MeetingActivity meeting = join("10001", "张三", "33334444");
        // the host (another client) takes the roles and opens hand-up
        engine().getMyself().setPropertyValue("role", uint(0));
        engine().setPropertyValue("customizedData40", new CGNetTangVariant("1"));
        pass(200);
        meeting.findViewById(R.id.meeting_mute_btn).performClick();
        pass(200);
        View handUp = meeting.findViewById(R.id.meeting_handup_btn);
        assertEquals(View.VISIBLE, handUp.getVisibility());
        handUp.performClick();
        pass(200);
        assertTrue(MainBusiness.getInstance().getconfMyUser().hasHandupRole());
    }

    // ---- video ----

    @Test
    public void videoTurnsOnAndOffAndSwitchesCamera() throws Exception {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        final List<Long> cameras = new ArrayList<>();
        MeetingBasePresenter engineReports = new MeetingBasePresenter() {
            @Override
            public void onCbVideoInstancePropertyChanged(CbVideoPropertyChanged changed) {
                if ("cameraIndex".equals(changed.getPropName())) {
                    cameras.add(changed.getNewValue());
                }
            }
        };
        MainBusiness.getInstance().addSinkMedia(engineReports);
        meeting.findViewById(R.id.meeting_video_btn).performClick();
        pass(200);
        // on the cellular network the data use is asked first
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        pass(500);
        assertTrue(MainBusiness.getInstance().getconfMyUser().isVideoShare());
        visibleWithId(meeting.getWindow().getDecorView(), R.id.vc_toggle_camera).performClick();
        pass(200);
        assertEquals(0L, (long) cameras.get(0));
        Thread.sleep(1100); // the video button takes one click a second (real time)
        meeting.findViewById(R.id.meeting_video_btn).performClick();
        pass(500);
        assertFalse(MainBusiness.getInstance().getconfMyUser().isVideoShare());
        MainBusiness.getInstance().removeSinkMedia(engineReports);
    }

    // ---- members ----

    @Test
    public void theUserListFollowsUsersJoiningAndLeaving() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        meeting.findViewById(R.id.meeting_user_list_btn).performClick();
        IGNetTangUser lisi = engine().addRemoteUser("李四");
        pass(200);
        String list = texts(userList(meeting));
        assertTrue(list, list.contains("参会人（2）") && list.contains("李四"));
        engine().removeRemoteUser(lisi.getUserID());
        pass(200);
        list = texts(userList(meeting));
        assertTrue(list, list.contains("参会人（1）") && !list.contains("李四"));
    }

    @Test
    public void theHostsRollCallIsSignedOnTheServer() throws Exception {
        MeetingActivity meeting = join("10001", "张三", "33334444");
        long start = System.currentTimeMillis();
        engine().setPropertyValue("customizedData30", new CGNetTangVariant(start + "|60|1"));
        pass(200);
        Dialog rollCall = ShadowDialog.getLatestDialog();
        assertTrue(rollCall.isShowing());
        rollCall.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> !rollCall.isShowing(), 10000);
        JSONObject sign = new JSONObject().put("tempConferenceId", "5880001").put("openRollcallTime", String.valueOf(start))
                .put("attendeeSign", new JSONObject().put("userId", TangSdkApp.getmCmdLine().getUserId()));
        JSONObject answer = new JSONObject(meetingServer("conference/rollcall/qsGetAttendeeSign", sign.toString()));
        assertEquals(1, answer.getJSONObject("result").getInt("isSign"));
    }

    @Test
    public void aRollCallTheHostExtendsAfterItRanOutCanStillBeSigned() {
        MeetingActivity meeting = join("10001", "张三", "33334444");
        long start = System.currentTimeMillis();
        engine().setPropertyValue("customizedData30", new CGNetTangVariant(start + "|1|1"));
        pass(1500);
        Dialog rollCall = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, rollCall.findViewById(R.id.positiveButton).getVisibility());
        // the host extends the roll call while the ran-out dialog is still open
        engine().setPropertyValue("customizedData30", new CGNetTangVariant(start + "|60|1"));
        pass(200);
        assertEquals(View.VISIBLE, rollCall.findViewById(R.id.positiveButton).getVisibility());
        rollCall.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> !rollCall.isShowing(), 10000);
        assertEquals(meeting.getString(R.string.gnet_rollcall_signed), toast());
    }

    // ---- desktop share ----

    @Test
    public void theFloatWindowStopsTheDesktopShareAfterTheMeetingWasMinimized() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        ShadowSettings.setCanDrawOverlays(true);
        meeting.findViewById(R.id.meeting_share_btn).performClick();
        Intent capture = shadowOf(meeting).getNextStartedActivityForResult().intent;
        shadowOf(meeting).receiveResult(capture, Activity.RESULT_OK, new Intent());
        pass(500);
        assertTrue(MainBusiness.getInstance().isMyDesktopSharing());
        meeting.findViewById(R.id.meeting_btn_minimize).performClick();
        pass(200);
        View stop = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(meeting.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            stop = find(window, "停止共享") != null ? window : stop;
        }
        stop.performClick();
        pass(200);
        assertFalse(MainBusiness.getInstance().isMyDesktopSharing());
    }

    // ---- chat ----

    @Test
    public void chatMessagesAreSentAndShownInTheChat() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        find(userList(meeting), "聊天").performClick();
        ChatActivity chat = (ChatActivity) follow();
        EditText input = (EditText) chat.findViewById(R.id.chat_text_tv);
        input.setText("大家好");
        chat.findViewById(R.id.common_send_btn).performClick();
        pass(200);
        assertEquals("", input.getText().toString());
        android.support.v7.widget.RecyclerView messages = (android.support.v7.widget.RecyclerView) chat.findViewById(R.id.chat_room_list_view);
        assertTrue(texts(messages).contains("大家好"));
    }

    // ---- network ----

    @Test
    public void onTheCellularNetworkVideoAsksAboutTheDataOnceThenTips() throws Exception {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        View video = meeting.findViewById(R.id.meeting_video_btn);
        video.performClick();
        pass(200);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(meeting.getString(R.string.gnet_meeting_video_flow_message),
                ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.positiveButton).performClick();
        pass(200);
        Thread.sleep(1100); // the video button takes one click a second (real time)
        video.performClick();
        pass(200);
        Thread.sleep(1100);
        video.performClick();
        pass(200);
        // asked once: the second start only tips about the cellular network
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertTrue(MainBusiness.getInstance().getconfMyUser().isVideoShare());
        assertEquals(meeting.getString(R.string.gnet_meeting_use_cellular_tip_msg), toast());
    }

    // ---- logs ----

    @Test
    public void logsAreSubmittedWithFeedback() throws Exception {
        File logs = new File(ConferenceContext.getInstance().getLogPath() + "log");
        assertTrue(logs.mkdirs() || logs.isDirectory());
        try (FileWriter out = new FileWriter(new File(logs, "gnettangsdk.log"))) {
            out.write("joined 5880001\n");
        }
        final BaseResp<?>[] done = new BaseResp<?>[1];
        new LogSubmitControl<String>(new TangCallback<String>() {
            @Override
            public void onCallback(BaseResp<String> resp) {
                done[0] = resp;
            }
        }).logSubmit("10001", "声音断断续续");
        waitFor(() -> done[0] != null, 15000);
        assertTrue(done[0].getMsg(), done[0].isSuccess());
    }

    // ---- leaving ----

    @Test
    public void leavingClosesTheMeetingRoomAndLeavesTheEnginesConference() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        meeting.findViewById(R.id.meeting_exit_meeting_btn).performClick();
        meeting.findViewById(R.id.exit_meeting_menu).findViewById(R.id.menu_item_1).performClick();
        pass(500);
        assertEquals(TangInterface.MeetingStatus.LEAVE, statuses.get(statuses.size() - 1));
        assertTrue(meeting.isFinishing());
        assertNull(engine());
    }

    @Test
    public void theHostEndsTheMeeting() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        meeting.findViewById(R.id.meeting_exit_meeting_btn).performClick();
        View menu = meeting.findViewById(R.id.exit_meeting_menu);
        assertEquals(meeting.getString(R.string.gnet_meeting_end), ((TextView) menu.findViewById(R.id.menu_item_2)).getText().toString());
        menu.findViewById(R.id.menu_item_2).performClick();
        pass(500);
        assertEquals(TangInterface.MeetingStatus.END, statuses.get(statuses.size() - 1));
        assertTrue(meeting.isFinishing());
        assertNull(engine());
    }

    // ---- presenter rules ----

    @Test
    public void anAttendeeWithoutRolesMayOnlyLeaveAndNotShareVideoOrMuteAll() {
        MeetingActivity meeting = join("10001", "张三", "33334444");
        engine().getMyself().setPropertyValue("role", uint(0));
        pass(200);
        assertFalse(texts(userList(meeting)).contains("全体静音"));
        meeting.findViewById(R.id.meeting_video_btn).performClick();
        pass(200);
        assertEquals(meeting.getString(R.string.gnet_share_video_disable), toast());
        assertFalse(MainBusiness.getInstance().getconfMyUser().isVideoShare());
        meeting.findViewById(R.id.meeting_exit_meeting_btn).performClick();
        View menu = meeting.findViewById(R.id.exit_meeting_menu);
        assertEquals(View.GONE, menu.findViewById(R.id.menu_item_1).getVisibility());
        assertEquals(meeting.getString(R.string.gnet_meeting_leave), ((TextView) menu.findViewById(R.id.menu_item_2)).getText().toString());
    }

    @Test
    public void muteAllMutesTheOthersUntilTheHostLiftsIt() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        IGNetTangUser lisi = engine().addRemoteUser("李四");
        lisi.setPropertyValue("audioStatus", uint(1));
        pass(200);
        find(userList(meeting), "全体静音").performClick();
        pass(200);
        assertTrue(MainBusiness.getInstance().getUserByID(lisi.getUserID()).isAudioMuteByHost());
        assertFalse(MainBusiness.getInstance().getconfMyUser().isAudioMute());
        assertEquals(meeting.getString(R.string.gnet_meeting_audio_mute_all), toast());
        find(userList(meeting), "解除全体静音").performClick();
        pass(500);
        assertFalse(MainBusiness.getInstance().getUserByID(lisi.getUserID()).isAudioMute());
        assertEquals(meeting.getString(R.string.gnet_meeting_audio_lifted_mute_all), toast());
    }

    @Test
    public void aLostNetworkShowsTheWarningAndTheMeetingReconnects() {
        MeetingActivity meeting = join("10001", "张三", "11112222");
        engine().dropNetwork();
        pass(1000);
        assertTrue(statuses.contains(TangInterface.MeetingStatus.OFFLINE));
        assertEquals(TangInterface.MeetingStatus.RE_ONLINE, statuses.get(statuses.size() - 1));
        assertEquals(View.GONE, meeting.findViewById(R.id.tip_warning).getVisibility());
        assertTrue(MainBusiness.getInstance().getconfMyUser().isAudioVoip());
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private MeetingActivity join(String userId, String name, String pcode) {
        BaseResp<?>[] answer = new BaseResp<?>[1];
        MeetingActivity meeting = MeetingDriver.join(userId, name, pcode, answer, statuses);
        joined = (BaseResp<String>) answer[0];
        return meeting;
    }

    private static CGNetTangVariant uint(long value) {
        CGNetTangVariant variant = new CGNetTangVariant();
        variant.setUintVal(value);
        return variant;
    }
}
