/*
 * Process-wide list of activities kept in insertion order and reached through a lazily created
 * single instance; the current activity is the last one added that has not been removed.
 */
package com.talrira.im.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MyActivityManager {

    private static MyActivityManager mInstance;
    private List<Activity> mActivities = new ArrayList<>();

    public static MyActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new MyActivityManager();
        }
        return mInstance;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    @Nullable
    public Activity getCurrentActivity() {
        // An empty list gives null; for example, add A, add B, then remove B, and A is returned.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }
}
