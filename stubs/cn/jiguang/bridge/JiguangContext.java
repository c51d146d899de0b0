// Stand-in for the JPush bridge entry point (not served by any registry): no push service; the alias is only kept locally.
package cn.jiguang.bridge;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Holds the application and the behaviour listener. There is no push connection here, so a
 * notification reaches the listener only when someone opens one through openNotification; the
 * alias calls only store or clear the alias in the app's own preferences.
 */
public class JiguangContext {
    private static final String TAG = "JiguangContext";
    private static final String PREFS = "jiguang_bridge";
    private static final String KEY_ALIAS = "alias";

    private static Application application;
    private static IJiguangBehaviorListener listener;

    public static void init(Application app, IJiguangBehaviorListener behaviorListener) {
        application = app;
        listener = behaviorListener;
        Log.i(TAG, "init: push bridge stand-in, no push connection");
    }

    /**
     * The bridge's part when the user opens a push notification: its target action and extra go
     * to the app's listener.
     */
    public static void openNotification(Context context, String targetAction, String extra) {
        if (listener != null) {
            listener.openApp(context, targetAction, extra);
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        Log.i(TAG, "setAlias sequence=" + sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        Log.i(TAG, "deleteAlias sequence=" + sequence);
    }

    public static String getAlias(Context context, int sequence) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context.getApplicationContext() : application;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
