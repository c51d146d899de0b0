// Stand-in for the MDM SDK's device-management service (not served by any registry): no device-admin policy; plain system intents.
package com.mobile.device.manage.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.UUID;

/**
 * Keeps a per-install device token and hands app install, launch and uninstall to the system.
 * No device-admin receiver is part of this build, so activating the admin only records that the
 * app asked for it.
 */
public class MDMService {
    private static final String TAG = "MDMService";
    private static final String PREFS = "mdm_service";
    private static final String KEY_TOKEN = "device_token";

    private static MDMService instance;

    private Context appContext;
    private boolean adminActive;

    public static synchronized MDMService getInstance() {
        if (instance == null) {
            instance = new MDMService();
        }
        return instance;
    }

    private MDMService() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        getDeviceToken(appContext);
    }

    /**
     * A random token made on first use and kept in the app's preferences.
     */
    public synchronized String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public boolean isAdminActive() {
        return adminActive;
    }

    public void activeAdmin(Activity activity) {
        adminActive = true;
        Log.i(TAG, "activeAdmin: no device-admin policy in this build");
    }

    /**
     * Hands the package url to the system (browser or installer) to download and install.
     */
    public void installApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when the device has a screen lock (PIN, pattern or password) set.
     */
    public boolean checkPassword(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }

    public void launchApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new IllegalStateException("app not installed: " + packageName);
        }
        activity.startActivity(intent);
    }

    public void uninstallApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }
}
