package com.talrira.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.BundleJSONConverter;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.lzy.okgo.OkGo;
import com.talrira.im.rn.module.ReactToLocalManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way its host and its user would: starts activities, follows the screens they open,
 * lets time pass, and plays the part of the React Native login component (no JS engine here).
 */
public final class AppDriver {

    private AppDriver() {
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    private static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * Ends the screens a test opened (they leave the event bus) and the session the app keeps in static
     * fields, once the app's network calls are over, so that the next test of the class starts as a fresh run.
     */
    public static void reset() {
        // answers still on their way (the login screen's update check) are not to reach the next test
        waitFor(() -> ((ThreadPoolExecutor) OkGo.getInstance().getOkHttpClient().dispatcher().executorService()).getActiveCount() == 0, 10000);
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished screens may refuse a second pause
            }
        }
        screens.clear();
        com.talrira.im.utils.AppUtils.logout();
    }

    /** The screen the app started last, created and resumed; null when it started none. */
    public static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() == null) {
            // an implicit intent (e.g. a rong://<package>/conversation/... link): the screen the manifest resolves it to
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the screens started so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the condition holds, letting the main looper's clock run along with real time (network answers). */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * From the launcher to the main screen: the welcome pages on a first run (the start-up picture on a
     * later one), login with the account, the gesture-password setup skipped.
     */
    public static com.talrira.im.ui.home.MainActivity startToMain(String account, String password) throws Exception {
        launch(com.talrira.im.ui.SplashActivity.class);
        Activity screen = follow();
        if (screen instanceof com.talrira.im.ui.WelcomeActivity) {
            ((com.talrira.im.ui.WelcomeActivity) screen).onClickEnter();
            screen = follow();
        } else if (screen instanceof com.talrira.im.ui.LoadingActivity) {
            advance(com.talrira.im.utils.AppUtils.getAdvImgShowDuration() + 5000);
            screen = follow();
        }
        login(account, password);
        return toMain();
    }

    /** After a login: the screen it opens, the gesture-password setup skipped, up to the main screen. */
    public static com.talrira.im.ui.home.MainActivity toMain() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        Activity screen = follow();
        if (screen instanceof com.talrira.im.ui.lock.SetGesturePwdActivity) {
            rn().skipGesturePassword(new PromiseImpl(null, null));
            advance(100);
            screen = follow();
        }
        return (com.talrira.im.ui.home.MainActivity) screen;
    }

    /** Installs a launcher that takes badge counts (ShortcutBadger's broadcast). */
    public static void badgeLauncher() {
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "fr.neamar.kiss";
        launcher.activityInfo.name = "fr.neamar.kiss.BadgeReceiver";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }

    /** The count of the launcher badge last set, -1 when none was. */
    public static int lastBadge() {
        int count = -1;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.hasExtra("badge_count")) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    /** The visible texts of a screen, one view a line, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /**
     * The login component's part: it posts the account to the portal's m/auth and hands the answer to
     * ReactToLocalManager.loginSuccess, as the JS side does.
     */
    public static void login(String account, String password) throws Exception {
        String answer = post(System.getProperty("portal.server") + "interface/m/auth",
                "j_username=" + URLEncoder.encode(account, "UTF-8") + "&j_password=" + URLEncoder.encode(password, "UTF-8"));
        JSONObject json = new JSONObject(answer);
        if (!"SUCCESS".equals(json.getJSONObject("info").getString("status"))) {
            throw new IllegalStateException(answer);
        }
        rn().loginSuccess(Arguments.fromBundle(BundleJSONConverter.convertToBundle(json)), new PromiseImpl(null, null));
    }

    /** The app's native module as the JS side reaches it, from the React context that a screen started. */
    public static ReactToLocalManager rn() {
        ReactContext reactContext = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        return reactContext.getNativeModule(ReactToLocalManager.class);
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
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
}
