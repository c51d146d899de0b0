package com.Veldetra.Plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.R;
import com.talrira.im.download.DownloadHelper;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.LockActivity;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.manager.SealAppContext;
import com.talrira.im.ui.scanreader.CustomCaptureActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.CallbackUtil;
import com.talrira.im.view.DownUpPopupWindow;
import com.talrira.im.webview.CommonWebViewActivity;
import com.Veldetra.Plugin.message.WXGroupListActivity;
import com.sellelor.calendarsdk.activity.conf.ConfDetailActivity;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.rn;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web view and Cordova plugin jobs (28-30, 32): a page opened from the app with the session, its menu, and
 * each plugin of com.Veldetra.Plugin called the way a page calls it through Cordova's bridge.
 */
@RunWith(PortalTestRunner.class)
public class WebJobsTest {

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void rnOpensAPageWithTheSessionAndTheDeviceHeader() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        String url = server() + "web/article/1001.html?from=rn";
        CommonWebViewActivity web = open(url);
        CordovaWebView view = webView(web);
        TokenInfo token = AppUtils.getTokenInfo();
        assertEquals(url + "&usertoken=" + token.getUserToken() + "&uid=" + token.getUid(), shadowOf(view).getLastLoadedUrl());
        assertEquals(token.getDid(), shadowOf(view).getLastAdditionalHttpHeaders().get("did"));
        load(web, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:(function() {if (document.getElementById('file_jsapi/index')"));
        WebResourceResponse cordovaJs = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, server() + "web/article/cordova.js");
        assertTrue(read(cordovaJs.getData()).contains("PLATFORM_VERSION_BUILD_LABEL = '3.7.2'"));
    }

    @Test
    public void aPageKeepsTheAppsLayoutAndAPageWithoutAnArticleCanBeSent() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        CommonWebViewActivity web = open(server() + "web/index.html");
        CordovaWebView view = webView(web);
        assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, view.getSettings().getLayoutAlgorithm());
        // the list page has no article and no picture for the share scraper
        load(web, shadowOf(view).getLastLoadedUrl());
        AppDriver.clearStarted();
        menu(web, R.id.btn_action3);
        Intent forward = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RichContentMessage shared = (RichContentMessage) ((Message) forward.getParcelableExtra("message")).getContent();
        assertEquals("新闻分享", shared.getTitle());
        assertEquals(server() + "web/index.html", shared.getUrl());
    }

