/*
 * Compares the app's hard-coded version with the latest version reported by the update API.
 * loadAndSaveAppVersionNameOnline sends the local version and caches the server's answer in
 * preferences under app_server_version. hasNewServerVersion later reads only that cache, with no
 * network call.
 */
package com.talrira.im.utils;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.CheckAppUpdateResponse;
import com.talrira.im.api.base.BaseModelCallback;

import okhttp3.Call;
import okhttp3.Response;

public class AppVersionUtils {

    public static String appVersion() {
        return "1.0.5";
    }

    public static String appServerVersion() {
        return PreferenceHelper.getString("app_server_version", null);
    }

    public static boolean hasNewServerVersion() {
        // False until a server version has been saved. After that any difference counts, not only
        // a higher version: a stored "1.0.4" against "1.0.5" also gives true.
        return appServerVersion() != null && (!appVersion().equals(appServerVersion()));
    }

    public static void loadAndSaveAppVersionNameOnline() {
        String version = appVersion();
        APIUtils.getInstance().checkAppUpdate(version, new BaseModelCallback<CheckAppUpdateResponse>(CheckAppUpdateResponse.class) {
            @Override
            public void onSuccess(CheckAppUpdateResponse checkAppUpdateResponse, Call call, Response response) {
                super.onSuccess(checkAppUpdateResponse, call, response);
                CheckAppUpdateResponse.CheckAppUpdateData data = checkAppUpdateResponse.getData();
                if (data != null) {
                    String appServerVersion = data.getVersion();
                    PreferenceHelper.putString("app_server_version", appServerVersion);
                } else {
                    // A reply without data removes the cached value, so hasNewServerVersion
                    // returns false again.
                    PreferenceHelper.removePre("app_server_version");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
}
