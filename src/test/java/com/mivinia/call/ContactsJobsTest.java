package com.mivinia.call;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mivinia.call.activity.AddGroupActivity;
import com.mivinia.call.activity.GroupActivity;
import com.mivinia.call.activity.SearchMenmberActivivity;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.event.CallEventManager;
import com.mivinia.call.util.UserPreferenceUtil;
import com.mivinia.call.widget.SearchView;
import com.talrira.android.app.PermissionUtils;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.talrira.im.AppDriver.advance;
import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Address book jobs from the program's start: sync, org tree, search, contact card, frequent and favourite
 * contacts, custom groups and the contact picker; and the rules they rest on.
 */
@RunWith(PortalTestRunner.class)
public class ContactsJobsTest {

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /** From the launcher to the main screen, then its Contacts tab, once the address book sync has ended. */
    private static MainActivity contacts(String user, String password) throws Exception {
        MainActivity main = AppDriver.startToMain(user, password);
        LinearLayout bar = (LinearLayout) main.findViewById(com.talrira.im.R.id.main_tab_bar);
        bar.getChildAt(1).performClick();
        advance(10);
        waitFor(() -> !AddressBookSyncManager.instance().isSyncing(), 15000);
        advance(10);
        return main;
    }

    /** Taps the view (and lets the looper run: a tap blocks the next one until then). */
    private static void tap(View view) {
        view.performClick();
        advance(10);
    }

    /** Taps the view and returns the screen it opened. */
    private static Activity open(View view) {
        tap(view);
        Activity next = follow();
        advance(10);
        return next;
    }

