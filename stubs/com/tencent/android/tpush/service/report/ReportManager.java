// Stand-in for the Tencent push SDK's report manager (not served by any registry): no network; reports are only logged.
package com.tencent.android.tpush.service.report;

import android.content.Context;
import android.util.Log;

/**
 * Target of the given ReportTask. The two accessors keep the names ReportTask calls; nothing is
 * sent anywhere, each report is only logged.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";

    static void access$12100(ReportManager manager, Context context, String data) {
        Log.i(TAG, "report (type 1) not sent: no push service in this build");
    }

    static void access$12200(ReportManager manager, Context context, long id) {
        Log.i(TAG, "report (type 2) not sent: no push service in this build, id=" + id);
    }
}
