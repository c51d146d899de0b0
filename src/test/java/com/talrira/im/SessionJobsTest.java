package com.talrira.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.mivinia.call.fragment.AddressListFragment;
import com.mivinia.call.util.PreferenceUtil;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.LoadingActivity;
import com.talrira.im.ui.SplashActivity;
import com.talrira.im.ui.WelcomeActivity;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.LockActivity;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.ui.login.RNLoginActivity;
import com.talrira.im.ui.rong.manager.MyConnectionStatusListener;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.mdm.LBSStrategyUtil;
import com.talrira.mdm.MDMMainActivity;
import com.talrira.vpn.VPNManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.talrira.im.AppDriver.advance;
import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.launch;
import static com.talrira.im.AppDriver.rn;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session and shell jobs: splash, welcome, login, main tabs, idle lock, logout and kicked-offline. */
@RunWith(PortalTestRunner.class)
public class SessionJobsTest {

    @org.junit.After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void firstRunShowsTheWelcomePagesThenLogin() {
        launch(SplashActivity.class);
        WelcomeActivity welcome = (WelcomeActivity) follow();
        android.view.ViewGroup pages = (android.view.ViewGroup) welcome.findViewById(com.talrira.im.R.id.viewpager);
        pages.getChildAt(pages.getChildCount() - 1).findViewById(com.talrira.im.R.id.enter).performClick();
        assertTrue(follow() instanceof RNLoginActivity);
        assertFalse(PreferenceHelper.getBoolean("show_welcome", true));
    }

