package com.talrira.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.mivinia.call.AddressBookSyncManager;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.widget.SearchView;
import com.sellelor.calendarsdk.activity.conf.CreateConfActivity;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;
import com.talrira.im.db.DBUtils;
import com.talrira.im.download.SchemeHelper;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Group;
import com.talrira.im.ui.FileDownListActivity;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.FriendDetailActivity;
import com.talrira.im.ui.rong.GroupDetailActivity;
import com.talrira.im.ui.rong.GroupFriendSelectActivity;
import com.talrira.im.ui.rong.GroupInfoModifyActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.ui.rong.SearchHistoryActivity;
import com.talrira.im.ui.rong.manager.MyExtensionModule;
import com.talrira.im.ui.rong.manager.SealAppContext;
import com.talrira.im.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.MyFilePreviewActivity;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.message.FileResponseMessage;
import io.rong.imkit.widget.message.ShareMsg;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static com.talrira.im.AppDriver.advance;
import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.rn;
import static com.talrira.im.AppDriver.screen;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instant messaging jobs (16-25, 27) over the RongCloud stand-in, from the program's start: chats, groups and their
 * settings, forwarding, sharing into a chat, file messages, the sticker tab and the "publish meeting" plugin; then the
 * rules they rest on. The stand-in client has no server to bring other people's messages, so what arrives from others
 * is handed to the app's receive listener (SealAppContext) as the client would.
 */
@RunWith(PortalTestRunner.class)
public class ImJobsTest {

    private static final String LISI = "im10002";
    private static final String WANGWU = "im10003";

    private static final List<Runnable> watchers = new ArrayList<>();

    @After
    public void tearDown() {
        for (Runnable watcher : watchers) {
            RongIMClient.getInstance().removeChangeListener(watcher);
        }
        watchers.clear();
        AppDriver.reset();
    }

    // ---- jobs ----

    @Test
    public void privateChatFromAContactCardSendsAText() throws Exception {
        MainActivity main = startWithContacts("zhangsan", "123456");
        UserDetailActivity.start(main, "10002");
        follow().findViewById(R.id.send_msg_ll).performClick();
        ConversationActivity chat = (ConversationActivity) followImplicit();
        assertEquals(LISI, chat.mTargetId);
        send(chat, "下午三点开会");
        assertTrue(screen(chat).contains("下午三点开会"));
        chat.finish();
        advance(100);
        String list = screen(main);
        assertTrue(list, list.contains("李四") && list.contains("下午三点开会"));
    }

