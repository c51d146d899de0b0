package com.sellelor.calendarsdk;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Veldetra.Plugin.CydeLixPlugin;
import com.sellelor.calendarsdk.activity.calendar.CalendarActivity;
import com.sellelor.calendarsdk.activity.conf.ConfCalloutJoinActivity;
import com.sellelor.calendarsdk.activity.conf.ConfDetailActivity;
import com.sellelor.calendarsdk.activity.conf.CreateConfActivity;
import com.sellelor.calendarsdk.activity.conf.CustomerSettingCycleRoleActivity;
import com.sellelor.calendarsdk.activity.conf.CycleRoleActivity;
import com.sellelor.calendarsdk.activity.select.ExternalContactsActivity;
import com.sellelor.calendarsdk.activity.select.OrganizationActivity;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.activity.select.SelectFromAddConfPart;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.thrift.CallStateContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.ui.home.SchemeActivity;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.GroupFriendSelectActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.BaseCordovaWebView;
import com.talrira.im.webview.CommonWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.talrira.im.AppDriver.advance;
import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.rn;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: the calendar meeting SDK — login by portal token, join, create, recurrence, call-out, calendar. */
@RunWith(PortalTestRunner.class)
public class CalendarJobsTest {

    /**
     * One application per process: the SDK's static listener list still holds the session listeners that the
     * applications of earlier tests (same class loader) registered; only this test's application's stays.
     */
    @Before
    public void oneApplication() {
        List<UCCalendarUserStatusListener> listeners = ReflectionHelpers.getStaticField(UCCalendarClient.class, "userStatusListeners");
        listeners.subList(0, listeners.size() - 1).clear();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences demo() {
        return app().getSharedPreferences("demo", Context.MODE_PRIVATE);
    }

    /** Logs in from the launcher and waits until the login flow has logged the calendar SDK in; the main screen. */
    private static Activity signedIn(String account, String password) throws Exception {
        Activity main = AppDriver.startToMain(account, password);
        waitFor(() -> demo().getString("token", null) != null, 15000);
        AppDriver.clearStarted();
        return main;
    }

    private static Activity next(long timeoutMillis) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, timeoutMillis);
        return follow();
    }

    /** Grants what the RN calendar asks for (storage and calendar). */
    private static void grantCalendarPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** The system's part when a screen finishes with a result: hands it to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The system's part for CLEAR_TOP|SINGLE_TOP: the started intent goes to the screen already there. */
    private static void deliverTo(Activity target) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(target.getClass().getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(target, intent);
    }

    /** A header or row of a list as the list shows it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves the conference being created and follows to the detail the app opens; the detail shows what the server holds. */
    private static ConfDetailActivity save(CreateConfActivity create, String title) {
        ((EditText) create.findViewById(R.id.conf_create_title_edt)).setText(title);
        create.findViewById(R.id.common_option_tv).performClick();
        ConfDetailActivity detail = (ConfDetailActivity) next(10000);
        waitFor(() -> title.equals(text(detail, R.id.conf_detail_title_tv)), 10000);
        return detail;
    }

    private static Conference onServer(ConfDetailActivity detail) {
        ReturnMessage rm = UCConfClient.getInstance().getConference(detail.getIntent().getLongExtra("extra_event_id", 0));
        assertTrue(rm.isSuccessFul());
        return (Conference) rm.body;
    }

    private static List<String> names(Conference conference) {
        List<String> names = new ArrayList<>();
        for (Contacter contacter : conference.participants) {
            names.add(contacter.realName);
        }
        names.addAll(conference.externals);
        return names;
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    @Test
    public void loginLogsTheSdkInWithThePortalTokenAndASessionInvalidLogsInAgain() throws Exception {
        signedIn("zhangsan", "123456");
        assertEquals("uc10001", demo().getString("id", null));
        assertEquals("张三", MyApplication.getInstance().getUser().realName);
        assertEquals("13800000001", MyApplication.getInstance().getCalendarConfig().getPhoneNumber());
        assertTrue(AppUtils.getIsGnetLogin());
        // the same calendar user logs in on another device: the server ends this session
        String server = System.getProperty("portal.server");
        String token = new JSONObject(http(server + "interface/i3/cydelix/user/get_token?usertoken="
                + AppUtils.getTokenInfo().getUserToken(), null)).getJSONObject("result").getString("token");
        assertTrue(new JSONObject(http(server + "calendar/login", "userId=uc10001&token=" + token)).getBoolean("succeed"));
        String before = demo().getString("token", null);
        assertEquals(UCCalendarClient.ERROR_SESSION_INVALID, UCConfClient.getInstance().listConferences(0).errorCode);
        waitFor(() -> !before.equals(demo().getString("token", before)), 15000);
        assertTrue(UCConfClient.getInstance().listConferences(0).isSuccessFul());
    }

    @Test
    public void aMeetingLinkJoinsTheConferenceOverTheNetwork() throws Exception {
        signedIn("zhangsan", "123456");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zoomlion://zoomlion?id=343706"));
        ResolveInfo handler = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeActivity.class.getName(), handler.activityInfo.name);
        link.setComponent(new ComponentName(app(), handler.activityInfo.name));
        link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(link);
        Activity scheme = follow();
        ConfDetailActivity detail = (ConfDetailActivity) next(15000);
        assertTrue(scheme.isFinishing());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("项目周会", text(detail, R.id.conf_detail_title_tv));
        choice.getContentView().findViewById(R.id.join_conference_network_btn).performClick();
        advance(1100);
        String joined = detail.getString(R.string.cloud_join_success_tip);
        waitFor(() -> joined.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(choice.isShowing());
    }

    @Test
    public void aPassCodeTheMeetingServerRefusesIsShownAndNoRoomOpens() throws Exception {
        Activity main = signedIn("lisi", "123456");
        // 李四's 视频评审会: its conference number and pass code are not on the meeting server
        UCCalendarClient.joinConf(main, 343707);
        follow();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.join_conference_network_btn).performClick();
        advance(1100);
        waitFor(() -> "会议不存在".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void theCordovaPluginOpensTheConferenceAndAnUnknownIdIsRefused() throws Exception {
        signedIn("lisi", "123456");
        CommonWebViewActivity.start(app(), System.getProperty("portal.server") + "interface/h5/meetings.html", "会议");
        CommonWebViewActivity web = (CommonWebViewActivity) follow();
        BaseCordovaWebView view = (BaseCordovaWebView) web.findViewById(com.talrira.im.R.id.webView);
        // the page calls cordova.exec(ok, fail, "CydeLixPlugin", "start", [{meetingId}]); the bridge hands it on so
        view.pluginManager.addService("CydeLixPlugin", CydeLixPlugin.class.getName());
        view.pluginManager.exec("CydeLixPlugin", "start", "CydeLixPlugin1", "[{\"meetingId\":\"343707\"}]");
        ConfDetailActivity detail = (ConfDetailActivity) follow();
        waitFor(() -> "视频评审会".equals(text(detail, R.id.conf_detail_title_tv)), 10000);

        view.pluginManager.exec("CydeLixPlugin", "start", "CydeLixPlugin2", "[{\"meetingId\":\"999999\"}]");
        ConfDetailActivity unknown = (ConfDetailActivity) follow();
        waitFor(unknown::isFinishing, 10000);
        assertEquals(unknown.getString(R.string.call_out_conf_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRnCalendarShowsTheUsersConferences() throws Exception {
        signedIn("zhangsan", "123456");
        rn().jionInSettingMeeting();
        CalendarActivity calendar = (CalendarActivity) follow();
        ListView list = (ListView) calendar.findViewById(R.id.calendar_conf_lv);
        waitFor(() -> list.getAdapter().getCount() == 3, 10000);
        assertEquals(343706L, ((Conference) list.getAdapter().getItem(0)).eventId);
        assertEquals("部门例会", ((TextView) row(list, 2).findViewById(R.id.conf_item_title_tv)).getText().toString());
    }

    @Test
    public void publishMeetingInAGroupChatInvitesTheChosenMembers() throws Exception {
        signedIn("zhangsan", "123456");
        grantCalendarPermissions();
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app().getPackageName()
                + "/conversation/group?targetId=g1001&title=项目协作群"));
        chat.setClass(app(), ConversationActivity.class);
        chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(chat);
        Activity conversation = follow();
        viewWithText(conversation.getWindow().getDecorView(), "发布会议").performClick();
        GroupFriendSelectActivity select = (GroupFriendSelectActivity) follow();
        ListView members = (ListView) select.findViewById(com.talrira.im.R.id.listview);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2, 10000);
        row(members, 0).performClick();
        row(members, 1).performClick();
        select.getBtn_right().performClick();
        CreateConfActivity create = (CreateConfActivity) follow();
        waitFor(() -> text(create, R.id.conf_create_parts_tv).contains("王五"), 10000);
        Conference saved = onServer(save(create, "项目协作群会议"));
        assertEquals(Arrays.asList("张三", "李四", "王五"), names(saved));
    }

    @Test
    public void theRnCalendarCreatesAConferenceWithPeopleFromTheOrganisationAndAnExternalPhone() throws Exception {
        signedIn("zhangsan", "123456");
        grantCalendarPermissions();
        rn().cydelixCalendar();
        CreateConfActivity create = (CreateConfActivity) follow();
        create.findViewById(R.id.conf_create_add_parts_btn).performClick();
        SelectContacterActivity select = (SelectContacterActivity) follow();
        ListView contacts = (ListView) select.findViewById(R.id.addressbook_contacter_select_list_view);
        assertEquals("孙七", ((Contacter) contacts.getAdapter().getItem(3)).realName); // after the search and picker bars
        tap(contacts, 3);
        View pickers = row(contacts, 1);
        pickers.findViewById(R.id.org_tree_area).performClick();
        OrganizationActivity org = (OrganizationActivity) follow();
        ListView tree = (ListView) org.findViewById(R.id.addressbook_contacter_select_list_view);
        waitFor(() -> tree.getAdapter().getCount() == 2, 10000);
        assertTrue(tree.getAdapter().getItem(0) instanceof Department);
        tap(tree, 0); // 我的部门
        waitFor(() -> tree.getAdapter().getCount() == 2 && tree.getAdapter().getItem(1) instanceof Contacter, 10000);
        assertEquals("赵六", ((Contacter) tree.getAdapter().getItem(1)).realName);
        tap(tree, 1);
        pickers.findViewById(R.id.out_contacter_rl).performClick();
        ExternalContactsActivity external = (ExternalContactsActivity) follow();
        ListView externals = (ListView) external.findViewById(R.id.addressbook_contacter_select_list_view);
        EditText input = (EditText) row(externals, 0).findViewById(R.id.common_search_btn);
        input.setText("(86)13900000002");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        external.findViewById(R.id.confirm_btn).performClick();
        deliverTo(create);
        assertTrue(text(create, R.id.conf_create_parts_tv).contains("孙七、赵六、(86)13900000002"));
        Conference saved = onServer(save(create, "预算评审"));
        assertEquals(Arrays.asList("张三", "孙七", "赵六", "(86)13900000002"), names(saved));
        assertEquals(10000001, saved.hostId);
    }

    @Test
    public void theCycleScreensSetACustomWeeklyRule() throws Exception {
        signedIn("lisi", "123456");
        grantCalendarPermissions();
        rn().cydelixCalendar();
        CreateConfActivity create = (CreateConfActivity) follow();
        create.findViewById(R.id.conf_create_repeat_tv).performClick();
        CycleRoleActivity cycle = (CycleRoleActivity) follow();
        cycle.findViewById(R.id.customer_settings_ly).performClick();
        CustomerSettingCycleRoleActivity custom = (CustomerSettingCycleRoleActivity) follow();
        custom.findViewById(R.id.select_cycle_weekly_tv).performClick();
        GridView days = (GridView) custom.findViewById(R.id.select_week_gv);
        days.performItemClick(days.getAdapter().getView(2, null, days), 2, 2); // Wednesday besides Monday
        custom.findViewById(R.id.common_option_tv).performClick();
        returnResult(custom, cycle);
        assertEquals(View.VISIBLE, cycle.findViewById(R.id.customer_settings_checked_iv).getVisibility());
        cycle.onBackPressed();
        returnResult(cycle, create);
        String rule = text(create, R.id.conf_create_repeat_tv);
        ConfDetailActivity detail = save(create, "双周例会");
        Conference saved = onServer(detail);
        assertEquals("weekly", saved.recurrent.frequency);
        assertEquals(Arrays.asList("MO", "WE"), saved.recurrent.weekDayList);
        assertEquals(rule, text(detail, R.id.conf_detail_repeat_tv));
    }

    @Test
    public void callingOutRingsTheUsersPhoneUntilTheCallIsCancelled() throws Exception {
        signedIn("zhangsan", "123456");
        List<CallStateContent> states = new ArrayList<>();
        BroadcastUtil.registerConfCallOutStateReceiver(app(), new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add((CallStateContent) ((Message) intent.getSerializableExtra(BroadcastUtil.EXTRA_CALL_OUT_STATE_MSG)).content);
            }
        });
        rn().jionInSettingMeeting();
        CalendarActivity calendar = (CalendarActivity) follow();
        ListView list = (ListView) calendar.findViewById(R.id.calendar_conf_lv);
        waitFor(() -> list.getAdapter().getCount() == 3, 10000);
        tap(list, 0);
        ConfDetailActivity detail = (ConfDetailActivity) follow();
        waitFor(() -> detail.findViewById(R.id.conf_detail_join_btn).isEnabled(), 10000);
        detail.findViewById(R.id.conf_detail_join_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.join_conference_dial_btn).performClick();
        ConfCalloutJoinActivity callout = (ConfCalloutJoinActivity) next(10000);
        waitFor(() -> ReflectionHelpers.getField(callout, "mCallOutResultInfo") != null, 10000);
        ConfCallOutResultInfo call = ReflectionHelpers.getField(callout, "mCallOutResultInfo");
        assertEquals(2, (int) (Integer) UCConfClient.getInstance().getCallState(call.partyId).body); // ringing
        callout.findViewById(R.id.cancel_call_out_btn).performClick();
        waitFor(callout::isFinishing, 10000);
        assertEquals(0, (int) (Integer) UCConfClient.getInstance().getCallState(call.partyId).body); // hung up
        waitFor(() -> !states.isEmpty(), 10000);
        assertEquals(call.partyId, states.get(0).partyId);
        assertEquals(2, states.get(0).oldCallState);
        assertEquals(0, states.get(0).newCallState);
    }

    @Test
    public void aUserWithoutTheCallOutRightIsRefused() throws Exception {
        signedIn("wangwu", "abc123");
        Intent intent = new Intent(app(), ConfCalloutJoinActivity.class);
        intent.putExtra("extra_conference", (Conference) UCConfClient.getInstance().getConference(343706).body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
        Activity callout = follow();
        waitFor(callout::isFinishing, 10000);
        assertEquals(callout.getString(R.string.call_out_conf_not_allowed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMemberLimitRefusesPicksBeyondIt() throws Exception {
        signedIn("zhangsan", "123456");
        Intent intent = new Intent(app(), SelectContacterActivity.class);
        intent.putExtra("extra_select_from", new SelectFromAddConfPart(new int[]{10000001}));
        intent.putExtra("extra_member_count_limit", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
        SelectContacterActivity select = (SelectContacterActivity) follow();
        ListView contacts = (ListView) select.findViewById(R.id.addressbook_contacter_select_list_view);
        row(contacts, 1).findViewById(R.id.out_contacter_rl).performClick();
        ExternalContactsActivity external = (ExternalContactsActivity) follow();
        ListView externals = (ListView) external.findViewById(R.id.addressbook_contacter_select_list_view);
        waitFor(() -> externals.getAdapter().getCount() == 3, 10000); // the input bar and the two the user invited before
        tap(externals, 1);
        assertEquals("2/2", text(external, R.id.selected_contact_btn));
        tap(externals, 2);
        assertEquals(String.format(external.getString(R.string.uc_contact_member_limit_count_msg), 2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2/2", text(external, R.id.selected_contact_btn));
    }

    @Test
    public void aYearlyRuleKeepsItsDayThroughTheCustomScreenAndIsTickedAsYearly() {
        Calendar start = Calendar.getInstance();
        start.set(2030, Calendar.MARCH, 14, 9, 30);
        Intent intent = new Intent(app(), CycleRoleActivity.class);
        intent.putExtra("extra_repeat_start_time", start);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
        CycleRoleActivity cycle = (CycleRoleActivity) follow();
        cycle.findViewById(R.id.yearly_ly).performClick();
        RecurrentConfProperty yearly = (RecurrentConfProperty) shadowOf(cycle).getResultIntent()
                .getSerializableExtra("extra_recurrent_conf_property");
        Intent custom = new Intent(app(), CustomerSettingCycleRoleActivity.class);
        custom.putExtra("extra_recurrent_conf_property", yearly);
        custom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(custom);
        Activity setting = follow();
        setting.findViewById(R.id.common_option_tv).performClick();
        RecurrentConfProperty kept = (RecurrentConfProperty) shadowOf(setting).getResultIntent()
                .getSerializableExtra("extra_recurrent_conf_property");
        assertEquals("yearly", kept.frequency);
        assertEquals(3, kept.monthOfYear);
        assertEquals(Arrays.asList(14), kept.monthDayList);
        // opened again with the rule, the screen ticks the yearly item
        app().startActivity(intent.putExtra("extra_recurrent_conf_property", kept));
        Activity again = follow();
        assertEquals(View.VISIBLE, again.findViewById(R.id.yearly_checked_iv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.customer_settings_desc).getVisibility());
    }

    @Test
    public void recurrenceRulesFollowTheStartDayAndTheGridPositions() {
        Calendar wednesday = Calendar.getInstance();
        wednesday.set(2030, Calendar.JANUARY, 2, 10, 0);
        long seconds = wednesday.getTimeInMillis() / 1000;
        RecurrentConfProperty weekly = RecurrentConfProperty.create(RecurrentConfProperty.TYPE_WEEKLY, seconds);
        assertEquals(Arrays.asList("WE"), weekly.weekDayList);
        assertTrue(weekly.isDefaultWeekly(wednesday));
        Calendar thursday = (Calendar) wednesday.clone();
        thursday.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(weekly.isDefaultWeekly(thursday));
        RecurrentConfProperty monthly = RecurrentConfProperty.create(RecurrentConfProperty.TYPE_MONTHLY, seconds);
        assertTrue(monthly.isDefaultMonthly(wednesday));
        monthly.interval = 2;
        assertFalse(monthly.isDefaultMonthly(wednesday));
        assertTrue(RecurrentConfProperty.create(RecurrentConfProperty.TYPE_DAILY, seconds).isDefaultDaily());

        assertEquals(Arrays.asList("MO", "FR"), RecurrentHelper.getWeekDayListByPosition(Arrays.asList(4, 0)));
        assertEquals(Arrays.asList(1, 15), RecurrentHelper.getByMonthDayListByPosition(Arrays.asList(14, 0)));
        assertEquals(Arrays.asList(0, 6), RecurrentHelper.getWeekPositionListByWeekDay(Arrays.asList("MO", "XX", "SU")));
        Context context = app();
        assertEquals("每2" + context.getString(R.string.week_desc) + "的周一、周三",
                RecurrentHelper.getRecurrentDescSpannableString(context, RecurrentConfProperty.TYPE_WEEKLY, 2, null,
                        Arrays.asList("MO", "WE"), 0, 0, false).toString());
        assertEquals("Every year on March 14", RecurrentHelper.getRecurrentDescSpannableString(context,
                RecurrentConfProperty.TYPE_YEARLY, 1, null, null, 3, 14, true).toString());
    }

    @Test
    public void externalAttendeesMustBeAnEmailOrAPhoneNumber() {
        assertTrue(VerifyUtil.isPhoneNumber("13900000002"));
        assertTrue(VerifyUtil.isPhoneNumber("+(86)13900000002"));
        assertFalse(VerifyUtil.isPhoneNumber("1390"));
        assertFalse(VerifyUtil.isPhoneNumber("139-0000-0002"));
        assertFalse(VerifyUtil.isPhoneNumber(null));
        assertTrue(VerifyUtil.isEmail("partner@supplier.example"));
        assertFalse(VerifyUtil.isEmail("partner@supplier"));
        assertFalse(VerifyUtil.isEmail("a b@c.d"));
    }

    @Test
    public void theDemoScreenJoinsAsAGuestWithTheConferenceNumberAndCode() {
        Activity demo = AppDriver.launch(com.sellelor.calendarsdk.activity.DemoActivity.class);
        demo.findViewById(R.id.demo_join_conf_btn).performClick();
        String joined = demo.getString(R.string.cloud_join_success_tip);
        waitFor(() -> joined.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
