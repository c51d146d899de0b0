/*
 * Reads a string meta-data value by name from the manifest entry of the running application or of
 * a given activity.
 */
package com.talrira.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {

    public static String getApplicationMeta(Context context, String name) {
        String jsonError = "";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the entry has no meta-data bundle or no string under the name.
            // When the package lookup fails it returns an empty string, so callers can get two
            // different miss values.
            return appInfo.metaData == null ? null : appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return jsonError;
        }
    }

    public static String getActivityMeta(Activity context, String name) {
        String jsonError = "";
        PackageManager packageManager = context.getPackageManager();
        ActivityInfo appInfo = null;
        try {
            // Looks up the activity by its own component name. As above, missing meta-data gives
            // null and a failed lookup gives an empty string.
            appInfo = packageManager.getActivityInfo(context.getComponentName(), PackageManager.GET_META_DATA);
            return appInfo.metaData == null ? null : appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return jsonError;
        }
    }

}
