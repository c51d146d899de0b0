package com.talrira.im;

import android.app.Activity;

import com.talrira.im.ui.SplashActivity;
import com.talrira.im.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.rn;
import static com.talrira.im.AppDriver.screen;
import static com.talrira.im.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the launcher under Robolectric against the server stand-in, printing each
 * screen it reaches. The login and gesture screens are React Native components; with no JS engine here,
 * their part is played as their host would: the account (-Dstart.user, -Dstart.password) goes to the
 * portal's m/auth and the answer to ReactToLocalManager.loginSuccess; the gesture setup is skipped.
 */
@RunWith(PortalTestRunner.class)
public class StartApp {

    private Activity current;

    @Test
    public void start() throws Exception {
        show(AppDriver.launch(SplashActivity.class));
        show(follow());
        if (current instanceof WelcomeActivity) {
            ((WelcomeActivity) current).onClickEnter();
            show(follow());
        }
        AppDriver.login(System.getProperty("start.user", "zhangsan"), System.getProperty("start.password", "123456"));
        waitFor(() -> shadowOf(current.getApplication()).peekNextStartedActivity() != null, 15000);
        show(follow());
        if (!(current instanceof com.talrira.im.ui.home.MainActivity)) {
            rn().skipGesturePassword(new com.facebook.react.bridge.PromiseImpl(null, null));
            AppDriver.advance(100);
            show(follow());
        }
    }

    private void show(Activity activity) {
        current = activity;
        System.out.println("=== " + screen(activity));
    }
}
