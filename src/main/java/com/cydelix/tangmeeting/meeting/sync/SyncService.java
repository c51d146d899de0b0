/*
 * Keeps the meeting's sync and monitor state in one lazily created process-wide instance, and
 * exchanges sync messages through MainBusiness customized-data entries. init seeds the sync and
 * monitor flags from stored data, and the onSync and onMonitor callbacks then switch them.
 * onSyncChanged parses an incoming JSON message into the current layout, the media list and the
 * current media, then reports the video user ids to a SyncCallback. sendSyncMessage goes the other
 * way: it builds a SyncMedia from the local view and writes it out as Gson JSON. The getters hand
 * out the live fields, so callers see later updates.
 */
package com.cydelix.tangmeeting.meeting.sync;

import android.text.TextUtils;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService {

    /**
     * volatile so that the double-checked creation in get publishes a fully built instance to
     * other threads.
     */
    private static volatile SyncService instance;

    public static final int LAYOUT_EQUAL = 1;
    public static final int LAYOUT_LIST = 2;

    /**
     * Holds whatever layout number the last message carried; onSyncChanged does not check it
     * against the two constants.
     */
    private int currentLayout = LAYOUT_EQUAL;
    private SyncMediaData currentSyncMedia;
    private List<SyncMediaData> syncMediaList;
    private List<Long> videoWhiteList;
    private boolean isVideoForceOpen;
    private boolean isSyncOn;
    private boolean isMonitorOn;

    private SyncService() {
        syncMediaList = new ArrayList<>();
        videoWhiteList = new ArrayList<>();
        isVideoForceOpen = false;
        isSyncOn = false;
        isMonitorOn = false;
    }

    /**
     * Creates the instance on first use. The outer null check skips locking once the instance
     * exists, and the inner check stops two threads that both saw null from building two
     * instances. After release, the next call builds a fresh instance with every flag false.
     */
    public static SyncService get() {
        if (instance == null) {
            synchronized (SyncService.class) {
                if (instance == null) {
                    instance = new SyncService();
                }
            }
        }
        return instance;
    }

    /**
     * Only ever turns flags on. A value other than "1" or "start" leaves a flag as it was, so
     * calling this after onSyncStart or onMonitorStart does not clear them.
     */
    public void init() {
        String sync = MainBusiness.getInstance().getCustomizedData(72L);
        if (TextUtils.equals("1", sync)) {
            isSyncOn = true;
        }

        String monitor = MainBusiness.getInstance().getCustomizedData(31L);
        if (TextUtils.equals("start", monitor)) {
            isMonitorOn = true;
        }
    }

    public void setVideoForceOpen(boolean videoForceOpen) {
        isVideoForceOpen = videoForceOpen;
    }

    public boolean isVideoForceOpen() {
        return isVideoForceOpen;
    }

    public void onSyncStart() {
        isSyncOn = true;
    }

    public void onSyncEnd() {
        isSyncOn = false;
    }

    public void onMonitorStart() {
        isMonitorOn = true;
    }

    public void onMonitorEnd() {
        isMonitorOn = false;
    }

    /**
     * Reports through callback on each path: false with an empty list when the local main speaker
     * sent the message, false when parsing fails, and true with the collected video user ids
     * otherwise.
     */
    public void onSyncChanged(String result, SyncCallback callback) {
        int first = -1;
        List<Long> videos = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            // A message whose sender is the local user, while that user is the main speaker, is
            // answered before any field is touched, so such a message changes no state.
            if (obj.has("sender") && !obj.isNull("sender")) {
                JSONObject sender = obj.getJSONObject("sender");
                long senderId = sender.getLong("id");
                if (MainBusiness.getInstance().getconfMyUser() != null
                        && (senderId == MainBusiness.getInstance().getconfMyUserId())) {
                    if (MainBusiness.getInstance().getconfMyUser().isRoleMainSpeaker()) {
                        callback.callBack(false, videos);
                        return;
                    }
                }
            }
            if (obj.has("layout")) {
                int layout = obj.getInt("layout");
                currentLayout = layout;
            }
            // The stored list is replaced only when the message carries a non-null list; a message
            // without one keeps the previous entries. Example: entries video/7, desktop without
            // userid, video/9 fill syncMediaList with three items and videos with [7, 9].
            if (obj.has("list") && !obj.isNull("list")) {
                syncMediaList.clear();
                JSONArray list = obj.getJSONArray("list");
                for (int i = 0, len = list.length(); i < len; i++) {
                    JSONObject entity = (JSONObject) list.get(i);
                    int id = entity.getInt("id");
                    String type = entity.getString("type");
                    // A missing userid becomes -1, and for a video entry that -1 is still added to
                    // videos.
                    long userid = entity.has("userid") ? entity.getLong("userid") : -1;
                    if (TextUtils.equals("video", type)) {
                        if (first < 0) {
                            first = i;
                        }
                        videos.add(userid);
                    }
                    SyncMediaData data = new SyncMediaData(type, userid, id);
                    syncMediaList.add(data);
                }
            }
            // isNull is also true when the key is absent, so a message without current keeps the
            // previous currentSyncMedia. Inside current, missing fields default to 0, an empty
            // type and -1.
            if (!obj.isNull("current")) {
                JSONObject current = obj.getJSONObject("current");
                int id = current.has("id") ? current.getInt("id") : 0;
                String type = current.has("type") ? current.getString("type") : "";
                long userId = current.has("userid") ? current.getLong("userid") : -1;
                currentSyncMedia = new SyncMediaData(type, userId, id);
            }
            callback.callBack(true, videos);
        } catch (JSONException e) {
            LogUtil.i("SyncService", "--> onSyncChanged() error:" + e.getCause() + "-->" + e.getMessage());
            callback.callBack(false, videos);
        }
    }

    public boolean isVideoSynchronizing(long userId) {
        return false;
    }

    /**
     * Parses the JSON array stored under key 73 on every call and compares each entry's userid. An
     * empty or absent value, or a parse error, gives false, though entries before a malformed one
     * are still matched.
     */
    public boolean isInWhiteList(long userId) {
        String list = MainBusiness.getInstance().getCustomizedData(73L);
        if (!TextUtils.isEmpty(list)) {
            try {
                JSONArray array = new JSONArray(list);
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    long whiteUserId = obj.getLong("userid");
                    if (userId == whiteUserId) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                LogUtil.i("SyncService", "--> parse white list failed. e:" + e.getCause());
            }
        }
        return false;
    }

    /**
     * Nothing is sent when there is no desktop, no video and no current id. Example: desktop off,
     * videos [5, 9] and currentId 5 give two video entries with their instance ids and a current
     * video entry for user 5.
     */
    public void sendSyncMessage(boolean isDesktopShowing, List<Long> videos, int layout, long currentId) {
        if (!isDesktopShowing && videos.size() == 0 && currentId == -1) {
            LogUtil.i("SyncService", "-->no sync content, return");
            return;
        }
        List<SyncMediaData> list = new ArrayList<>();
        if (isDesktopShowing) {
            // The desktop entry uses currentId as both its user id and its id.
            list.add(new SyncMediaData("desktop", currentId, currentId));
        }
        for (long id : videos) {
            list.add(new SyncMediaData("video", id, MainBusiness.getInstance().getVideoInstanceId(id)));
        }

        SyncMediaData current;
        // When the desktop is off, the current entry is a video even if currentId is -1 while
        // videos is non-empty.
        if (isDesktopShowing) {
            current = new SyncMediaData("desktop", currentId, currentId);
        } else {
            current = new SyncMediaData("video", currentId, MainBusiness.getInstance().getVideoInstanceId(currentId));
        }

        Map<String, Object> sender = new HashMap<>();
        sender.put("id", MainBusiness.getInstance().getconfMyUserId());
        sender.put("role", "speaker");

        SyncMedia syncMedia = new SyncMedia(layout, list, current, sender);
        Gson gson = new Gson();
        String msg = gson.toJson(syncMedia);
        // The serialized message is handed to MainBusiness under key 71, with the sender tagged by
        // the local user id and the role speaker.
        MainBusiness.getInstance().setCustomizeData(71L, msg);
    }

    public boolean isSyncOn() {
        return isSyncOn;
    }

    public boolean isMonitorOn() {
        return isMonitorOn;
    }

    public int getCurrentLayout() {
        return currentLayout;
    }

    public SyncMediaData getCurrentSyncMedia() {
        return currentSyncMedia;
    }

    public List<SyncMediaData> getSyncMediaList() {
        return syncMediaList;
    }

    public List<Long> getVideoWhiteList() {
        return videoWhiteList;
    }

    /**
     * Only drops the shared reference. Holders of the old object keep using it, and the next get
     * builds a new one.
     */
    public void release() {
        instance = null;
    }
}
