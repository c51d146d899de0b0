package com.talrira.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talrira.im.ui.login.RNLoginActivity;

/**
 * 登录入口：打开 React Native 登录界面（LoginModule）。
 */
public class LoginActivity {

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * @param forceFirstLogin 传给 LoginModule 的 forceFirstLogin
     */
    public static void start(Context context, boolean forceFirstLogin) {
        context.startActivity(intent(context, forceFirstLogin, true));
    }

    /**
     * @param gotoMain 登录成功后是否进入主界面；为 false 时登录后回到调用者
     */
    public static void start(Activity activity, boolean forceFirstLogin, boolean gotoMain) {
        activity.startActivity(intent(activity, forceFirstLogin, gotoMain));
    }

    private static Intent intent(Context context, boolean forceFirstLogin, boolean gotoMain) {
        Intent intent = new Intent(context, RNLoginActivity.class);
        intent.putExtra("force_first_login", forceFirstLogin);
        intent.putExtra("gotoMain", gotoMain);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
