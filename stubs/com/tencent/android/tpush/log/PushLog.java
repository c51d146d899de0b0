// Stand-in for the Tencent push SDK's logger (not served by any registry): writes to android.util.Log.
package com.tencent.android.tpush.log;

import android.util.Log;

public class PushLog {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
