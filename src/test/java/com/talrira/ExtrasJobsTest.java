package com.talrira;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.util.PreferenceUtil;
import com.mobile.deivce.manage.LongKeepServiceDelegate;
import com.talrira.contactmasssend.ContactMassSendListActivity;
import com.talrira.contactmasssend.ContactMessageManagerImpl;
import com.talrira.contactmasssend.MassSendModel;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.R;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.rong.ImageEmoition.BigEmoChooseActivity;
import com.talrira.im.ui.rong.ImageEmoition.BigEmoManagerActivity;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonDao;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.jpush.SealJiguangContext;
import com.talrira.mdm.LBSActivityCycle;
import com.talrira.mdm.LBSStrategyUtil;
import com.talrira.mdm.MDMApplication;
import com.talrira.pm.PuyuanContext;
import com.talrira.pm.SealPuyuanContext;
import com.talrira.vpn.ClientActivity;
import com.talrira.vpn.VPNActivityCycle;
import com.talrira.vpn.VPNManager;

import cn.jiguang.bridge.JiguangContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imkit.widget.provider.MyImageMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.talrira.im.AppDriver.advance;
import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.launch;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parts this build switches off by its flags (mass-send, stickers, push badge, MDM, VPN, Puyuan, JPush),
 * each started directly from its own entry.
 */
