/*
 * Holds a single process-wide instance that starts MDMService, then sets up the device-management
 * database and installs MyLongKeepServiceDelegate as the long-keep service delegate. init must run
 * before instance, which throws otherwise.
 */
package com.talrira.mdm;

import android.content.Context;
import android.util.Log;

import com.mobile.deivce.manage.DataBaseManage;
import com.mobile.deivce.manage.LongKeepServiceDelegate;
import com.mobile.device.manage.core.MDMService;

public class MDMApplication {

    private Context currentContext = null;

    private static MDMApplication application = null;

    public static void init(Context context) {
        // Calling init again replaces the instance and repeats every step.
        application = new MDMApplication(context);
        application.onCreate();
        //Data base init
        DataBaseManage.init(context);
        //LongKeepService init
        LongKeepServiceDelegate.instance = new MyLongKeepServiceDelegate();
    }

    public static MDMApplication instance() throws Exception {
        if (application == null) {
            throw new Exception("MDMApplication not init yet");
        }
        return application;
    }

    private MDMApplication(Context context) {
        currentContext = context;
    }

    public void onCreate() {
        try {
            // An init failure is only logged; the device token is still read and logged
            // afterwards.
            MDMService.getInstance().init(currentContext);
        } catch (Throwable t) {
            Log.e("MDMApplication", "MDM Service init error" + t.getMessage(), t);
        }
        String  deviceToken=MDMService.getInstance().getDeviceToken(currentContext);
        Log.i("MDMApplication","deviceToken:"+deviceToken);
    }
}
