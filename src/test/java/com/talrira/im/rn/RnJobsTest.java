package com.talrira.im.rn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.app.KeyguardManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivinia.call.activity.TextJumpActivity;
import com.HBuilder.integrate.SDK_WebView;
import com.talrira.dcloud.webview.DCloudWebViewManager;
import com.talrira.develop.DevelopActivity;
import com.talrira.develop.rn.DevelopModule;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.im.rn.module.DataModule;
import com.talrira.im.rn.module.EventEmitterManager;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.sso.SecondActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import cn.talrira.signpad.ActivitySignPad;

import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.launch;
import static com.talrira.im.AppDriver.rn;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's React Native modules as the host calls them (no JS engine here): settings, gesture and
 * fingerprint switches, update check, signature pad, SSO for other apps and the developer screens.
 */
@RunWith(PortalTestRunner.class)
public class RnJobsTest {

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void settingsShowAndClearTheCacheKeepTheWifiSwitchAndUpdateTheUser() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        ReactToLocalManager rn = rn();
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin"))) {
            out.write(new byte[3000]);
        }
        assertTrue(((ReadableMap) promised(rn::getCacheSize)).getInt("size") >= 3000);
        promised(rn::clearCache);
        assertEquals("0", ((ReadableMap) promised(rn::getCacheSize)).getString("sizeReadable"));
        rn.saveWifiSwitchStatus(true);
        final Object[] wifi = new Object[1];
        rn.getWifiSwitchStatus(args -> wifi[0] = args[0]);
        assertEquals(true, wifi[0]);

        WritableMap change = Arguments.createMap();
        change.putString("cellPhone", "13912345678");
        change.putString("email", "li.si@portal.example");
        promised(p -> rn.updatePhoneAndEmail(change, p));
        ReadableMap user = (ReadableMap) promised(rn::getUserInfo);
        assertEquals("李四", user.getString("name"));
        assertEquals("13912345678", user.getString("cellPhone"));
        assertEquals("li.si@portal.example", user.getString("email"));
        assertEquals("10002", promised(rn::getUid));
        assertEquals(AppUtils.getTokenInfo().getUserToken(), promised(rn::getUsertoken));
        assertEquals(AppUtils.getTokenInfo().getDid(), promised(rn::getDid));
    }

    @Test
    public void gesturePasswordIsSetCheckedAndSkippedAndFingerprintSwitchedOn() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        ReactToLocalManager rn = rn();
        promised(p -> rn.setGesturePasswordEnable(true, p));
        promised(p -> rn.setGesturePasswordSuccess("1478", "set", p));
        assertEquals(true, promised(rn::getGesturePasswordEnable));
        assertTrue(LockManager.couldShow());
        assertEquals(true, ((ReadableMap) promised(p -> rn.checkPassword("123456", p))).getBoolean("isOK"));
        assertEquals(false, ((ReadableMap) promised(p -> rn.checkPassword("654321", p))).getBoolean("isOK"));

        assertEquals(true, promised(rn::skipGesturePassword));
        assertEquals(false, promised(rn::getGesturePasswordEnable));
        assertFalse(LockManager.couldShow());
        assertEquals("gesturePasswordEnableChanged", lastEvent().name);

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertEquals(true, promised(p -> rn.fingerprintUnlockEnable(true, p)));
        assertEquals(true, promised(rn::isFingerprintUnlockEnable));
        assertTrue(LockManager.enabled());
    }

    @Test
    public void fingerprintUnlockIsRefusedOnADeviceWithoutFingerprints() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        Object refused = promised(p -> rn().fingerprintUnlockEnable(true, p));
        assertEquals("FINGERPRINT_NOT_SUPPORTED", ((ReadableMap) refused).getString("code"));
        assertEquals(false, promised(rn()::isFingerprintUnlockEnable));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndTheSettingsKnowOfIt() throws Exception {
        AppDriver.startToMain("wangwu", "abc123");
        waitFor(() -> "1.0.6".equals(promised(rn()::appServerVersion)), 10000);
        assertEquals(true, promised(rn()::hasNewServerVersion));
        ShadowAlertDialog.reset();
        rn().AppVersionCheck();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("最新版本：1.0.6"));
        assertTrue(shadowOf(dialog).isCancelable()); // the seed's version is not a forced update
    }

    @Test
    public void theSameVersionShowsNoDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.6";
        AppDriver.startToMain("lisi", "123456");
        rn().AppVersionCheck();
        waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(app.getString(com.talrira.im.R.string.android_auto_update_toast_no_new_update), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signOnThePadUploadsThePngAndTellsJsItsAddress() throws Exception {
        MainActivity main = AppDriver.startToMain("wangwu", "abc123");
        reactContext().getNativeModule(EventEmitterManager.class).sendJsEventToApp("signpad", null, null);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivitySignPad pad = Robolectric.buildActivity(ActivitySignPad.class, request).setup().get();
        pad.findViewById(cn.talrira.signpad.R.id.btnSave).performClick();
        assertFalse(pad.isFinishing()); // an empty pad is refused
        draw(pad.findViewById(cn.talrira.signpad.R.id.pad));
        pad.findViewById(cn.talrira.signpad.R.id.btnSave).performClick();
        shadowOf(main).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        waitFor(() -> reactContext().getEmittedEvents().toString().contains("saveSignCompletion"), 10000);
        String url = ((ReadableMap) lastEvent().data).getString("imageURL");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("image/png", connection.getContentType());
    }

    @Test
    public void aSignatureFromTheGesturePasswordScreenIsUploadedOnce() throws Exception {
        launch(com.talrira.im.ui.SplashActivity.class);
        ((com.talrira.im.ui.WelcomeActivity) follow()).onClickEnter();
        follow();
        AppDriver.login("wangwu", "abc123");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        Activity gesture = follow();
        reactContext().getNativeModule(EventEmitterManager.class).sendJsEventToApp("signpad", null, null);
        Intent request = shadowOf(gesture).getNextStartedActivityForResult().intent;
        ActivitySignPad pad = Robolectric.buildActivity(ActivitySignPad.class, request).setup().get();
        draw(pad.findViewById(cn.talrira.signpad.R.id.pad));
        pad.findViewById(cn.talrira.signpad.R.id.btnSave).performClick();
        shadowOf(gesture).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        waitFor(() -> reactContext().getEmittedEvents().toString().contains("saveSignCompletion"), 10000);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppDriver.advance(20);
        }
        int completions = 0;
        for (ReactContext.EmittedEvent event : reactContext().getEmittedEvents()) {
            completions += "saveSignCompletion".equals(event.name) ? 1 : 0;
        }
        assertEquals(1, completions);
    }

    @Test
    public void leavingThePadWithoutSavingUploadsNothing() throws Exception {
        MainActivity main = AppDriver.startToMain("lisi", "123456");
        reactContext().getNativeModule(EventEmitterManager.class).sendJsEventToApp("signpad", null, null);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivitySignPad pad = Robolectric.buildActivity(ActivitySignPad.class, request).setup().get();
        draw(pad.findViewById(cn.talrira.signpad.R.id.pad));
        pad.findViewById(cn.talrira.signpad.R.id.btnBack).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.advance(10);
        assertTrue(pad.isFinishing());
        int before = reactContext().getEmittedEvents().size();
        shadowOf(main).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        AppDriver.advance(1000);
        assertEquals(before, reactContext().getEmittedEvents().size());
    }

    @Test
    public void ssoForALoggedInUserOpensTheCallbackWithTheUsersFields() throws Exception {
        AppDriver.startToMain("zhangsan", "123456");
        AppDriver.clearStarted();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("portalsso://login?callback=" + Uri.encode("otherapp://back")));
        assertEquals(SecondActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        SecondActivity sso = Robolectric.buildActivity(SecondActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SecondActivity.class)).setup().get();
        Uri back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("otherapp", back.getScheme());
        assertEquals("10001", back.getQueryParameter("userId"));
        assertEquals("张三", back.getQueryParameter("realName"));
        assertTrue(sso.isFinishing());
    }

    @Test
    public void ssoWhenLoggedOutGoesToLogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("portalsso://login?callback=otherapp%3A%2F%2Fback"));
        Robolectric.buildActivity(SecondActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SecondActivity.class)).setup();
        Activity login = follow();
        assertTrue(login instanceof RNLoginActivity);
        assertFalse(login.getIntent().getBooleanExtra("gotoMain", true));
    }

    @Test
    public void developerScreenKeepsTheCordovaDebuggableSwitch() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        AppDriver.clearStarted();
        reactContext().getNativeModule(DevelopModule.class).show();
        Activity develop = follow();
        ((Switch) develop.findViewById(com.talrira.develop.R.id.switch_cordova_debuggable)).setChecked(true);
        assertTrue(PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", false));
        Activity again = launch(DevelopActivity.class);
        assertTrue(((Switch) again.findViewById(com.talrira.develop.R.id.switch_cordova_debuggable)).isChecked());
    }

    @Test
    public void textJumpReturnsTheNameForTheToken() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextJumpActivity.class).putExtra("token", "t-42");
        TextJumpActivity jump = Robolectric.buildActivity(TextJumpActivity.class, intent).setup().get();
        assertEquals("收到参数t-42", ((TextView) jump.findViewById(com.mivinia.call.R.id.recive)).getText().toString());
        ((EditText) jump.findViewById(com.mivinia.call.R.id.et)).setText("张三");
        jump.findViewById(com.mivinia.call.R.id.send).performClick();
        assertEquals(400, shadowOf(jump).getResultCode());
        assertEquals("张三", shadowOf(jump).getResultIntent().getStringExtra("name"));
    }

    @Test
    @Config(shadows = PuyuanOn.class)
    public void microAppsAreInstalledFromTheirPackageListedOpenedAndUninstalled() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        ReactToLocalManager rn = rn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        File notice = microAppPackage("notice");
        assertEquals(true, promised(p -> rn.installPMApp(microApp("notice", "souceFile", notice.getPath()), p)));
        JSONArray installed = new JSONArray((String) promised(rn::getPMInstalledApp));
        assertEquals("通知公告", installed.getJSONObject(0).getString("name"));
        assertEquals(1, ((ReadableArray) promised(rn::getPMInstalledAppByObject)).size());
        assertEquals(installed.toString(), promised(rn::getPMUserAllowedAppList));

        AppDriver.clearStarted();
        assertEquals(true, promised(p -> rn.openPMApp(microApp("notice", "params", "id=7"), p)));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://apps.example/notice.html?id=7", web.getStringExtra("url"));
        assertEquals("通知公告", web.getStringExtra("title"));
        // the store lists it, and choosing it opens it
        rn.openPMMarket(new PromiseImpl(null, null));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("http://apps.example/notice.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        assertEquals(true, promised(p -> rn.uninstallPMApp(microApp("notice", null, null), p)));
        assertEquals("[]", promised(rn::getPMInstalledApp));
    }

    @Test
    @Config(shadows = PuyuanOn.class)
    public void microAppsNotInstalledOrFromAnotherPackageAreRefused() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        ReactToLocalManager rn = rn();
        File notice = microAppPackage("notice");
        assertEquals("OPEN_PM_APP_FAILD", ((ReadableMap) promised(p -> rn.openPMApp(microApp("notice", "params", ""), p))).getString("code"));
        assertEquals("UNINSTALL_PM_APP_FAILD", ((ReadableMap) promised(p -> rn.uninstallPMApp(microApp("notice", null, null), p))).getString("code"));
        // a package of another app, or none at all, installs nothing
        assertEquals("INSTALL_PM_APP_FAILD", ((ReadableMap) promised(p -> rn.installPMApp(microApp("todo", "souceFile", notice.getPath()), p))).getString("code"));
        assertEquals("INSTALL_PM_APP_FAILD", ((ReadableMap) promised(p -> rn.installPMApp(microApp("todo", "souceFile", notice.getPath() + ".x"), p))).getString("code"));
        assertEquals("[]", promised(rn::getPMInstalledApp));
    }

    @Test
    public void dcloudOpensThePageOrTheAppAtItsBaseAndRefusesASourceWithoutUrl() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        DCloudWebViewManager dcloud = reactContext().getNativeModule(DCloudWebViewManager.class);
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppDriver.clearStarted();
        WritableMap source = Arguments.createMap();
        source.putString("url", "http://apps.example/todo/index.html");
        assertEquals(true, promised(p -> dcloud.openWebView(source, p)));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SDK_WebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://apps.example/todo/index.html", page.getStringExtra("url"));
        assertEquals(true, promised(p -> dcloud.openWebApp(source, p)));
        assertEquals("http://apps.example/todo/", shadowOf(app).getNextStartedActivity().getStringExtra("appBasePath"));
        assertEquals("OPEN_DCLOUD_WEB_ERROR", ((ReadableMap) promised(p -> dcloud.openWebApp(null, p))).getString("code"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installAppDownloadsThePackageAndStartsTheInstallerOrReportsAFailedDownload() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        Object[] heard = new Object[1];
        rn().installApp(System.getProperty("portal.server") + "web/file/none.apk", args -> heard[0] = args[0]);
        waitFor(() -> heard[0] != null, 10000);
        assertEquals(false, heard[0]);
        heard[0] = null;
        AppDriver.clearStarted();
        rn().installApp(System.getProperty("portal.server") + "web/file/meeting-minutes.txt", args -> heard[0] = args[0]);
        waitFor(() -> heard[0] != null, 10000);
        File file = new File("sdcard/download/meeting-minutes.txt").getAbsoluteFile();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        file.delete();
        file.getParentFile().delete();
        file.getParentFile().getParentFile().delete();
        assertEquals(true, heard[0]);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(file.getPath(), installer.getData().getPath());
    }

    @Test
    public void thePackageServesItsModulesUnderTheirJsNamesAndTheirDataReachesNative() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        AppReactPackage appPackage = new AppReactPackage();
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : appPackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        assertEquals(5, modules.size());
        assertTrue(modules.keySet().containsAll(java.util.Arrays.asList(
                "ReactToLocalManager", "EventEmitterManager", "DataAndroid", "DevelopModule", "DCloudWebView")));
        ((DataModule) modules.get("DataAndroid")).setData(1, "{\"uid\":\"10003\",\"userToken\":\"t-1\",\"did\":\"d-1\"}");
        assertEquals("d-1", promised(((ReactToLocalManager) modules.get("ReactToLocalManager"))::getDid));

        ViewManager manager = appPackage.createViewManagers(context).get(0);
        assertEquals("RNHJTextView", manager.getName());
        TextView view = (TextView) manager.createView(new ThemedReactContext(context, context));
        setProp(manager, view, "text", "签名");
        setProp(manager, view, "textColor", Color.RED);
        assertEquals("签名", view.getText().toString());
        assertEquals(Color.RED, view.getCurrentTextColor());
    }

    /** The micro-app call's data as JS passes it: the app's id and one more field. */
    private static ReadableMap microApp(String appId, String key, String value) {
        WritableMap data = Arguments.createMap();
        data.putString("appId", appId);
        if (key != null) {
            data.putString(key, value);
        }
        return data;
    }

    /** A micro-app's package file as the store takes it: the app's record. */
    private static File microAppPackage(String appId) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), appId + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"appId\":\"" + appId + "\",\"name\":\"通知公告\",\"url\":\"http://apps.example/notice.html\"}").getBytes("UTF-8"));
        }
        return file;
    }

    /** This build's flag for the micro-app store, switched on. */
    @Implements(AppUtils.class)
    public static class PuyuanOn {
        @Implementation
        public static boolean usePuyuan() {
            return true;
        }
    }

    /** What the promise got: the resolved value, or the error map of a rejection. */
    private static Object promised(Consumer<Promise> call) {
        final Object[] out = new Object[1];
        call.accept(new PromiseImpl(args -> out[0] = args[0], args -> out[0] = args[0]));
        return out[0];
    }

    private static ReactContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    private static ReactContext.EmittedEvent lastEvent() {
        List<ReactContext.EmittedEvent> events = reactContext().getEmittedEvents();
        return events.get(events.size() - 1);
    }

    /** One stroke of the finger across the pad. */
    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 30, 0));
    }

    /** The host's part for a property JS sets on the view: the setter the manager marks with its name. */
    private static void setProp(ViewManager manager, View view, String name, Object value) throws Exception {
        for (Method method : manager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(manager, view, value);
                return;
            }
        }
        throw new AssertionError("no property " + name);
    }
}