@RunWith(PortalTestRunner.class)
public class ExtrasJobsTest {

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    @Config(shadows = Microphone.class)
    public void massMessagesOfEachKindGoToTheChosenContactsAndAreKeptAndListed() throws Exception {
        loggedInWithContacts("zhangsan", "123456");
        ContactMassSendListActivity list = launch(ContactMassSendListActivity.class);
        list.findViewById(R.id.add_new_mass_send).performClick();
        Activity compose = follow();
        compose.findViewById(R.id.user_names).performClick();
        assertTrue(follow() instanceof ChooseContactActivity);
        // the chooser's answer on OK (its rows are the address book's part)
        EventBus.getDefault().post(new com.mivinia.call.bridge.EventManager.OnRNAddressBookSelectResult2("10002,10003"));
        waitFor(() -> text(compose).contains("你将发送消息给2位同事"), 5000);
        // text
        find(compose, EditText.class, null).setText("周五下午三点开会");
        find(compose.findViewById(R.id.rc_extension), Button.class, "发送").performClick();
        waitFor(compose::isFinishing, 10000);

        // voice, sent again to the same people from the listed record
        Activity voice = sendAgain(list);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        find(voice, Button.class, "语音").performClick();
        Button talk = find(voice, Button.class, "按住 说话");
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        advance(2500);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(voice::isFinishing, 10000);

        // image, picked through the image plugin
        Activity image = sendAgain(list);
        find(image, Button.class, "+").performClick();
        find(image, Button.class, "图片").performClick();
        Intent pick = shadowOf(image).peekNextStartedActivityForResult().intent;
        shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(image))));
        waitFor(image::isFinishing, 10000);

        // file: this build's flag keeps the file plugin out of the input, so the test presses it as the input would
        Activity file = sendAgain(list);
        RongExtension input = (RongExtension) file.findViewById(R.id.rc_extension);
        FilePlugin filePlugin = new FilePlugin();
        filePlugin.onClick(((FragmentActivity) file).getSupportFragmentManager().findFragmentById(R.id.container), input);
        input.getExtensionClickListener().onPluginClicked(filePlugin, 1);
        File doc = new File(file.getFilesDir(), "纪要.txt");
        Files.write(doc.toPath(), "会议纪要".getBytes("UTF-8"));
        HashSet<FileInfo> chosen = new HashSet<>();
        chosen.add(new FileInfo(doc));
        shadowOf(file).receiveResult(shadowOf(file).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("sendSelectedFiles", chosen));
        waitFor(file::isFinishing, 10000);

        List<MassSendModel> kept = ContactMessageManagerImpl.INSTANCE.queryMessageList();
        assertEquals(4, kept.size());
        assertEquals("周五下午三点开会", kept.get(0).getContentText());
        assertEquals(2, kept.get(1).getContentAudioDuration());
        assertTrue(kept.get(2).getContentImageUrl().endsWith("thumb_photo.png"));
        assertEquals(doc.getPath(), kept.get(3).getFilePath());
        for (MassSendModel model : kept) {
            assertEquals("10002,10003", model.getUids());
            assertEquals("李四,王五", model.getUnames());
        }
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(text(list).contains("纪要.txt"));
    }

    @Test
    public void aStickerIsAddedFromTheGalleryAndDeletedInTheManager() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        BigEmoManagerActivity manager = launch(BigEmoManagerActivity.class);
        GridView grid = (GridView) manager.findViewById(R.id.gridlist);
        grid.getChildAt(0).performClick();
        BigEmoChooseActivity choose = (BigEmoChooseActivity) follow();
        Intent gallery = shadowOf(choose).peekNextStartedActivityForResult().intent;
        shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(choose))));
        waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
        assertTrue(choose.isFinishing());
        Emoticon added = new EmoticonDao().queryAll(Emoticon.class).get(0);
        assertEquals("NORMAL", myStickers().getJSONObject(0).getString("status"));

        manager.findViewById(R.id.btn_right).performClick();
        advance(10);
        grid.getChildAt(0).performClick();
        manager.findViewById(R.id.tv_big_emo_manager_delete).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertTrue(new EmoticonDao().queryAll(Emoticon.class).isEmpty());
        waitFor(() -> "REMOVED".equals(myStickers().optJSONObject(0).optString("status")), 10000);
        assertEquals(added.getId(), myStickers().getJSONObject(0).getString("id"));
    }

    @Test
    public void anImageInAChatIsCollectedAsASticker() throws Exception {
        MainActivity main = AppDriver.startToMain("wangwu", "abc123");
        String remote = System.getProperty("portal.server") + "interface/file/avatar/10002.png";
        ImageMessage image = ImageMessage.obtain(Uri.parse(remote), Uri.parse(remote));
        image.setRemoteUri(Uri.parse(remote));
        Message message = Message.obtain("im10002", Conversation.ConversationType.PRIVATE, image);
        MyImageMessageItemProvider provider = new MyImageMessageItemProvider();
        // the long press on the image in the chat; this build's flag leaves the sticker entry out of the menu,
        // so the menu is then opened as it is with the flag on: with the entry appended
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSenderUserId("im10002");
        provider.onItemLongClick(new View(main), 0, image, UIMessage.obtain(message));
        List<String> items = new ArrayList<>(Arrays.asList("删除", "转发"));
        String star = main.getString(R.string.rc_dialog_item_message_star_emoticon);
        items.add(star);
        provider.getDialog(main, items, UIMessage.obtain(message), image).show();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_list_dialog_popup_options);
        menu.performItemClick(null, items.indexOf(star), 0);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(remote, new EmoticonDao().queryAll(Emoticon.class).get(0).getImageUri());
        assertEquals(remote, myStickers().getJSONObject(0).getString("imageUri"));
    }

    @Test
    public void pushesArrivingOfflineShowTheirCountOnTheLauncherIcon() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.badgeLauncher();
        Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED)
                .putExtra("message", new PushNotificationMessage("PRIVATE", "im10002", "李四", "在吗"));
        app.sendBroadcast(push);
        app.sendBroadcast(push);
        advance(10);
        assertEquals(2, AppDriver.lastBadge());
    }

    @Test
    public void mdmFetchesTheLocationStrategyAndReportsTheRecordedLocations() throws Exception {
        MainActivity main = AppDriver.startToMain("wangwu", "abc123");
        MDMApplication.init(main.getApplicationContext());
        LBSActivityCycle lbs = new LBSActivityCycle(main);
        lbs.onCreate(main, null);
        lbs.onResume(main);
        waitFor(() -> "gps".equals(PreferenceUtil.getString(LBSStrategyUtil.LBS_STRATEGY)), 10000);
        assertEquals(300, PreferenceUtil.getInt(LBSStrategyUtil.LBS_INTERVAL));

        LongKeepServiceDelegate.instance.checkUpReport();
        // two fixes the MDM SDK's location service records
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("mdm_device_manage.db").getPath(), null, 0);
        for (int i = 0; i < 2; i++) {
            ContentValues fix = new ContentValues();
            fix.put("latitude", 28.2 + i);
            fix.put("longitude", 112.9);
            fix.put("time", 1700000000000L + i);
            db.insert("location_history", null, fix);
        }
        LongKeepServiceDelegate.instance.checkUpReport();
        waitFor(() -> reportedLocations() == 2, 10000);
    }

    @Test
    public void vpnClientScreenStartsTheSecureServiceAndClosesWhenItReportsStarted() throws Exception {
        // the security client's SSL service is on the device (PortalTestRunner)
        ClientActivity client = launch(ClientActivity.class);
        advance(10);
        assertTrue(text(client).contains("正在连接安全网关"));
        assertTrue(client.isFinishing());
        assertTrue(VPNManager.instance().isStarted());

        // on the main screen the cycle stops it when the user logs out
        MainActivity main = AppDriver.startToMain("lisi", "123456");
        VPNActivityCycle cycle = new VPNActivityCycle(main);
        cycle.onCreate(main, null);
        advance(10);
        cycle.onEvent(new EventManager.OnRNLogout(false));
        advance(10);
        assertFalse(VPNManager.instance().isStarted());
        cycle.onDestroy(main);
    }

    @Test
    public void puyuanAndPushCallbacksOpenTheWebView() throws Exception {
        MainActivity main = AppDriver.startToMain("lisi", "123456");
        AppDriver.clearStarted();
        SealPuyuanContext.init(main.getApplication());
        PuyuanContext.context.startCommonWebView(main, "http://apps.example/notice.html", "通知公告");
        Intent web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://apps.example/notice.html", web.getStringExtra("url"));
        assertEquals("通知公告", web.getStringExtra("title"));

        SealJiguangContext.init(main.getApplication());
        JiguangContext.openNotification(main.getApplication(), "http://apps.example/todo.html", "待办");
        web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://apps.example/todo.html", web.getStringExtra("url"));
        // no session, no web view
        AppUtils.logout();
        JiguangContext.openNotification(main.getApplication(), "http://apps.example/todo.html", "待办");
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The microphone's part: the test platform's recorder writes nothing, this one writes a short AMR file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3c, 0x48});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in and lets the contacts tab sync the address book. */
    private static void loggedInWithContacts(String user, String password) throws Exception {
        AppDriver.startToMain(user, password);
        EventBus.getDefault().post(new EventManager.OnChangeMainTab(1));
        waitFor(() -> DaoUtils.getInstance().getUserById("10003") != null, 15000);
        AppDriver.clearStarted();
    }

    private static Activity sendAgain(Activity list) {
        find(list, TextView.class, "再发一条").performClick();
        Activity compose = follow();
        assertTrue(text(compose).contains("你将发送消息给2位同事"));
        return compose;
    }

    /** A small PNG file, as the gallery hands one out. */
    private static File picture(Context context) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The stickers the server holds for the logged-in user, every change since the start. */
    private static JSONArray myStickers() {
        return server("interface/i3/emoticon/myemos.token", "timetoken=0").optJSONArray("result");
    }

    /** How many locations the server holds for the logged-in user (an empty report adds none). */
    private static int reportedLocations() {
        return server("mdm/location", "result=%5B%5D").optJSONObject("data").optInt("total");
    }

    private static JSONObject server(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("portal.server") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((form + "&usertoken=" + AppUtils.getTokenInfo().getUserToken()).getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity) {
        return AppDriver.screen(activity);
    }

    private static <T extends View> T find(Activity activity, Class<T> type, String text) {
        return find(activity.getWindow().getDecorView(), type, text);
    }

    /** The first view of the type (with the text, when given) under root, depth first. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
