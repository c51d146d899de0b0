/*
 * A lifecycle hook that checks on each resume whether the device-management admin is active and,
 * if not, asks MDMService to activate it with the resumed activity. The other callbacks do
 * nothing.
 */
package com.talrira.mdm;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.talrira.cycle.IActivityCycle;
import com.mobile.device.manage.core.MDMService;

public class MDMActivity implements IActivityCycle {
    private Activity activity;

    public MDMActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Activity mainActivity, Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    @Override
    public void onResume(Activity context) {
        if (!MDMService.getInstance().isAdminActive()) {
            try {
                MDMService.getInstance().activeAdmin(context);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MDMActivity", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onEvent(Object event) {

    }
}
