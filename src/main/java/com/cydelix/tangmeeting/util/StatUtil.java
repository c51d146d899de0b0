package com.cydelix.tangmeeting.util;

import android.app.Activity;

import com.cydelix.net.utils.LogUtil;

/**
 * Usage statistics of the meeting, written to the log: how joining a meeting ended and how long it
 * took, phone call results, and how long each screen was shown. Result "00000" is success; the
 * RS_* codes are the failures.
 */
public class StatUtil {
    private static final String TAG = "StatUtil";

    public static final String RS_JOINCONF_FAIL_NETWORKCONNECTFAILED = "15001";
    public static final String RS_JOINCONF_FAIL_NETWORKAUTHFAILED = "15002";
    public static final String RS_JOINCONF_FAIL_GETCONFINFOFAILED = "15003";
    public static final String RS_JOINCONF_FAIL_GETUSERINFOFAILED = "15004";
    public static final String RS_JOINCONF_CANCEL = "15005";
    public static final String RS_JOINCONF_FAIL_TIMEOUT = "15006";
    public static final String RS_JOINCONF_FAIL_NOAUDIOPERM = "15007";

    private static long enterBegin = -1;
    private static boolean joinEnded = true;
    private static long resumeTime = -1;

    /** Joining started; the first trackEnterMeetingEventEnd / trackJoinMeetingEventEnd after it count. */
    public static synchronized void trackEnterMeetingEventBegin() {
        enterBegin = System.currentTimeMillis();
        joinEnded = false;
        LogUtil.i(TAG, "enter meeting begin");
    }

    public static synchronized void trackEnterMeetingEventEnd(String result) {
        if (enterBegin < 0) {
            return;
        }
        LogUtil.i(TAG, "enter meeting end, result " + result + ", " + (System.currentTimeMillis() - enterBegin) + " ms");
        enterBegin = -1;
    }

    public static synchronized void trackJoinMeetingEventEnd(String result) {
        if (joinEnded) {
            return;
        }
        joinEnded = true;
        LogUtil.i(TAG, "join meeting result " + result);
    }

    public static void trackPSTNCallEvent(String result) {
        LogUtil.i(TAG, "pstn call result " + result);
    }

    public static synchronized void onResume(Activity activity) {
        resumeTime = System.currentTimeMillis();
        LogUtil.i(TAG, "page start " + activity.getClass().getSimpleName());
    }

    public static synchronized void onPause(Activity activity) {
        long shown = resumeTime < 0 ? 0 : System.currentTimeMillis() - resumeTime;
        resumeTime = -1;
        LogUtil.i(TAG, "page end " + activity.getClass().getSimpleName() + ", " + shown + " ms");
    }
}