    /** Touches a row of a list for the given time, as a finger does (lists that watch touches, not clicks). */
    private static void press(View row, long millis) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        advance(millis);
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        advance(10);
    }

    /** The screen the app asked for last (an intent of another app, or one not to be built here). */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the dialog on screen with its positive button. */
    private static void confirm() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Leaves the Contacts tab and comes back to it; showing it again syncs again and reloads the history. */
    private static void showContactsAgain(MainActivity main) {
        LinearLayout bar = (LinearLayout) main.findViewById(com.talrira.im.R.id.main_tab_bar);
        tap(bar.getChildAt(0));
        tap(bar.getChildAt(1));
        waitFor(() -> !AddressBookSyncManager.instance().isSyncing(), 15000);
    }

    /** The row of a list that shows the text. */
    private static View row(Activity screen, int listId, String text) {
        return row((RecyclerView) screen.findViewById(listId), text);
    }

    private static View row(RecyclerView list, String text) {
        advance(10);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> names(Activity screen, int listId) {
        return names((RecyclerView) screen.findViewById(listId));
    }

    private static List<String> names(RecyclerView list) {
        advance(10);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** What the server stand-in answers the signed-in user for an address book path. */
    private static Object server(String path) throws Exception {
        String url = System.getProperty("portal.server") + "interface/" + path + (path.contains("?") ? "&" : "?")
                + "uid=" + AppUtils.getTokenInfo().getUid() + "&usertoken=" + AppUtils.getTokenInfo().getUserToken();
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8")).get("data");
        }
    }

    private static List<String> members() {
        List<String> ids = new ArrayList<>();
        for (DepartmentMemberBean bean : new Select().from(DepartmentMemberBean.class).orderBy("userId").<DepartmentMemberBean>execute()) {
            ids.add(bean.userId);
        }
        return ids;
    }

    // ---- 9. sync ----

    @Test
    public void theFirstSyncFillsTheLocalAddressBook() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        assertEquals("[10001, 10002, 10003]", members().toString());
        DepartmentMemberBean lisi = DaoUtils.getInstance().getUserById("10002");
        assertEquals("李四", lisi.displayName);
        assertEquals("12", lisi.deptId);
        assertEquals("13800000002", lisi.phone);
        assertEquals("招聘专员", lisi.dutyName);
        assertEquals(4, new Select().from(DepartmentItem.class).execute().size());
        assertEquals("总部", DaoUtils.getInstance().getRootDepartment().deptName);
        assertNotNull(UserPreferenceUtil.getString("rangeMD5Str"));
        assertTrue(Long.parseLong(UserPreferenceUtil.getString("time")) > 0);
        assertEquals(View.GONE, main.findViewById(R.id.call_status_bar).getVisibility());
        tap(main.findViewById(R.id.group_chat));
        assertEquals(GroupListActivity.class.getName(),
                started().getComponent().getClassName());
    }

    @Test
    public void theAppAssistantShortcutOpensAChatWithTheAssistant() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        tap(main.findViewById(R.id.app_assist));
        android.net.Uri chat = started().getData();
        assertTrue(chat.toString(), chat.getPath().endsWith("/conversation/private"));
        assertEquals("王五", chat.getQueryParameter("title"));
    }

    @Test
    public void aChangedRangeWipesTheBookAndSyncsAgainWithoutThePeopleWhoLeft() throws Exception {
        MainActivity main = AppDriver.startToMain("lisi", "123456");
        DepartmentMemberBean left = new DepartmentMemberBean();
        left.userId = "10099";
        left.displayName = "赵六";
        left.deptId = "12";
        left.save();
        UserPreferenceUtil.putString("rangeMD5Str", "range-before-zhao-left");
        UserPreferenceUtil.putString("time", "1");
        ((LinearLayout) main.findViewById(com.talrira.im.R.id.main_tab_bar)).getChildAt(1).performClick();
        waitFor(() -> !members().contains("10099") && members().size() == 3
                && !AddressBookSyncManager.instance().isSyncing(), 15000);
        assertEquals("[10001, 10002, 10003]", members().toString());
        assertFalse("range-before-zhao-left".equals(UserPreferenceUtil.getString("rangeMD5Str")));
    }

    @Test
    public void theContactsTabListsThePeopleReachedLatelyAndALongPressForgetsOne() throws Exception {
        MainActivity main = contacts("wangwu", "abc123");
        Activity card = card(main, "人力资源部", "李四");
        tap(card.findViewById(R.id.send_email_ll));
        card.finish();
        AppDriver.clearStarted();
        showContactsAgain(main);
        assertEquals("[李四]", names(main, R.id.recyclerview).toString());
        // once the tab was shown again, a tap opens the card once
        press(row(main, R.id.recyclerview, "李四"), 10);
        assertEquals("10002", started().getStringExtra("id"));
        assertNull(started());
        press(row(main, R.id.recyclerview, "李四"), 1000);
        confirm();
        assertEquals("[]", names(main, R.id.recyclerview).toString());
        assertNull(new Select().from(UserBean.class).where("userid = ?", "10002").executeSingle());
    }

    // ---- 10. org tree ----

    @Test
    public void theOrgTreeOpensAtTheTopAndGoesDownAndBackAndFindsByName() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        Activity tree = open(main.findViewById(R.id.group));
        assertTrue(tree instanceof GroupActivity);
        assertEquals("[信息技术部, 人力资源部, 财务部]", names(tree, R.id.recyclerview).toString());
        tap(row(tree, R.id.recyclerview, "财务部"));
        assertEquals("[王五]", names(tree, R.id.recyclerview).toString());
        tree.onBackPressed();
        assertEquals("[信息技术部, 人力资源部, 财务部]", names(tree, R.id.recyclerview).toString());
        ((EditText) tree.findViewById(R.id.search_keyword)).setText("李");
        assertEquals("[李四]", names(tree, R.id.recyclerview).toString());
        assertTrue(open(row(tree, R.id.recyclerview, "李四")) instanceof UserDetailActivity);
    }

    // ---- 11. search ----

    @Test
    public void searchFindsPeopleByNameAndOpensTheirCard() throws Exception {
        MainActivity main = contacts("wangwu", "abc123");
        Activity search = open(main.findViewById(R.id.search_key_layout));
        assertTrue(search instanceof SearchMenmberActivivity);
        ((EditText) search.findViewById(R.id.search_keyword)).setText("三");
        waitFor(() -> !names(search, R.id.recyclerview).isEmpty(), 5000);
        assertEquals("[张三]", names(search, R.id.recyclerview).toString());
        Activity card = open(row(search, R.id.recyclerview, "张三"));
        assertEquals("10001", card.getIntent().getStringExtra("id"));
        assertEquals("张三", text(card, R.id.name));
    }

    // ---- 12. contact card ----

    /** The card of a person, opened from the org tree. */
    private static Activity card(MainActivity main, String department, String name) {
        Activity tree = open(main.findViewById(R.id.group));
        tap(row(tree, R.id.recyclerview, department));
        return open(row(tree, R.id.recyclerview, name));
    }

    @Test
    public void theCardDialsTextsMailsAndChatsAndKeepsThePersonInTheHistory() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        Activity card = card(main, "人力资源部", "李四");
        assertEquals("人力资源部", text(card, R.id.department_tv));
        assertEquals("13800000002", text(card, R.id.phone_tv));

        // the first call asks for the phone permission; once granted the dialer opens with the number
        tap(card.findViewById(R.id.call_ll));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(card).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                started().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.onRequestPermissionsResult(PermissionUtils.REQUEST_PERMISSIONS_CALL,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        UserBean history = new Select().from(UserBean.class).where("userid = ?", "10002").executeSingle();
        assertEquals("10001", history.ownerid);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        tap(card.findViewById(R.id.send_sms_ll));
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());

        tap(card.findViewById(R.id.send_email_ll));
        Intent mail = started();
        assertEquals(CommonWebViewActivity.class.getName(), mail.getComponent().getClassName());
        assertTrue(mail.getStringExtra("url"), mail.getStringExtra("url").startsWith(AppUtils.BASE_H5_URL
                + "defaultroot/mail/new.controller?openType=personSend&empName=%E6%9D%8E%E5%9B%9B&personId=E10002&uid=10001"));

        tap(card.findViewById(R.id.send_msg_ll));
        Intent chat = started();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("im10002", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void theFavouriteSwitchShowsAndChangesWhatTheServerKeeps() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        Activity card = card(main, "人力资源部", "李四");
        CompoundButton favourite = (CompoundButton) card.findViewById(R.id.frequent_contact_switch);
        waitFor(favourite::isChecked, 5000);
        tap(favourite);
        waitFor(() -> "取消常用联系人成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(server("i/addbook/query.token").toString().contains("10002"));
        tap(favourite);
        waitFor(() -> "添加常用联系人成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(favourite.isChecked());
        assertTrue(server("i/addbook/query.token").toString().contains("10002"));
    }

    // ---- 13. frequent and favourite contacts ----

    /** Dials a person's office phone from their card, which makes them a recent contact; gives the dial. */
    private static Intent callFromCard(MainActivity main, String department, String name) {
        Activity card = card(main, department, name);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(card.findViewById(R.id.phone_office_phone_ll));
        card.finish();
        return started();
    }

    @Test
    public void frequentContactsAreThePeopleReachedLately() throws Exception {
        MainActivity main = contacts("lisi", "123456");
        assertEquals("tel:010-60000003", callFromCard(main, "财务部", "王五").getDataString());
        AppDriver.clearStarted();
        Activity frequent = open(main.findViewById(R.id.frequent_contact_layout));
        waitFor(() -> names(frequent, R.id.recyclerview).contains("王五"), 5000);
        assertEquals("[王五]", names(frequent, R.id.recyclerview).toString());
        press(row(frequent, R.id.recyclerview, "王五"), 10);
        Activity again = follow();
        assertEquals("10003", again.getIntent().getStringExtra("id"));
    }

    @Test
    public void theNextAccountOnThePhoneSeesOnlyItsOwnFrequentContacts() throws Exception {
        MainActivity main = contacts("lisi", "123456");
        tap(card(main, "财务部", "王五").findViewById(R.id.send_email_ll));
        AppDriver.clearStarted();
        // the app starts again and another account signs in on the same phone
        AppDriver.reset();
        main = contacts("zhangsan", "123456");
        Activity card = card(main, "人力资源部", "李四");
        tap(card.findViewById(R.id.send_email_ll));
        card.finish();
        AppDriver.clearStarted();
        Activity frequent = open(main.findViewById(R.id.frequent_contact_layout));
        waitFor(() -> names(frequent, R.id.recyclerview).contains("李四"), 5000);
        assertEquals("[李四]", names(frequent, R.id.recyclerview).toString());
        ChooseContactActivity.startSelectUsers(main, null, true);
        assertEquals("[李四]", names(follow(), R.id.recyclerview).toString());
    }

    @Test
    public void favouritesComeFromTheServerAndALongPressRemovesOne() throws Exception {
        MainActivity main = contacts("wangwu", "abc123");
        server("i/addbook/favorite.do?favoriteUid=10001");
        server("i/addbook/favorite.do?favoriteUid=10002");
        Activity favourites = open(main.findViewById(R.id.favorite_contact));
        RecyclerView list = ((IndexableLayout) favourites.findViewById(R.id.indexable_layout)).getRecyclerView();
        waitFor(() -> row(list, "李四") != null, 5000);
        assertNotNull(row(list, "张三"));
        row(list, "张三").performLongClick();
        confirm();
        waitFor(() -> row(list, "张三") == null, 5000);
        assertEquals("[\"10002\"]", server("i/addbook/query.token").toString());
    }

    // ---- 14. custom groups ----

    /** The custom groups of the signed-in user on the server: name to member ids. */
    private static String customGroups() throws Exception {
        JSONArray groups = (JSONArray) server("i/addbook/getGroupList");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray members = group.getJSONArray("members");
            out.append(group.getString("name")).append(':');
            for (int j = 0; j < members.length(); j++) {
                out.append(j > 0 ? "," : "").append(members.getJSONObject(j).getString("id"));
            }
            out.append(' ');
        }
        return out.toString().trim();
    }

    private static RecyclerView indexed(Activity screen) {
        return ((IndexableLayout) screen.findViewById(R.id.indexable_layout)).getRecyclerView();
    }

    @Test
    public void aNewCustomGroupGetsItsNameAndThePeoplePickedForIt() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        Activity groups = open(main.findViewById(R.id.customer_group_layout));
        waitFor(() -> !names(groups, R.id.recyclerview).isEmpty(), 5000);
        Activity edit = open(groups.findViewById(R.id.top_iv_right));
        ((EditText) edit.findViewById(R.id.group_name)).setText("周会");
        Activity picker = open(edit.findViewById(R.id.add_member));
        assertTrue(picker instanceof ChooseContactActivity);
        ((SearchView) picker.findViewById(R.id.searchView)).mKeyWordView.setText("李");
        tap(row(picker, R.id.searchList, "李四"));
        ((SearchView) picker.findViewById(R.id.searchView)).mKeyWordView.setText("王");
        tap(row(picker, R.id.searchList, "王五"));
        assertEquals("已选2人", text(picker, R.id.tvSelectedNUM));
        tap(picker.findViewById(R.id.btnOK));
        assertTrue(picker.isFinishing());
        waitFor(() -> row(indexed(edit), "王五") != null, 5000);
        assertNotNull(row(indexed(edit), "李四"));
        tap(edit.findViewById(R.id.top_tv_right));
        waitFor(edit::isFinishing, 5000);
        assertTrue(customGroups(), customGroups().contains("周会:10002,10003"));
    }

    @Test
    public void aCustomGroupIsRenamedAndAnotherDeleted() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        Activity groups = open(main.findViewById(R.id.customer_group_layout));
        waitFor(() -> row(groups, R.id.recyclerview, "财务对接") != null, 5000);
        Activity edit = open(row(groups, R.id.recyclerview, "项目小组"));
        assertEquals("项目小组", text(edit, R.id.group_name));
        assertEquals("成员(2)", text(edit, R.id.member_count));
        ((EditText) edit.findViewById(R.id.group_name)).setText("项目一组");
        tap(edit.findViewById(R.id.top_tv_right));
        waitFor(edit::isFinishing, 5000);
        assertTrue(customGroups(), customGroups().contains("项目一组:10002,10003"));

        row(groups, R.id.recyclerview, "财务对接").performLongClick();
        confirm();
        waitFor(() -> row(groups, R.id.recyclerview, "财务对接") == null, 5000);
        assertFalse(customGroups(), customGroups().contains("财务对接"));
    }

    // ---- 15. the picker ----

    @Test
    public void startingAGroupChatPicksPeopleInTheOrgTreeAndTheServerMakesTheGroup() throws Exception {
        MainActivity main = contacts("zhangsan", "123456");
        ChooseContactActivity.startCreateGroup(main, null);
        Activity picker = follow();
        // the signed-in user is in every new group and cannot be taken out
        assertEquals("已选1人", text(picker, R.id.tvSelectedNUM));
        Activity tree = open(picker.findViewById(R.id.group));
        assertTrue(tree instanceof AddGroupActivity);
        tap(row(tree, R.id.recyclerview, "人力资源部"));
        tap(row(tree, R.id.recyclerview, "李四"));
        tree.onBackPressed();
        // a department's box takes everyone in it
        tap(row(tree, R.id.recyclerview, "财务部").findViewById(R.id.check));
        waitFor(() -> "已选3人".equals(text(picker, R.id.tvSelectedNUM)), 5000);
        tap(tree.findViewById(R.id.btnOK));
        assertTrue(tree.isFinishing());
        waitFor(picker::isFinishing, 5000);
        Intent chat = started();
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals("张三、李四、王五", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void forwardingAMessageSendsItToThePersonPickedAndOpensTheChat() throws Exception {
        MainActivity main = contacts("lisi", "123456");
        Message message = Message.obtain("im10003",
                Conversation.ConversationType.PRIVATE, TextMessage.obtain("周报请查收"));
        ChooseContactActivity.startForwardMessage(main, message);
        Activity picker = follow();
        ((SearchView) picker.findViewById(R.id.searchView)).mKeyWordView.setText("张");
        tap(row(picker, R.id.searchList, "张三"));
        tap(picker.findViewById(R.id.btnOK));
        waitFor(picker::isFinishing, 5000);
        Intent chat = started();
        assertEquals("im10001", chat.getData().getQueryParameter("targetId"));
        final List<Message> sent = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
                "im10001", 10, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        sent.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        advance(10);
        assertEquals("周报请查收", ((TextMessage) sent.get(0).getContent()).getContent());
    }

    @Test
    public void aDepartmentFoundInThePickersSearchIsTakenWholeWhateverTheRecentContactsHold() throws Exception {
        MainActivity main = contacts("lisi", "123456");
        // 王五 of 财务部 becomes a recent contact of the signed-in user
        callFromCard(main, "财务部", "王五");
        ChooseContactActivity.startSelectUsers(main, null, true);
        Activity picker = follow();
        ((SearchView) picker.findViewById(R.id.searchView)).mKeyWordView.setText("总部");
        tap(row(picker, R.id.searchList, "总部"));
        waitFor(() -> "已选3人".equals(text(picker, R.id.tvSelectedNUM)), 5000);
    }

    /** The selection a picker hands to its caller (a web page's plugin, the mass-send editor). */
    public static class Picked {
        final List<String> userIds = new ArrayList<>();

        @Subscribe
        public void onEvent(CallEventManager.OnRNAddressBookSelectResult2 event) {
            for (DepartmentMemberBean user : event.users) {
                userIds.add(user.userId);
            }
        }
    }

    @Test
    public void thePickerTakesPeopleFromTheFavouritesAndWholeCustomGroups() throws Exception {
        MainActivity main = contacts("wangwu", "abc123");
        server("i/addbook/favorite.do?favoriteUid=10002");
        server("i/addbook/setGroupInfo?name=%E5%AE%A1%E8%AE%A1%E7%BB%84&userIds=10001");
        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        try {
            ChooseContactActivity.startSelectUsers(main, null, true);
            Activity picker = follow();
            Activity favourites = open(picker.findViewById(R.id.favorite_contact));
            waitFor(() -> row(indexed(favourites), "李四") != null, 5000);
            tap(row(indexed(favourites), "李四").findViewById(R.id.checkbox));
            assertEquals("已选1人", text(favourites, R.id.tvSelectedNUM));
            favourites.finish();
            Activity groups = open(picker.findViewById(R.id.customer_group_layout));
            waitFor(() -> row(groups, R.id.recyclerview, "审计组") != null, 5000);
            tap(row(groups, R.id.recyclerview, "审计组").findViewById(R.id.checkbox));
            assertEquals("已选2人", text(groups, R.id.tvSelectedNUM));
            tap(groups.findViewById(R.id.btnOK));
            assertTrue(groups.isFinishing());
            assertTrue(picker.isFinishing());
            assertEquals("[10001, 10002]", picked.userIds.toString());
        } finally {
            EventBus.getDefault().unregister(picked);
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aSyncWithTheSameRangeOnlyAsksForChangesAndKeepsTheBook() throws Exception {
        MainActivity main = contacts("lisi", "123456");
        String range = UserPreferenceUtil.getString("rangeMD5Str");
        String time = UserPreferenceUtil.getString("time");
        DepartmentMemberBean kept = new DepartmentMemberBean();
        kept.userId = "10098";
        kept.displayName = "孙七";
        kept.save();
        showContactsAgain(main);
        assertEquals(range, UserPreferenceUtil.getString("rangeMD5Str"));
        assertEquals(time, UserPreferenceUtil.getString("time"));
        assertEquals("[10001, 10002, 10003, 10098]", members().toString());
    }

    private static DepartmentItem department(String id, String name, String parentId, String status) {
        DepartmentItem item = new DepartmentItem();
        item.id = id;
        item.deptName = name;
        item.parentId = parentId;
        item.status = status;
        return item;
    }

    /** A person as i/user/sync sends one: the contact data, status included, in "user". */
    private static DepartmentMemberBean member(String userId, String name, String deptId, String status) {
        DepartmentMemberBean bean = new DepartmentMemberBean();
        bean.userId = userId;
        bean.displayName = name;
        bean.deptId = deptId;
        bean.status = status;
        bean.user = new UserBean();
        bean.user.id = userId;
        bean.user.nickname = name;
        bean.user.status = status;
        return bean;
    }

    @Test
    public void syncPrunesDisabledDepartmentsWithEverythingUnderThemAndPeopleWhoLeft() {
        DaoUtils dao = DaoUtils.getInstance();
        dao.saveDepartment(Arrays.asList(department("1", "总部", "", "ENABLED"),
                department("11", "信息技术部", "1", "DISABLED"), department("111", "开发组", "11", "ENABLED"),
                department("12", "人力资源部", "1", "ENABLED")));
        dao.saveUserList(Arrays.asList(member("1", "张三", "111", "ENABLED"),
                member("2", "李四", "12", "ENABLED"), member("3", "王五", "12", "DISABLED")));
        dao.deleteDisableDepartmentItem();
        dao.deleteLeaveUser();
        List<String> departments = new ArrayList<>();
        for (DepartmentItem item : new Select().from(DepartmentItem.class).<DepartmentItem>execute()) {
            departments.add(item.id);
        }
        assertEquals("[1, 12]", departments.toString());
        assertEquals("[2]", members().toString());
        assertEquals("0", dao.getRootDepartment().parentId);
    }

    @Test
    public void theBreadcrumbOfADepartmentWhoseParentIsNotInTheBookStartsAtTheHighestOneThere() {
        // a range of 信息技术部 and what is under it: 总部 above it is not sent
        DaoUtils.getInstance().saveDepartment(Arrays.asList(department("11", "信息技术部", "1", "ENABLED"),
                department("111", "开发组", "11", "ENABLED")));
        List<String> chain = new ArrayList<>();
        for (DepartmentItem item : DaoUtils.getInstance().getAllParentDepartmentItems("111")) {
            chain.add(item.deptName);
        }
        assertEquals("[信息技术部, 开发组]", chain.toString());
    }

    @Test
    public void searchMatchesEveryTypedCharacterAnywhereInTheName() {
        DaoUtils dao = DaoUtils.getInstance();
        dao.saveDepartment(Arrays.asList(department("13", "财务部", "1", "ENABLED")));
        dao.saveUserList(Arrays.asList(member("1", "张三丰", "13", "ENABLED"),
                member("2", "张小三", "13", "ENABLED"), member("3", "李四", "13", "ENABLED")));
        List<String> found = new ArrayList<>();
        for (DepartmentMemberBean bean : dao.getUserListByWord("三张")) {
            found.add(bean.displayName);
        }
        assertEquals("[张三丰, 张小三]", found.toString());
        assertTrue(dao.getUserListByWord("张四").isEmpty());
        assertEquals("财务部", dao.getDepartmentByKeyword("财务").get(0).deptName);
        assertTrue(dao.getDepartmentByKeyword("人力").isEmpty());
    }

    @Test
    public void theSelectionKeepsEachPersonOnceAndNeverDropsOrAddsAPresetOne() {
        SelectContactManager selection = SelectContactManager.INSTANCE;
        selection.initData(Collections.singletonList(member("1", "张三", "11", "ENABLED")));
        selection.appendDisableUids("1");
        selection.save(member("2", "李四", "12", "ENABLED"));
        selection.save(Arrays.asList(member("3", "王五", "13", "ENABLED"), member("2", "李四", "12", "ENABLED")));
        assertEquals("[1, 3, 2]", DepartmentMemberBeanUtil.getUIDList(selection.getList(), 0).toString());
        // the preset person cannot be taken out, nor put in twice
        selection.remove(member("1", "张三", "11", "ENABLED"));
        selection.remove(Arrays.asList(member("1", "张三", "11", "ENABLED"), member("3", "王五", "13", "ENABLED")));
        selection.save(member("1", "张三", "11", "ENABLED"));
        selection.appendData(Arrays.asList(member("2", "李四", "12", "ENABLED"), member("4", "赵六", "12", "ENABLED")));
        assertEquals("[1, 2, 4]", DepartmentMemberBeanUtil.getUIDList(selection.getList(), 0).toString());
        // a new picker starts over
        selection.initData(null);
        selection.save(member("1", "张三", "11", "ENABLED"));
        selection.remove(member("1", "张三", "11", "ENABLED"));
        assertTrue(selection.getList().isEmpty());
    }
}
