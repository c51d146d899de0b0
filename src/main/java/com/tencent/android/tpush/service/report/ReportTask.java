/*
 * Runnable that performs one report action on the given ReportManager, chosen by a numeric type,
 * so the work can run on whatever executor or thread receives it.
 */
package com.tencent.android.tpush.service.report;

import android.content.Context;

import com.tencent.android.tpush.log.PushLog;

class ReportTask implements Runnable {
    final ReportManager manager;

    Context context;
    int reportType;

    public ReportTask(ReportManager manager, Context context, int reportType) {
        this.manager = manager;

        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        // Type 1 passes null and type 2 passes -1L to different ReportManager methods; other types
        // only log an error.
        switch (this.reportType) {
            case 1:
                ReportManager.access$12100(this.manager, this.context, null);

                break;
            case 2:
                ReportManager.access$12200(this.manager, this.context, -1L);

                break;
            default:
                PushLog.error("MessageManager", "unknown report type");
        }
    }
}
