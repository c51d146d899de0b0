package com.cydelix;

import android.content.Context;
import android.os.PowerManager;

import com.cydelix.db.DbManager;
import com.cydelix.tangmeeting.bean.CmdlineBean;

/**
 * Global state of the meeting SDK: the application context, its database, and the command line of
 * the conference being joined. init must run before anything else of the SDK.
 */
public class TangSdkApp {
    private static Context sAppContext;
    private static DbManager sDbManager;
    private static CmdlineBean sCmdLine;
    /** whether the meeting warns when it runs over the cellular network */
    private static final boolean SHOW_NETWORK_TIP = true;
    private static PowerManager.WakeLock sScreenLock;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static synchronized DbManager getDbManager() {
        if (sDbManager == null) {
            sDbManager = new DbManager(sAppContext);
        }
        return sDbManager;
    }

    /**
     * The command line of the current conference, or null before a join.
     */
    public static CmdlineBean getmCmdLine() {
        return sCmdLine;
    }

    public static void setmCmdLine(CmdlineBean cmdLine) {
        sCmdLine = cmdLine;
    }

    public static boolean isShowNetworkTip() {
        return SHOW_NETWORK_TIP;
    }

    /**
     * Keeps the screen on while the user shares the desktop (the meeting screen is then in the
     * background, so its window flag does not help); false lets it go off again.
     */
    public static synchronized void enableKeepScreenOn(boolean enable) {
        if (enable) {
            if (sScreenLock == null) {
                PowerManager pm = (PowerManager) sAppContext.getSystemService(Context.POWER_SERVICE);
                sScreenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TangSdk:keepScreenOn");
                sScreenLock.setReferenceCounted(false);
            }
            sScreenLock.acquire();
        } else if (sScreenLock != null && sScreenLock.isHeld()) {
            sScreenLock.release();
        }
    }
}
