// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): the JSON data of a group
// notification (read with Gson by the app).
package io.rong.imkit.model;

import java.util.List;

public class GroupNotificationMessageData {
    private String targetGroupName;
    private List<String> targetUserIds;

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }
}
