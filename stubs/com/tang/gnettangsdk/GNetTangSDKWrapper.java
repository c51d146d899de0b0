// Stand-in for the native Tang conferencing engine (not served by any registry): engine entry point.
package com.tang.gnettangsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the engine. Everything runs in memory; no native code, no network.
 * Conference events (joined, left, users, property changes) are posted to the main looper, in
 * the order they happen; session creation and closing are reported synchronously, from inside
 * createSession / closeSession.
 */
public class GNetTangSDKWrapper {
    private static Context s_context = null;
    private static IGNetTangService s_service = null;
    private static Handler s_handler = null;

    public static void init(Context context) {
        synchronized (GNetTangSDKWrapper.class) {
            if (context != null) {
                Context app = context.getApplicationContext();
                s_context = app != null ? app : context;
            }
        }
        GNetTangLogger.info("GNetTangSDKWrapper.init");
    }

    public static synchronized IGNetTangService getGNetTangService() {
        if (s_service == null) {
            s_service = new IGNetTangService();
        }
        return s_service;
    }

    static synchronized Context getContext() {
        return s_context;
    }

    /** Runs r later on the main thread; runs it at once where there is no main looper. */
    static void post(Runnable r) {
        Handler handler;
        synchronized (GNetTangSDKWrapper.class) {
            if (s_handler == null) {
                Looper main = Looper.getMainLooper();
                if (main != null) {
                    s_handler = new Handler(main);
                }
            }
            handler = s_handler;
        }
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
