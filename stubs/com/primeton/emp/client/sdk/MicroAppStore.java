// Stand-in for the Primeton EMP client SDK's micro-app store (not served by any registry): keeps on the device the micro-apps installed from their package files.
package com.primeton.emp.client.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A package file holds the micro-app's record as JSON: its "appId", its "name" and the "url" of its page.
 * Installed records are kept in the store's preferences and listed as a JSON array. Starting an app hands
 * its page (the params appended as the query) and its name to the page opener given to the store; opening
 * the store lists the installed apps in a dialog, and choosing one starts it. There is no store server, so
 * every app installed on the device is open to the user.
 */
public class MicroAppStore {

    /** Shows a micro-app's page in the host app. */
    public interface PageOpener {
        void openPage(Context context, String url, String title);
    }

    private static final String APPS = "apps";

    private final SharedPreferences prefs;
    private final PageOpener opener;

    public MicroAppStore(Context context, PageOpener opener) {
        prefs = context.getSharedPreferences("emp_micro_apps", Context.MODE_PRIVATE);
        this.opener = opener;
    }

    public void openStore(final Activity activity) {
        final JSONArray apps = apps();
        String[] names = new String[apps.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.optJSONObject(i).optString("name");
        }
        new AlertDialog.Builder(activity).setTitle("应用市场").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startApp(activity, apps.optJSONObject(which).optString("appId"), null);
            }
        }).show();
    }

    /** The installed apps' records, a JSON array. */
    public String getLocalAppList() {
        return apps().toString();
    }

    public void getUserAppList(String user, AppListCallBack callBack) {
        callBack.callBack(getLocalAppList());
    }

    /** Installs the app from its package file; false when the file cannot be read or holds another app. */
    public boolean install(String appId, String sourceFile) {
        JSONObject app;
        try (InputStream in = new FileInputStream(sourceFile)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            app = new JSONObject(content.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return false;
        }
        if (!app.optString("appId").equals(appId)) {
            return false;
        }
        JSONArray apps = without(appId);
        apps.put(app);
        save(apps);
        return true;
    }

    /** Opens the installed app's page; false when the app is not installed. */
    public boolean startApp(Context context, String appId, String params) {
        JSONObject app = find(appId);
        if (app == null) {
            return false;
        }
        String url = app.optString("url");
        if (!TextUtils.isEmpty(params)) {
            url += (url.contains("?") ? "&" : "?") + params;
        }
        opener.openPage(context, url, app.optString("name"));
        return true;
    }

    /** Removes the installed app; false when it is not installed. */
    public boolean uninstall(String appId) {
        if (find(appId) == null) {
            return false;
        }
        save(without(appId));
        return true;
    }

    private JSONObject find(String appId) {
        JSONArray apps = apps();
        for (int i = 0; i < apps.length(); i++) {
            if (apps.optJSONObject(i).optString("appId").equals(appId)) {
                return apps.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray without(String appId) {
        JSONArray apps = apps();
        JSONArray others = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            if (!apps.optJSONObject(i).optString("appId").equals(appId)) {
                others.put(apps.optJSONObject(i));
            }
        }
        return others;
    }

    private JSONArray apps() {
        try {
            return new JSONArray(prefs.getString(APPS, "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(JSONArray apps) {
        prefs.edit().putString(APPS, apps.toString()).apply();
    }
}
