package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The microphone permission of the meeting. The request uses code 11, which MeetingActivity
 * answers by starting VoIP or showing the missing-permission dialog.
 */
public class PermissionsChecker {
    public static final int REQUEST_RECORD_AUDIO = 11;
    private static final String KEY_ASKED = "recordAudioPermAsked";

    public static boolean hasRecordAudioPerm(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * GRANTED when held. Otherwise DENIED when the user refused it for good (asked before, and the
     * system would no longer show the question) or when request is false; else the question is
     * shown and REQUEST returned.
     */
    public static PermState checkRecordAudioRecPerm(Activity activity, boolean request) {
        if (hasRecordAudioPerm(activity)) {
            return PermState.GRANTED;
        }
        if (!request) {
            return PermState.DENIED;
        }
        boolean asked = (Boolean) SharedUtils.get(activity, KEY_ASKED, false);
        if (asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            return PermState.DENIED;
        }
        SharedUtils.put(activity, KEY_ASKED, true);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        return PermState.REQUEST;
    }
}
