package com.cydelix.tangmeeting.meeting.sync;

import java.util.List;

/**
 * Answer of SyncService.onSyncChanged: whether the synced layout must be shown, and the users whose
 * videos it holds, in order.
 */
public interface SyncCallback {

    void callBack(boolean needShow, List<Long> videoList);
}
