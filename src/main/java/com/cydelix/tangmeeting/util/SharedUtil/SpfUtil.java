package com.cydelix.tangmeeting.util.SharedUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.reference.google.gson.Gson;
import com.cydelix.reference.google.gson.JsonSyntaxException;

/**
 * Keeps the information of the current meeting (as JSON) for later screens, such as dial-in and
 * invitations.
 */
public class SpfUtil {
    private static final String FILE_NAME = "gnet_meeting_info";
    private static final String KEY_MEETING_INFO = "meetingInfo";
    private static SpfUtil instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private SpfUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpfUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpfUtil(context);
        }
        return instance;
    }

    public void setMeetingInfoData(MeetingInfoResp resp) {
        prefs.edit().putString(KEY_MEETING_INFO, resp == null ? null : gson.toJson(resp)).apply();
    }

    /** null when nothing was stored. */
    public MeetingInfoResp getMeetingInfoData() {
        String json = prefs.getString(KEY_MEETING_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, MeetingInfoResp.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