    @Test
    public void splashShowsTheServersStartupImageAndSkipGoesToLogin() {
        AppUtils.recordVersion();
        PreferenceHelper.putBoolean("show_welcome", false);
        launch(SplashActivity.class);
        LoadingActivity loading = (LoadingActivity) follow();
        ImageView image = (ImageView) loading.findViewById(com.talrira.im.R.id.imageView2);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 10000);
        assertTrue(PreferenceUtil.getLong("startup_image_token_key") > 0);
        loading.findViewById(com.talrira.im.R.id.button_skip).performClick();
        Activity next = follow();
        assertTrue(String.valueOf(next), next instanceof RNLoginActivity);
    }

    @Test
    public void splashEntersByItselfAfterTheAdTime() {
        AppUtils.recordVersion();
        PreferenceHelper.putBoolean("show_welcome", false);
        launch(SplashActivity.class);
        follow();
        advance(AppUtils.getAdvImgShowDuration() + 5000);
        assertTrue(follow() instanceof RNLoginActivity);
    }

    @Test
    public void leavingTheSplashWithBackOpensNoScreenLater() {
        AppUtils.recordVersion();
        PreferenceHelper.putBoolean("show_welcome", false);
        launch(SplashActivity.class);
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ImageView image = (ImageView) splash.get().findViewById(com.talrira.im.R.id.imageView2);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 10000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        advance(AppUtils.getAdvImgShowDuration() + 5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginSavesTheSessionConnectsImAndAsksForAGesturePassword() throws Exception {
        launch(SplashActivity.class);
        ((WelcomeActivity) follow()).onClickEnter();
        follow();
        AppDriver.clearStarted();
        AppDriver.login("zhangsan", "123456");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        assertTrue(follow() instanceof SetGesturePwdActivity);
        assertTrue(AppUtils.isLogged());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
        rn().setGesturePasswordSuccess("1478", "set", new PromiseImpl(null, null));
        assertTrue(follow() instanceof MainActivity);
        assertTrue(LockManager.hasGesturePassword());
    }

    @Test
    public void wrongPasswordIsRefused() {
        launch(SplashActivity.class);
        ((WelcomeActivity) follow()).onClickEnter();
        follow();
        try {
            AppDriver.login("zhangsan", "bad");
            throw new AssertionError("login accepted");
        } catch (Exception refused) {
            assertFalse(AppUtils.isLogged());
        }
    }

    @Test
    public void mainScreenShowsItsTabsAndSwitchesOnRequest() throws Exception {
        MainActivity main = AppDriver.startToMain("lisi", "123456");
        LinearLayout bar = (LinearLayout) main.findViewById(com.talrira.im.R.id.main_tab_bar);
        assertEquals("消息", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("我", ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString());
        EventBus.getDefault().post(new EventManager.OnChangeMainTab(1));
        advance(10);
        assertTrue(main.getSupportFragmentManager().findFragmentById(com.talrira.im.R.id.main_tab_content) instanceof AddressListFragment);
    }

    @Test
    public void idleLockShowsAfterTheLockTimeAndUnlocksWithTheGesture() throws Exception {
        MainActivity main = AppDriver.startToMain("wangwu", "abc123");
        rn().setGesturePasswordEnable(true, new PromiseImpl(null, null));
        rn().setGesturePasswordSuccess("2589", "set", new PromiseImpl(null, null));
        AppDriver.clearStarted();
        PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis() - 200 * 1000L);
        LockManager.getInstance().onResume(main);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis() - 301 * 1000L);
        LockManager.getInstance().onResume(main);
        Activity lock = follow();
        assertTrue(lock instanceof LockActivity);
        // the lock component compares the drawn gesture with the stored one, then reports the unlock
        final String[] stored = new String[1];
        rn().hasGsp(new Callback() {
            @Override
            public void invoke(Object... args) {
                stored[0] = (String) args[1];
            }
        });
        assertEquals("2589", stored[0]);
        rn().unlocked();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void logoutGoesBackToLogin() throws Exception {
        MainActivity main = AppDriver.startToMain("lisi", "123456");
        rn().logout(false);
        assertTrue(main.isFinishing());
        assertTrue(follow() instanceof RNLoginActivity);
        assertFalse(AppUtils.isLogged());
    }

    @Test
    public void logoutAndClearForgetsTheGesturePassword() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        rn().setGesturePasswordSuccess("3698", "set", new PromiseImpl(null, null));
        String stored = AppUtils.getCurrentUserInfo().getId() + "_gesture_pwd";
        assertEquals("3698", PreferenceHelper.getString(stored, null));
        rn().logoutAndClear();
        advance(10);
        assertTrue(follow() instanceof RNLoginActivity);
        assertEquals(null, PreferenceHelper.getString(stored, null));
    }

    @Test
    public void theBadgeShowsTheUnreadCountUntilTheChatIsReadOrTheUserLogsOut() throws Exception {
        AppDriver.badgeLauncher();
        AppDriver.startToMain("lisi", "123456");
        RongIM.getInstance().sendMessage(Message.obtain("im10001", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("明天的会改到十点")), null, null, null);
        rn().logout(false);
        advance(10);
        follow();
        AppDriver.clearStarted();
        AppDriver.login("zhangsan", "123456");
        MainActivity main = AppDriver.toMain();
        advance(10);
        assertEquals(1, PreferenceHelper.getInt("rong_umread_message_count", 0));
        assertEquals(1, AppDriver.lastBadge());
        rn().logout(false);
        advance(10);
        assertEquals(0, AppDriver.lastBadge());
        assertEquals(-1, PreferenceHelper.getInt("rong_umread_message_count", -1));

        follow();
        AppDriver.clearStarted();
        AppDriver.login("zhangsan", "123456");
        main = AppDriver.toMain();
        advance(10);
        assertEquals(1, AppDriver.lastBadge());
        RongIM.getInstance().startPrivateChat(main, "im10002", "李四");
        follow();
        advance(10);
        assertEquals(0, AppDriver.lastBadge());
        assertEquals(-1, PreferenceHelper.getInt("rong_umread_message_count", -1));
    }

    @Test
    public void kickedOfflineGoesBackToLogin() throws Exception {
        MainActivity main = AppDriver.startToMain("zhangsan", "123456");
        new MyConnectionStatusListener().onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        advance(10);
        assertTrue(main.isFinishing());
        assertTrue(follow() instanceof RNLoginActivity);
        assertFalse(AppUtils.isLogged());
    }

    @Test
    public void aLoggedInUserGoesFromTheSplashToMainBehindTheGestureLock() throws Exception {
        AppDriver.startToMain("lisi", "123456");
        rn().setGesturePasswordEnable(true, new PromiseImpl(null, null));
        rn().setGesturePasswordSuccess("3698", "set", new PromiseImpl(null, null));
        AppDriver.clearStarted();
        launch(SplashActivity.class);
        follow();
        advance(AppUtils.getAdvImgShowDuration() + 5000);
        MainActivity main = (MainActivity) follow();
        assertEquals(1, main.getIntent().getIntExtra("uifrom", 0));
        assertTrue(follow() instanceof LockActivity);
    }

    /** The Beijingjiaoguan flavour, chosen by the build type: this shadow turns it on. */
    @Implements(AppUtils.class)
    public static class BeijingjiaoguanFlavour {
        @Implementation
        public static boolean isBeijingjiaoguan() {
            return true;
        }
    }

    @Test
    @Config(shadows = BeijingjiaoguanFlavour.class, instrumentedPackages = "com.talrira.im.utils")
    public void theFlavoursMainScreenRunsTheLocationAndVpnCycles() throws Exception {
        AppDriver.startToMain("wangwu", "abc123");
        // the location cycle fetches the MDM strategy, the VPN cycle starts the security client's service
        waitFor(() -> "gps".equals(PreferenceUtil.getString(LBSStrategyUtil.LBS_STRATEGY)), 10000);
        waitFor(() -> VPNManager.instance().isStarted(), 10000);
    }

    @Test
    @Config(shadows = BeijingjiaoguanFlavour.class, instrumentedPackages = "com.talrira.im.utils")
    public void theMdmDemoLogsInListsAndInstallsAppsAndUpdatesFromTheMdmServer() {
        MDMMainActivity demo = launch(MDMMainActivity.class);
        EditText password = demo.findViewById(R.id.et_password);
        ((EditText) demo.findViewById(R.id.et_account)).setText("wangwu");
        password.setText("123456");
        Button login = demo.findViewById(R.id.bt_login);
        login.performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(login.isEnabled());
        password.setText("abc123");
        login.performClick();
        waitFor(() -> !login.isEnabled(), 10000);
        assertEquals("已登陆", login.getText().toString());

        demo.findViewById(R.id.bt_app_list).performClick();
        TextView list = demo.findViewById(R.id.tv_applist_result);
        waitFor(() -> list.getText().toString().contains("com.mobile.deivce.manage.app.work"), 10000);
        assertTrue(list.getText().toString().contains("-应用名称:移动办公 -应用版本:2.1.0 -应用包名:com.mobile.deivce.manage.app.office"));
        demo.findViewById(R.id.bt_app_first).performClick();
        String packages = System.getProperty("portal.server") + "mdm/MDM-Server/package/";
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(packages + "com.mobile.deivce.manage.app.office-2.1.0.apk", install.getDataString());

        demo.findViewById(R.id.bt_app_update).performClick();
        waitFor(() -> "自动更新最新版本：1.0.6".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(packages + "com.talrira.im-1.0.6.apk", update.getDataString());
    }

    @Test
    public void apiUrlsTakeTheAppPathWhenThereIsOne() {
        assertEquals(AppUtils.BASE_API_URL + "m/auth", AppUtils.getApiUrl("m/auth", null));
        assertEquals(AppUtils.BASE_API_URL + "corp/m/auth", AppUtils.getApiUrl("m/auth", "corp"));
        assertEquals("http://other/x", AppUtils.getApiUrl("http://other/x", "corp"));
        assertEquals("", AppUtils.getApiUrl("", "corp"));
    }
}
