package com.cydelix.tangmeeting.meeting.sync;

import java.util.List;
import java.util.Map;

/**
 * The sync layout message the main speaker sends (customized data key 71), written as JSON by
 * field name: layout (1 equal, 2 list), list of shown media, current (focused) media, and the
 * sender (id, role).
 */
public class SyncMedia {
    private int layout;
    private List<SyncMediaData> list;
    private SyncMediaData current;
    private Map<String, Object> sender;

    public SyncMedia(int layout, List<SyncMediaData> list, SyncMediaData current, Map<String, Object> sender) {
        this.layout = layout;
        this.list = list;
        this.current = current;
        this.sender = sender;
    }
}
