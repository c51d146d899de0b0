package com.cydelix.tangmeeting.state;

import android.content.Context;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

import java.io.File;

/**
 * State of the meeting kept apart from the screens: the two phone numbers last used to join by
 * phone (kept across starts), the group state the host published, and the log folder.
 */
public class ConferenceContext {
    private static final String KEY_TEMP_PHONE = "tempPhone";
    private static final String KEY_TEMP_SECOND_PHONE = "tempSecondPhone";
    private static ConferenceContext instance;

    private String groupState;

    private ConferenceContext() {
    }

    public static synchronized ConferenceContext getInstance() {
        if (instance == null) {
            instance = new ConferenceContext();
        }
        return instance;
    }

    public String getTempPhone() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), KEY_TEMP_PHONE, "");
    }

    public void setTempPhone(String phone) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_TEMP_PHONE, phone);
    }

    public String getTempSecondPhone() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), KEY_TEMP_SECOND_PHONE, "");
    }

    public void setTempSecondPhone(String phone) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_TEMP_SECOND_PHONE, phone);
    }

    /** Customized data key 70 of the meeting. */
    public void setGroupState(String groupState) {
        this.groupState = groupState;
    }

    /**
     * The folder of the meeting logs, ending with a separator: the app's external files folder
     * (its internal one when there is no external storage) plus "tanglogs/". The engine writes in
     * its "log" sub folder.
     */
    public String getLogPath() {
        Context context = TangSdkApp.getAppContext();
        if (context == null) {
            return "";
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "tanglogs").getAbsolutePath() + File.separator;
    }
}
