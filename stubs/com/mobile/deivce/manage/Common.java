// Stand-in for the MDM SDK's shared helpers (not served by any registry): one Volley request queue for the app.
package com.mobile.deivce.manage;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Common {
    private static Context appContext;
    private static RequestQueue requestQueue;

    static synchronized void attach(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The queue is created on first use from the context given to DataBaseManage.init.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            if (appContext == null) {
                throw new IllegalStateException("MDM not initialised: call DataBaseManage.init first");
            }
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }
}
