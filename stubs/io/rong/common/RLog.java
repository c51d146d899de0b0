// Stand-in for the RongCloud IM SDK's log helper (io.rong.common, not served by any registry): logs through android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