    @Test
    public void sessionParametersAreAppendedOnlyWhenTheUrlLacksThem() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        WritableMap application = Arguments.createMap();
        application.putString("typeOrUrl", "application");
        application.putString("title", "应用");
        rn().openWebView(application);
        CordovaWebView view = webView(follow());
        TokenInfo token = AppUtils.getTokenInfo();
        assertEquals("file:///android_asset/html/application.html?usertoken=" + token.getUserToken() + "&uid=" + token.getUid(),
                shadowOf(view).getLastLoadedUrl());
        assertTrue(read(view.getContext().getAssets().open("html/application.html")).contains("jsapi."));
        String carrying = server() + "web/index.html?uid=10003&usertoken=shared";
        assertEquals(carrying, shadowOf(webView(open(carrying))).getLastLoadedUrl());
        // a link in a chat to another site opens without the session
        String elsewhere = "https://elsewhere.example/news.html";
        assertTrue(SealAppContext.getInstance().onMessageLinkClick(RuntimeEnvironment.getApplication(), elsewhere));
        assertEquals(elsewhere, shadowOf(webView(follow())).getLastLoadedUrl());
    }

    @Test
    public void menuCopiesTheLinkRefreshesAndSendsThePageToAFriend() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        CommonWebViewActivity web = open(server() + "web/article/1002.html");
        CordovaWebView view = webView(web);
        String loaded = shadowOf(view).getLastLoadedUrl();
        menu(web, R.id.btn_action1);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(loaded, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(web, R.id.btn_action2);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        load(web, loaded);
        AppDriver.clearStarted();
        menu(web, R.id.btn_action3);
        Intent forward = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), forward.getComponent().getClassName());
        RichContentMessage shared = (RichContentMessage) ((Message) forward.getParcelableExtra("message")).getContent();
        assertEquals("信息技术部发布移动办公使用指南", shared.getTitle());
        assertEquals(server() + "web/article/1002.html", shared.getUrl());
    }

    @Test
    public void windowPluginClosesThePage() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        CommonWebViewActivity web = open(server() + "web/index.html");
        List<Result> results = new Page(web).exec("WindowPlugin", "close", "[]");
        assertTrue(results.get(0).ok);
        assertTrue(web.isFinishing());
    }

    @Test
    public void callPluginOpensTheDialer() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        Page page = new Page(open(server() + "web/index.html"));
        page.exec("CallPlugin", "dail", "[{\"phone\":\"13800000002\"}]");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void createSessionOpensAPrivateOrAGroupChat() throws Exception {
        syncContacts(AppDriver.startToMain("zhangsan", "123456"));
        Page page = new Page(open(server() + "web/index.html"));
        assertTrue(page.exec("CreateSessionPlugin", "createSession", "[{\"id\":\"10002\",\"name\":\"李四\"}]").get(0).ok);
        Intent chat = conversation();
        assertEquals("private", chat.getData().getLastPathSegment());
        assertEquals("im10002", chat.getData().getQueryParameter("targetId"));
        assertTrue(page.exec("CreateSessionPlugin", "createSession", "[{\"type\":\"3\",\"groupId\":\"g1001\",\"name\":\"项目协作群\"}]").get(0).ok);
        chat = conversation();
        assertEquals("group", chat.getData().getLastPathSegment());
        assertEquals("g1001", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void addressBookPluginReturnsThePeoplePicked() throws Exception {
        syncContacts(AppDriver.startToMain("zhangsan", "123456"));
        Page page = new Page(open(server() + "web/index.html"));
        assertTrue(page.exec("AddressBookPlugin", "show", "[{}]").isEmpty());
        ChooseContactActivity picker = (ChooseContactActivity) follow();
        // the user ticks 李四 (a row posts this) and confirms
        EventBus.getDefault().post(new com.mivinia.call.bridge.EventManager.OnToggleSelectContactResult(true,
                DaoUtils.getInstance().getUserById("10002")));
        picker.findViewById(R.id.btnOK).performClick();
        AppDriver.advance(100);
        Result picked = page.results().get(0);
        JSONObject answer = new JSONObject((String) picked.value);
        assertEquals("1", answer.getString("state"));
        assertEquals("10002", answer.getJSONArray("data").getJSONObject(0).getString("userId"));
    }

    @Test
    public void addressBookPluginTellsThePageOfACancelledPick() throws Exception {
        syncContacts(AppDriver.startToMain("zhangsan", "123456"));
        Page page = new Page(open(server() + "web/index.html"));
        page.exec("AddressBookPlugin", "show", "[{}]");
        ChooseContactActivity picker = (ChooseContactActivity) follow();
        picker.findViewById(R.id.top_rl_left).performClick();
        AppDriver.advance(100);
        assertTrue(picker.isFinishing());
        assertEquals("0", new JSONObject((String) page.results().get(0).value).getString("state"));
        // confirming with nobody picked is a cancel too
        page.exec("AddressBookPlugin", "show", "[{}]");
        picker = (ChooseContactActivity) follow();
        picker.findViewById(R.id.btnOK).performClick();
        AppDriver.advance(100);
        assertTrue(picker.isFinishing());
        assertEquals("0", new JSONObject((String) page.results().get(0).value).getString("state"));
    }

    @Test
    public void groupMessagePluginSendsToTheChosenGroups() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        CommonWebViewActivity web = open(server() + "web/index.html");
        Page page = new Page(web);
        page.exec("GroupMessagePlugin", "sendMessage", "[{\"content\":\"周会改到下午三点\"}]");
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        WXGroupListActivity groups = (WXGroupListActivity) follow();
        ListView list = (ListView) groups.findViewById(R.id.call_group_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // both of zhangsan's groups
        for (int at = 0; at < list.getAdapter().getCount(); at++) {
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        }
        groups.findViewById(R.id.top_tv_right).performClick();
        AppDriver.advance(100);
        assertTrue(groups.isFinishing());
        int chats = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            chats += started.getData() != null && started.getData().getPath().startsWith("/conversation") ? 1 : 0;
        }
        assertEquals(1, chats);
        shadowOf(web).receiveResult(request, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertTrue(page.results().get(0).ok);
        final List<Message> sent = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, "g1001", 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        sent.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        AppDriver.advance(10);
        assertEquals("周会改到下午三点", ((TextMessage) sent.get(0).getContent()).getContent());
    }

    @Test
    public void gesturePasswordPluginShowsTheLock() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        rn().setGesturePasswordEnable(true, new PromiseImpl(null, null));
        rn().setGesturePasswordSuccess("2589", "set", new PromiseImpl(null, null));
        Page page = new Page(open(server() + "web/index.html"));
        assertTrue(page.exec("GesturePasswordPlugin", "show", "[]").get(0).ok);
        AppDriver.advance(10);
        assertTrue(follow() instanceof LockActivity);
    }

    @Test
    public void scanReaderPluginReturnsTheDecodedText() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommonWebViewActivity web = open(server() + "web/index.html");
        Page page = new Page(web);
        assertTrue(page.exec("ScanReaderPlugin", "capture", "[\"{\\\"needResult\\\":\\\"1\\\"}\"]").isEmpty());
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
        // the camera's part: the scanner is handed a picture of a QR code
        File picture = qrCode("https://portal.example/meeting/2024", new File(web.getCacheDir(), "qr.png"));
        Intent scan = new Intent(request).putExtra(CaptureActivity.EXTRA_IMAGE, picture.getPath());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        waitFor(scanner::isFinishing, 10000);
        shadowOf(web).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("https://portal.example/meeting/2024", page.results().get(0).value);
    }

    @Test
    public void cydeLixPluginJoinsTheMeetingThroughTheCalendarSdk() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        Page page = new Page(open(server() + "web/index.html"));
        assertTrue(page.exec("CydeLixPlugin", "start", "[{\"meetingId\":\"20240101\"}]").get(0).ok);
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfDetailActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(20240101L, join.getLongExtra("extra_event_id", 0));
        assertTrue(join.getBooleanExtra("extra_join_now", false));
    }

    @Test
    public void filePluginDownloadsAFileKeepsItsHistoryAndOpensIt() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        Page page = new Page(open(server() + "web/article/1001.html"));
        String url = server() + "web/file/meeting-minutes.txt";
        assertFalse(downloaded(page, url).getBoolean("isDownload"));
        page.exec("FilePlugin", "downLoadWebFile", "[" + JSONObject.quote(url) + "]");
        File file = new File(((JSONObject) page.next().value).getString("path"));
        try {
            assertEquals(new File("sdcard/download/meeting-minutes.txt").getAbsoluteFile(), file);
            assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("年度工作会议纪要"));
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(notifications).getNotification(url.hashCode());
            assertEquals("下载完成", notification.extras.getString(Notification.EXTRA_TEXT));
            AppDriver.clearStarted();
            notification.contentIntent.send();
            AppDriver.advance(10);
            assertEquals(file.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
            JSONObject kept = downloaded(page, url);
            assertTrue(kept.getBoolean("isDownload"));
            assertEquals(file.getPath(), kept.getString("path"));
            String open = "[" + JSONObject.quote(new JSONObject().put("path", file.getPath()).toString()) + "]";
            AppDriver.clearStarted();
            assertEquals("success", ((JSONObject) page.exec("FilePlugin", "openLocalFile", open).get(0).value).getString("status"));
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(file.getPath(), view.getData().getPath());
        } finally {
            file.delete();
            file.getParentFile().delete();
            file.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void aDownloadBrokenOffGivesThePageAnErrorAndCountsAsNotDownloaded() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        Page page = new Page(open(server() + "web/article/1001.html"));
        String url = server() + "web/cut/meeting-minutes.txt";
        page.exec("FilePlugin", "downLoadWebFile", "[" + JSONObject.quote(url) + "]");
        assertFalse(downloaded(page, url).getBoolean("isDownload"));
        assertFalse(page.next().ok);
        assertFalse(downloaded(page, url).getBoolean("isDownload"));
        File partial = new File("sdcard/download/meeting-minutes.txt");
        assertFalse(partial.exists());
        partial.getParentFile().delete();
        partial.getParentFile().getParentFile().delete();
    }

    @Test
    public void officePluginStopsWithoutWpsAndAtTheKinggridLicence() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        Page page = new Page(open(server() + "web/index.html"));
        Result noWps = page.exec("iAppOffice", "openWebFile", "[\"" + server() + "web/file/a.doc\",\"a\",\"0\",\"0\",\"张三\",\"1\",\"1\"]").get(0);
        assertFalse(noWps.ok);
        assertEquals("wps未安装！", ShadowToast.getTextOfLatestToast());
        installWps();
        page.exec("iAppOffice", "newDoc", "[]");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editname)).setText("会议纪要");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.advance(10);
        assertEquals("金格控件授权无效，无法打开文档", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pluginsCheckTheirEmptyArguments() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Page page = new Page(open(server() + "web/index.html"));
        AppDriver.clearStarted();
        Result meeting = page.exec("CydeLixPlugin", "start", "[{\"meetingId\":\"\"}]").get(0);
        assertFalse(meeting.ok);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        JSONObject open = (JSONObject) page.exec("FilePlugin", "openLocalFile", "[\"{\\\"path\\\":\\\"\\\"}\"]").get(0).value;
        assertEquals("noExist", open.getString("status"));
        assertTrue(page.exec("ScanReaderPlugin", "capture", "[\"{\\\"needResult\\\":\\\"\\\"}\"]").get(0).ok);
        assertEquals(CustomCaptureActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        page.exec("AddressBookPlugin", "show", "[]");
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, picker.getStringArrayExtra("uids").length);
    }

    @Test
    public void downloadsStayInsideTheDownloadFolder() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        Activity web = open(server() + "web/index.html");
        String url = server() + "web/file/mobile-office-guide.txt";
        final int[] refused = new int[1];
        CallbackUtil.ErrorCallback error = attribution -> refused[0]++;
        DownloadHelper.saveFile(web, url, "../escape.txt", null, error);
        DownloadHelper.saveFile(web, url, "../download2/guide.txt", null, error);
        assertEquals(2, refused[0]);
        assertNull(DownloadHelper.getDestFilePath(url));
    }

    private static String server() {
        return System.getProperty("portal.server");
    }

    /** The page asks FilePlugin whether the file at the url is downloaded. */
    private static JSONObject downloaded(Page page, String url) throws Exception {
        String ask = "[" + JSONObject.quote(new JSONObject().put("url", url).toString()) + "]";
        return (JSONObject) page.exec("FilePlugin", "webFileIsDownload", ask).get(0).value;
    }

    /** The RN side's toCordovaWebView, then the screen it opens. */
    private static CommonWebViewActivity open(String url) {
        WritableMap params = Arguments.createMap();
        params.putString("url", url);
        params.putString("titleText", "资讯");
        params.putString("titleColor", "#1E88E5");
        rn().toCordovaWebView(params, new PromiseImpl(null, null));
        return (CommonWebViewActivity) follow();
    }

    private static CordovaWebView webView(Activity web) {
        return (CordovaWebView) web.findViewById(R.id.webView);
    }

    /** The web engine's part of a page load, and the page script's call of local_obj.showSource. */
    private static void load(CommonWebViewActivity web, String url) throws Exception {
        CordovaWebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        Object page = shadowOf(view).getJavascriptInterface("local_obj");
        Method showSource = page.getClass().getMethod("showSource", String.class);
        showSource.setAccessible(true);
        showSource.invoke(page, read(new URL(url).openStream()));
    }

    /** Taps the web view's menu button, then one of the menu's entries. */
    private static void menu(CommonWebViewActivity web, int entry) throws Exception {
        web.findViewById(R.id.web_right).performClick();
        Field field = CommonWebViewActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        DownUpPopupWindow popup = (DownUpPopupWindow) field.get(web);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
    }

    /** The user opens the contacts tab once, which syncs the address book into the device's store. */
    private static void syncContacts(MainActivity main) {
        EventBus.getDefault().post(new EventManager.OnChangeMainTab(1));
        AppDriver.advance(10);
        waitFor(() -> DaoUtils.getInstance().getUserById("10002") != null, 15000);
    }

    /** The chat the app opened next, resolved to its screen. */
    private static Intent conversation() {
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), screen.activityInfo.name);
        return chat;
    }

    /** A WPS office service answering the agent action the office plugin looks for. */
    private static void installWps() {
        ServiceInfo service = new ServiceInfo();
        service.packageName = "cn.wps.moffice_eng";
        service.name = "cn.wps.moffice.agent.OfficeServiceAgent";
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = service;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("cn.wps.moffice.agent.OfficeServiceAgent_jxsw"), info);
    }

    /** A picture of the text as a QR code, drawn with zxing's encoder. */
    private static File qrCode(String text, File into) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", into);
        return into;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** One result a plugin sent to a page callback. */
    static final class Result {
        final boolean ok;
        final Object value;

        Result(boolean ok, Object value) {
            this.ok = ok;
            this.value = value;
        }
    }

    /**
     * The page's part, played the way Cordova's bridge plays it (no JS engine runs here): cordova.js picks the
     * polling bridge mode, a call goes to PluginManager.exec of the web view the activity built, and the page
     * reads what the plugin's callback sent from the bridge's message queue, decoded as cordova.js decodes it.
     */
    static final class Page {
        private final CordovaWebView view;
        private final NativeToJsMessageQueue queue;
        private int lastCallbackId;

        Page(Activity web) throws Exception {
            view = webView(web);
            Field bridge = CordovaWebView.class.getDeclaredField("bridge");
            bridge.setAccessible(true);
            queue = ((CordovaBridge) bridge.get(view)).getMessageQueue();
        }

        /** Calls service.action with the JSON arguments; answers the results its callback got at once. */
        List<Result> exec(String service, String action, String jsonArgs) throws Exception {
            queue.setBridgeMode(0);
            view.pluginManager.exec(service, action, service + (++lastCallbackId), jsonArgs);
            return results();
        }

        /** Waits for the next result sent to the page's callbacks. */
        Result next() {
            List<Result> done = new ArrayList<>();
            waitFor(() -> {
                try {
                    done.addAll(results());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return !done.isEmpty();
            }, 15000);
            return done.get(0);
        }

        /** The results sent to the page's callbacks since the last read. */
        List<Result> results() throws Exception {
            queue.setBridgeMode(0);
            List<Result> results = new ArrayList<>();
            for (String encoded; (encoded = queue.popAndEncode(false)) != null; ) {
                for (int at = 0; at < encoded.length() && encoded.charAt(at) != '*'; ) {
                    int space = encoded.indexOf(' ', at);
                    at = space + 1 + Integer.parseInt(encoded.substring(at, space));
                    String message = encoded.substring(space + 1, at);
                    if (message.charAt(0) != 'J') {
                        // S|F, keepCallback, status, ' ', callbackId, ' ', payload
                        String payload = message.substring(message.indexOf(' ', message.indexOf(' ') + 1) + 1);
                        results.add(new Result(message.charAt(0) == 'S', decode(payload)));
                    }
                }
            }
            return results;
        }

        private static Object decode(String payload) throws Exception {
            switch (payload.charAt(0)) {
                case 't':
                    return Boolean.TRUE;
                case 'f':
                    return Boolean.FALSE;
                case 'N':
                    return null;
                case 'n':
                    return Double.valueOf(payload.substring(1));
                case 's':
                    return payload.substring(1);
                case '[':
                    return new JSONArray(payload);
                default:
                    return new JSONObject(payload);
            }
        }
    }
}