    @Test
    public void aGroupMadeInThePickerOpensItsChat() throws Exception {
        MainActivity main = startWithContacts("zhangsan", "123456");
        main.getBtn_right().performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_group).performClick();
        Activity picker = follow();
        pick(picker, "李四");
        pick(picker, "王五");
        picker.findViewById(R.id.btnOK).performClick();
        ConversationActivity chat = (ConversationActivity) followImplicitWhenStarted();
        assertEquals(Conversation.ConversationType.GROUP, chat.mConversationType);
        send(chat, "大家好");
        JSONObject group = api("i/rongcloud/group/detail.do", "groupId=" + chat.mTargetId).getJSONObject("data");
        assertEquals(3, group.getJSONArray("users").length());
        assertTrue(group.getBoolean("isOwner"));
        assertEquals("大家好", ((TextMessage) messages(Conversation.ConversationType.GROUP, chat.mTargetId).get(0).getContent()).getContent());
    }

    @Test
    public void myGroupListOpensAGroupChatAndTheSearchFindsGroupsByName() throws Exception {
        MainActivity main = startWithContacts("lisi", "123456");
        Fragment contacts = main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content);
        layOut(find(contacts.getView(), RecyclerView.class, v -> true));
        find(contacts.getView(), View.class, v -> v.getId() == R.id.group_chat && v.hasOnClickListeners()).performClick();
        GroupListActivity list = (GroupListActivity) follow();
        ListView groups = (ListView) list.findViewById(R.id.call_group_list);
        waitFor(() -> groups.getAdapter().getCount() > 0, 10000);
        clickItem(groups, "项目协作群");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        assertEquals("g1001", chat.mTargetId);

        final ReadableArray[] found = new ReadableArray[1];
        rn().searchGroups("协作", new PromiseImpl(new Callback() {
            @Override
            public void invoke(Object... args) {
                found[0] = (ReadableArray) args[0];
            }
        }, null));
        waitFor(() -> found[0] != null, 10000);
        assertEquals(1, found[0].size());
        assertEquals("g1001", found[0].getMap(0).getString("id"));
    }

    @Test
    public void theOwnerRenamesTheGroupEditsItsNoticeAndKeepsManagementToHimself() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("筹备组", LISI, WANGWU);
        GroupDetailActivity detail = openGroupSettings(groupId);
        detail.findViewById(R.id.group_name_layout).performClick();
        edit((GroupInfoModifyActivity) follow(), "周会");
        detail.findViewById(R.id.group_announcement_layout).performClick();
        edit((GroupInfoModifyActivity) follow(), "周一九点");
        JSONObject group = api("i/rongcloud/group/detail.do", "groupId=" + groupId).getJSONObject("data");
        assertEquals("周会", group.getString("name"));
        assertEquals("周一九点", group.getString("memo"));
        assertEquals("周会", ((TextView) detail.findViewById(R.id.group_name)).getText().toString());
        assertEquals("周会", DBUtils.getInstance().getModel(Group.class, groupId).getName());

        ((CompoundButton) detail.findViewById(R.id.sw_group_lord_manage_only)).performClick();
        waitFor(() -> call("i/rongcloud/group/detail.do", "groupId=" + groupId).contains("\"isManage\":true"), 10000);
    }

    @Test
    public void theOwnerRemovesAMemberThenHandsTheGroupOver() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("交接组", LISI, WANGWU);
        GroupDetailActivity detail = openGroupSettings(groupId);
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.gridview);
        Adapter members = ((AdapterView<?>) grid).getAdapter();
        members.getView(members.getCount() - 1, null, grid).findViewById(R.id.user_avatar).performClick();
        GroupFriendSelectActivity remove = (GroupFriendSelectActivity) follow();
        clickItem((ListView) remove.findViewById(R.id.listview), "王五");
        remove.findViewById(R.id.btn_right).performClick();
        waitFor(remove::isFinishing, 10000);
        assertEquals(2, api("i/rongcloud/group/detail.do", "groupId=" + groupId).getJSONObject("data").getJSONArray("users").length());

        AppDriver.clearStarted();
        detail.findViewById(R.id.layoutMasterChange).performClick();
        confirm();
        GroupFriendSelectActivity heir = (GroupFriendSelectActivity) follow();
        ListView candidates = (ListView) heir.findViewById(R.id.listview);
        waitFor(() -> candidates.getAdapter().getCount() > 0, 10000);
        clickItem(candidates, "李四");
        confirm();
        waitFor(heir::isFinishing, 10000);
        assertFalse(api("i/rongcloud/group/detail.do", "groupId=" + groupId).getJSONObject("data").getBoolean("isOwner"));
    }

    @Test
    public void aMemberQuitsAGroupAndItsOwnerDismissesAnother() throws Exception {
        startWithContacts("zhangsan", "123456");
        String others = newGroupAs("lisi", "123456", "退群组", "im10001", WANGWU);
        String mine = newGroup("解散组", LISI);
        for (String groupId : new String[]{others, mine}) {
            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, groupId, true, null);
            GroupDetailActivity detail = openGroupSettings(groupId);
            detail.findViewById(others.equals(groupId) ? R.id.group_quit : R.id.group_dismiss).performClick();
            confirm();
            waitFor(detail::isFinishing, 10000);
            advance(100);
            assertNull(conversation(Conversation.ConversationType.GROUP, groupId));
        }
        JSONObject quitGroup = api("i/rongcloud/group/detail.do", "groupId=" + others).getJSONObject("data");
        assertFalse(quitGroup.getJSONArray("users").toString().contains("10001"));
        assertEquals("ERROR", api("i/rongcloud/group/detail.do", "groupId=" + mine).getJSONObject("info").getString("status"));
    }

    @Test
    public void privateChatSettingsPinMuteSearchAndClear() throws Exception {
        MainActivity main = startWithContacts("zhangsan", "123456");
        AppUtils.startPrivateChatByImid(LISI, "李四");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        send(chat, "合同已盖章");
        send(chat, "发票明天寄出");
        chat.findViewById(R.id.btn_right).performClick();
        FriendDetailActivity settings = (FriendDetailActivity) follow();
        advance(100);
        ((CompoundButton) settings.findViewById(R.id.sw_freind_top)).performClick();
        ((CompoundButton) settings.findViewById(R.id.sw_friend_notfaction)).performClick();
        advance(100);
        Conversation conversation = conversation(Conversation.ConversationType.PRIVATE, LISI);
        assertTrue(conversation.isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, conversation.getNotificationStatus());

        settings.findViewById(R.id.search_message).performClick();
        SearchHistoryActivity search = (SearchHistoryActivity) follow();
        ((EditText) search.findViewById(R.id.search_et)).setText("发票");
        advance(100);
        ListView found = (ListView) search.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());

        settings.findViewById(R.id.clean_friend).performClick();
        confirm();
        assertTrue(messages(Conversation.ConversationType.PRIVATE, LISI).isEmpty());
    }

    @Test
    public void privateChatSettingsNameTheContactAndOpenForAPersonOutsideTheAddressBook() throws Exception {
        startWithContacts("zhangsan", "123456");
        for (String[] person : new String[][]{{LISI, "李四"}, {"im20001", "返回"}}) {
            AppUtils.startPrivateChatByImid(person[0], "访客");
            ((ConversationActivity) followImplicit()).findViewById(R.id.btn_right).performClick();
            FriendDetailActivity settings = (FriendDetailActivity) follow();
            advance(100);
            assertEquals(person[1], settings.getBtn_left().getText().toString());
        }
    }

    @Test
    public void aMessageIsForwardedToAPersonAndToAGroup() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("转发组", LISI, WANGWU);
        String otherId = newGroup("转发二组", LISI);
        AppUtils.startPrivateChatByImid(LISI, "李四");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        send(chat, "请查收附件");

        messageView(chat, "请查收附件").performLongClick();
        chooseOption(chat.getString(R.string.rc_dialog_item_message_forward));
        Activity picker = follow();
        pick(picker, "王五");
        picker.findViewById(R.id.btnOK).performClick();
        ConversationActivity toWangwu = (ConversationActivity) followImplicitWhenStarted();
        assertEquals(WANGWU, toWangwu.mTargetId);
        assertEquals("请查收附件", text(messages(Conversation.ConversationType.PRIVATE, WANGWU).get(0)));

        messageView(chat, "请查收附件").performLongClick();
        chooseOption(chat.getString(R.string.rc_dialog_item_message_forward_to_group));
        GroupListActivity groups = (GroupListActivity) follow();
        ListView list = (ListView) groups.findViewById(R.id.call_group_list);
        waitFor(() -> list.getAdapter().getCount() > 0, 10000);
        clickItem(list, "转发组");
        clickItem(list, "转发二组");
        groups.findViewById(R.id.top_tv_right).performClick();
        ConversationActivity toGroup = (ConversationActivity) followImplicitWhenStarted();
        assertEquals(otherId, toGroup.mTargetId);
        assertEquals("请查收附件", text(messages(Conversation.ConversationType.GROUP, groupId).get(0)));
        assertEquals("请查收附件", text(messages(Conversation.ConversationType.GROUP, otherId).get(0)));
    }

    @Test
    public void aForwardToGroupsAfterComingBackGoesOnlyToTheNewlyTickedGroup() throws Exception {
        startWithContacts("zhangsan", "123456");
        String firstId = newGroup("周报一组", LISI);
        String secondId = newGroup("周报二组", WANGWU);
        AppUtils.startPrivateChatByImid(LISI, "李四");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        send(chat, "本周周报");
        messageView(chat, "本周周报").performLongClick();
        chooseOption(chat.getString(R.string.rc_dialog_item_message_forward_to_group));
        GroupListActivity groups = (GroupListActivity) follow();
        ListView list = (ListView) groups.findViewById(R.id.call_group_list);
        waitFor(() -> list.getAdapter().getCount() > 0, 10000);
        clickItem(list, "周报一组");
        groups.findViewById(R.id.top_tv_right).performClick();
        followImplicitWhenStarted().finish();

        // back on the list: it reloads, its rows unticked; the user ticks the other group
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(groups);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(groups);
        waitFor(() -> IntStream.range(0, list.getAdapter().getCount())
                .noneMatch(i -> ((ResponseUserGroupsDataItem) list.getAdapter().getItem(i)).isSelect()), 10000);
        clickItem(list, "周报二组");
        groups.findViewById(R.id.top_tv_right).performClick();
        assertEquals(secondId, ((ConversationActivity) followImplicitWhenStarted()).mTargetId);
        assertEquals(1, messages(Conversation.ConversationType.GROUP, secondId).size());
        assertEquals(1, messages(Conversation.ConversationType.GROUP, firstId).size());
    }

    @Test
    public void anImageSharedFromAnotherAppGoesToAPersonOrAGroup() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("分享组", LISI, WANGWU);
        String otherId = newGroup("分享二组", WANGWU);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        share(Uri.fromFile(photo), "ShareSystemPrivateActivity");
        Activity picker = followWhenStarted();
        pick(picker, "李四");
        picker.findViewById(R.id.btnOK).performClick();
        followImplicitWhenStarted();
        assertEquals(Uri.fromFile(photo), ((ImageMessage) messages(Conversation.ConversationType.PRIVATE, LISI).get(0).getContent()).getLocalUri());

        share(Uri.fromFile(photo), "ShareSystemGroupActivity");
        GroupListActivity groups = (GroupListActivity) followWhenStarted();
        ListView list = (ListView) groups.findViewById(R.id.call_group_list);
        waitFor(() -> list.getAdapter().getCount() > 0, 10000);
        clickItem(list, "分享组");
        clickItem(list, "分享二组");
        groups.findViewById(R.id.top_tv_right).performClick();
        followImplicitWhenStarted();
        assertTrue(messages(Conversation.ConversationType.GROUP, groupId).get(0).getContent() instanceof ImageMessage);
        assertTrue(messages(Conversation.ConversationType.GROUP, otherId).get(0).getContent() instanceof ImageMessage);
    }

    @Test
    public void aFileFromTheAppsOwnFolderIsNotShared() throws Exception {
        startWithContacts("zhangsan", "123456");
        File secret = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tokens.png");
        try (FileOutputStream out = new FileOutputStream(secret)) {
            out.write(1);
        }
        Activity share = share(Uri.fromFile(secret), "ShareSystemPrivateActivity");
        advance(100);
        assertTrue(share.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aFileMessageIsDownloadedWithAReceiptOrAGroupLogEntry() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("文件组", LISI, WANGWU);
        String url = System.getProperty("portal.server") + "interface/file/avatar/10002.png";
        sendFile(Conversation.ConversationType.PRIVATE, LISI, "合影.png", url);
        Message groupFile = sendFile(Conversation.ConversationType.GROUP, groupId, "合影2.png", url);

        List<MessageContent> sent = watchLatest(Conversation.ConversationType.PRIVATE, LISI);
        AppUtils.startPrivateChatByImid(LISI, "李四");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        messageView(chat, "合影.png").performClick();
        MyFilePreviewActivity preview = (MyFilePreviewActivity) follow();
        waitFor(() -> sent.stream().anyMatch(c -> c instanceof FileResponseMessage), 10000);
        FileResponseMessage receipt = (FileResponseMessage) sent.stream().filter(c -> c instanceof FileResponseMessage).findFirst().get();
        assertEquals("合影.png", receipt.getName());
        AppDriver.clearStarted();
        preview.findViewById(io.rong.sight.R.id.rc_ac_btn_download_button).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("image/png", open.getType());

        AppUtils.startGroupChat(groupId, "群");
        ConversationActivity group = (ConversationActivity) followImplicit();
        messageView(group, "合影2.png").performClick();
        follow();
        waitFor(() -> downloadLog(groupFile.getUId()).length() > 0, 10000);
        messageView(group, "合影2.png").findViewById(R.id.rc_download).performClick();
        FileDownListActivity log = (FileDownListActivity) follow();
        waitFor(() -> screen(log).contains("张三"), 10000);
        assertTrue(screen(log).contains("(1)"));
    }

    @Test
    public void aCooperationCardSaysSoWhenTheCooperationPagesAreNotInstalled() throws Exception {
        startWithContacts("zhangsan", "123456");
        ShareMsg card = new ShareMsg(new JSONObject().put("content", "季度计划").put("cooperId", "c1").toString().getBytes("UTF-8"));
        String groupId = newGroup("计划组", LISI, WANGWU);
        RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, card), null, null, (IRongCallback.ISendMessageCallback) null);
        AppUtils.startGroupChat(groupId, "计划组");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        messageView(chat, "季度计划").performClick();
        assertEquals("协作交流未安装！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void publishMeetingInvitesThePickedThroughTheCalendarSdk() throws Exception {
        startWithContacts("zhangsan", "123456");
        waitFor(AppUtils::getIsGnetLogin, 15000);
        AppUtils.startPrivateChatByImid(LISI, "李四");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        Button publish = button(chat, "发布会议");
        AppDriver.clearStarted();
        publish.performClick();
        GroupFriendSelectActivity attendees = (GroupFriendSelectActivity) follow();
        ListView friend = (ListView) attendees.findViewById(R.id.listview);
        assertEquals(1, friend.getAdapter().getCount());
        friend.getAdapter().getView(0, null, friend).performClick();
        attendees.findViewById(R.id.btn_right).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateConfActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("[qs10002]", String.valueOf(create.getStringArrayListExtra("extra_invitee_list")));
    }

    @Test
    public void theStickerTabOpensInAChatWithADotForEachPage() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        AppUtils.startPrivateChatByImid(LISI, "李四");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        // this build's flag leaves the sticker tab out of the chat's input, so the test opens it as the input does with
        // the flag on: the tab of the registered module
        MyExtensionModule module = (MyExtensionModule) RongExtensionManager.getInstance().getExtensionModules().get(0);
        View stickers = module.getImageBigEomTab().obtainTabPager(chat);
        chat.addContentView(stickers, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) stickers.findViewById(R.id.rc_indicator)).getChildCount());
        // the first page's grid holds the "add" sticker cell
        assertNotNull(stickers.findViewById(R.id.rc_ext_emoji_item));
    }

    // ---- rules ----

    @Test
    public void aForwardGoesOnlyToTheFirstPickedPersonAsAPrivateMessage() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("来源组", LISI, WANGWU);
        AppUtils.startGroupChat(groupId, "来源组");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        send(chat, "季度报表");
        messageView(chat, "季度报表").performLongClick();
        chooseOption(chat.getString(R.string.rc_dialog_item_message_forward));
        Activity picker = follow();
        pick(picker, "王五");
        pick(picker, "李四");
        picker.findViewById(R.id.btnOK).performClick();
        assertEquals(WANGWU, ((ConversationActivity) followImplicitWhenStarted()).mTargetId);
        assertEquals("季度报表", text(messages(Conversation.ConversationType.PRIVATE, WANGWU).get(0)));
        assertTrue(messages(Conversation.ConversationType.PRIVATE, LISI).isEmpty());
    }

    @Test
    public void theMessageMenuOffersRecallOnlyForOwnRecentMessages() throws Exception {
        startWithContacts("zhangsan", "123456");
        AppUtils.startPrivateChatByImid(WANGWU, "王五");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        send(chat, "旧消息");
        send(chat, "新消息");
        String recall = chat.getString(io.rong.sight.R.string.rc_dialog_item_message_recall);
        messages(Conversation.ConversationType.PRIVATE, WANGWU).get(1).setSentTime(System.currentTimeMillis() - 121 * 1000L);

        messageView(chat, "旧消息").performLongClick();
        assertFalse(options().contains(recall));
        ShadowDialog.getLatestDialog().dismiss();
        messageView(chat, "新消息").performLongClick();
        assertEquals(5, options().size());
        assertTrue(options().contains(chat.getString(R.string.rc_dialog_item_message_forward_to_group)));
        chooseOption(recall);
        assertEquals("旧消息", text(messages(Conversation.ConversationType.PRIVATE, WANGWU).get(0)));
    }

    @Test
    public void aDownloadedFileOpensWithTheTypeOfItsExtension() {
        assertEquals("application/pdf", SchemeHelper.openFile("/sdcard/rong_file/年报.PDF").getType());
        assertEquals(Intent.ACTION_VIEW, SchemeHelper.openFile("/sdcard/a.pdf").getAction());
        assertEquals("*/*", SchemeHelper.openFile("/sdcard/rong_file/说明").getType());
        assertEquals("*/*", SchemeHelper.openFile("/sdcard/rong_file/说明.").getType());
        assertEquals("*/*", SchemeHelper.openFile("/sdcard/rong_file/a.unknownext").getType());
    }

    @Test
    public void groupNotificationsRemoveOrRenameTheGroupConversation() throws Exception {
        startWithContacts("zhangsan", "123456");
        String groupId = newGroup("通知组", LISI, WANGWU);
        openGroupSettings(groupId).finish();
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, groupId, true, null);
        advance(10);
        SealAppContext listener = SealAppContext.getInstance();

        listener.onReceived(notification(groupId, "Rename", "{\"targetGroupName\":\"新群名\"}"), 0);
        assertEquals("新群名", DBUtils.getInstance().getModel(Group.class, groupId).getName());
        listener.onReceived(notification(groupId, "Kicked", "{\"targetUserIds\":[\"" + LISI + "\"]}"), 0);
        listener.onReceived(notification(groupId, "Quit", "not json"), 0);
        advance(100);
        assertTrue(conversation(Conversation.ConversationType.GROUP, groupId) != null);

        listener.onReceived(notification(groupId, "Kicked", "{\"targetUserIds\":[\"im10001\"]}"), 0);
        advance(100);
        assertNull(conversation(Conversation.ConversationType.GROUP, groupId));

        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, groupId, true, null);
        listener.onReceived(notification(groupId, "Dismiss", null), 0);
        advance(100);
        assertNull(conversation(Conversation.ConversationType.GROUP, groupId));
    }

    // ---- driving ----

    /** From the launcher to the main screen, then the contacts tab once so that the address book syncs. */
    private static MainActivity startWithContacts(String account, String password) throws Exception {
        MainActivity main = AppDriver.startToMain(account, password);
        EventBus.getDefault().post(new EventManager.OnChangeMainTab(1));
        advance(10);
        waitFor(() -> !AddressBookSyncManager.instance().isSyncing() && DaoUtils.getInstance().getUserById("10003") != null, 15000);
        advance(100);
        AppDriver.clearStarted();
        return main;
    }

    /** The screen the app started last; one started by an implicit intent is resolved by the manifest's filters. */
    private static Activity followImplicit() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return follow();
    }

    private static Activity followImplicitWhenStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return followImplicit();
    }

    private static Activity followWhenStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return follow();
    }

    /** Types the text into the chat's input and presses send. */
    private static void send(Activity chat, String text) {
        find(chat.getWindow().getDecorView(), EditText.class, v -> v.isShown()).setText(text);
        button(chat, "发送").performClick();
        advance(100);
    }

    /** In the contact picker: searches the name and ticks the first person found. */
    private static void pick(Activity picker, String name) {
        ((SearchView) picker.findViewById(R.id.searchView)).getKeyWord().setText(name);
        clickRow((RecyclerView) picker.findViewById(R.id.searchList), 0);
        advance(10);
    }

    /** Opens the group's chat and, from its title bar, the group's settings (loaded). */
    private static GroupDetailActivity openGroupSettings(String groupId) {
        AppUtils.startGroupChat(groupId, "");
        ConversationActivity chat = (ConversationActivity) followImplicit();
        chat.findViewById(R.id.btn_right).performClick();
        GroupDetailActivity detail = (GroupDetailActivity) follow();
        waitFor(() -> ((AdapterView<?>) detail.findViewById(R.id.gridview)).getAdapter() != null, 10000);
        advance(100);
        return detail;
    }

    private static void edit(GroupInfoModifyActivity modify, String content) {
        ((EditText) modify.findViewById(R.id.content)).setText(content);
        modify.findViewById(R.id.btn_right).performClick();
        waitFor(modify::isFinishing, 10000);
        advance(10);
    }

    /** The message row (its provider's container) that shows the text. */
    private static View messageView(Activity chat, String text) {
        advance(100);
        TextView shown = find(chat.getWindow().getDecorView(), TextView.class, v -> text.contentEquals(v.getText()));
        View view = shown;
        while (!(view instanceof ProviderContainerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Picks the entry of the options dialog shown last. */
    private static void chooseOption(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = find(dialog.getWindow().getDecorView(), ListView.class, v -> true);
        clickItem(options, label);
    }

    /** The entries of the options dialog shown last. */
    private static List<String> options() {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, v -> true);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return labels;
    }

    /** Presses OK in the confirmation dialog shown last. */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
    }

    /** Taps the row of the list whose view shows the text. */
    private static void clickItem(AbsListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, TextView.class, v -> text.contentEquals(v.getText())) != null) {
                if (!list.performItemClick(row, i, adapter.getItemId(i))) {
                    row.performClick();
                }
                advance(10);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void clickRow(RecyclerView list, int position) {
        advance(100);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            layOut(list);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays the view out on a phone-sized screen (lists make their rows only when laid out). */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static Button button(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), Button.class, v -> label.contentEquals(v.getText()));
    }

    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Another app shares the picture (ACTION_SEND) and the user picks, among the screens that the manifest offers for
     * it, the one of that name; returns that screen.
     */
    private static Activity share(Uri stream, String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.name.endsWith("." + target)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        assertTrue(intent.getComponent() != null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        return follow();
    }

    // ---- the stand-ins' state ----

    /** The conversation's messages in the client's store, newest first. */
    private static List<Message> messages(Conversation.ConversationType type, String targetId) {
        final List<Message> result = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                result.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        advance(10);
        return result;
    }

    /** The conversation in the client's list, or null. */
    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        final Conversation[] result = new Conversation[1];
        RongIMClient.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                result[0] = conversation;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        advance(10);
        return result[0];
    }

    /**
     * The latest message of the conversation at each change of the client's store, as its screens see it (a chat
     * screen may drop a message once shown).
     */
    private static List<MessageContent> watchLatest(Conversation.ConversationType type, String targetId) {
        final List<MessageContent> seen = new ArrayList<>();
        Runnable watcher = () -> RongIMClient.getInstance().getLatestMessages(type, targetId, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (!messages.isEmpty()) {
                            seen.add(messages.get(0).getContent());
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIMClient.getInstance().addChangeListener(watcher);
        watchers.add(watcher);
        return seen;
    }

    private static String text(Message message) {
        return ((TextMessage) message.getContent()).getContent();
    }

    /** A portal call with the logged-in user's token. */
    private static JSONObject api(String path, String form) throws Exception {
        return new JSONObject(AppDriver.post(System.getProperty("portal.server") + "interface/" + path,
                form + "&usertoken=" + AppUtils.getTokenInfo().getUserToken()));
    }

    /** The raw answer of a portal call with the logged-in user's token. */
    private static String call(String path, String form) {
        try {
            return api(path, form).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A group of the logged-in user and the people (RongCloud ids), made as another client would. */
    private static String newGroup(String name, String... imids) throws Exception {
        return api("i/rongcloud/group/join.do", "name=" + URLEncoder.encode(name, "UTF-8") + "&imids=" + String.join(",", imids))
                .getJSONObject("data").getString("id");
    }

    /** A group made by another account with the people (RongCloud ids). */
    private static String newGroupAs(String account, String password, String name, String... imids) throws Exception {
        String server = System.getProperty("portal.server") + "interface/";
        String token = new JSONObject(AppDriver.post(server + "m/auth", "j_username=" + account + "&j_password=" + password))
                .getJSONObject("data").getString("usertoken");
        return new JSONObject(AppDriver.post(server + "i/rongcloud/group/join.do", "name=" + URLEncoder.encode(name, "UTF-8")
                + "&imids=" + String.join(",", imids) + "&usertoken=" + token)).getJSONObject("data").getString("id");
    }

    /** The group file's download log. */
    private static JSONArray downloadLog(String messageUId) {
        try {
            String server = System.getProperty("portal.server") + "interface/";
            return new JSONObject(AppDriver.post(server + "i3/filedown/log/query.page?usertoken=" + AppUtils.getTokenInfo().getUserToken(),
                    "messageId=" + URLEncoder.encode(messageUId, "UTF-8") + "&page=1")).getJSONArray("result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A file message whose file lies on the server, put in the conversation from this client. */
    private static Message sendFile(Conversation.ConversationType type, String targetId, String name, String url) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(new byte[2048]);
        }
        FileMessage file = FileMessage.obtain(Uri.fromFile(local));
        file.setLocalPath(null);
        file.setFileUrl(Uri.parse(url));
        local.delete();
        final Message[] sent = new Message[1];
        RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, type, file), null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onAttached(Message message) {
                sent[0] = message;
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
        advance(10);
        return sent[0];
    }

    /** A group notification as the client decodes it from the server. */
    private static Message notification(String groupId, String operation, String data) throws Exception {
        JSONObject json = new JSONObject().put("operatorUserId", "im10002").put("operation", operation).put("data", data);
        Message message = Message.obtain(groupId, Conversation.ConversationType.GROUP,
                new GroupNotificationMessage(json.toString().getBytes("UTF-8")));
        message.setSenderUserId("im10002");
        return message;
    }
}
